package unnamed;

/**
 * The pages of the main screen. Each page knows its place in the bottom menu (menu tabs are
 * ordered left to right: history, contacts, dialer, chat, settings, about) and, for a detail
 * page, the page it details, which on a tablet is shown beside it in the second pane.
 */
public enum RootScreen {
    HISTORY(1, null),
    CONTACTS(2, null),
    CONTACTS_CORP(2, null),
    DIALER(3, null),
    CHATLIST(4, null),
    CHAT(4, null),
    PRIVATE_GROUPS(4, null),
    PUBLIC_GROUPS(4, null),
    ABOUT_INSTEAD_OF_CHAT(4, null),
    TALK(4, null),
    SETTINGS(5, null),
    ACCOUNT_SETTINGS(5, null),
    ABOUT_INSTEAD_OF_SETTINGS(5, null),
    ABOUT(6, null),
    ALARM_HISTORY(1, null),

    HISTORY_DETAIL(1, HISTORY),
    ALARM_HISTORY_DETAILS(1, ALARM_HISTORY),
    CONTACT(2, CONTACTS),
    EDIT_CONTACT(2, CONTACTS),
    FRSIPCONTACTDETAIL(2, CONTACTS),
    FRSIPCONTACTEDIT(2, CONTACTS),
    FRSIPCONTACTOPTIONS(5, SETTINGS),
    CONTACTS_CORP_DETAIL(2, CONTACTS_CORP),
    MYSTATUS(5, SETTINGS),
    STATUSMANAGER(5, SETTINGS),
    STEPSACTIVITY(5, SETTINGS),
    FRSIPSTATUSMANAGERNEW(5, SETTINGS),
    FRSIPSTATUSEDITOR(5, SETTINGS),
    TIMESLOTOVERVIEW(5, SETTINGS),
    TIMESLOTMANAGER(5, SETTINGS),
    TIMESLOTEDITOR(5, SETTINGS),
    ADDOVERRIDE(5, SETTINGS),
    NUMBERFORWARDINGVIEW(5, SETTINGS);

    private final int menuPosition;
    private final RootScreen parent;

    RootScreen(int menuPosition, RootScreen parent) {
        this.menuPosition = menuPosition;
        this.parent = parent;
    }

    /**
     * @return true when this page sits right of the other one in the menu, so the new page
     * slides in from the right
     */
    public boolean isAfter(RootScreen other) {
        return menuPosition > other.menuPosition;
    }

    /**
     * @return true when this page details the given one or a page beside it in the same detail
     * pane
     */
    public boolean isDetailOf(RootScreen page) {
        return parent != null && page != null && (parent == page || parent == page.parent);
    }

    /**
     * Moving away from a menu page slides; moving away from a detail page does not.
     */
    public boolean isAnimated() {
        return parent == null;
    }
}
