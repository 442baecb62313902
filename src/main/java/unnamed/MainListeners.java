package unnamed;

import android.os.Bundle;

/**
 * What the main screen offers the pages it shows.
 */
public interface MainListeners {

    /** Swipes between the menu pages. */
    interface NavigationListener {
        void setCurrentPage(RootScreen page);

        void showPage(RootScreen page, Bundle bundle, boolean isPop);

        void showPreviousPage();

        void showNextPage();
    }

    /** Marks the bottom menu entry of the page on show. */
    interface MenuListener {
        void selectDialerMenu();

        void selectContactsMenu();

        void selectHistoryMenu();

        void selectChatMenu();

        void selectSettingsMenu();

        void selectAboutMenu();

        void selectTalkMenu();
    }

    /** Opens, adds and edits contacts. */
    interface ContactListener {
        void addContact(String address);

        void editContact(ContactEntry contact, String address);

        void showContactDetail(ContactEntry contact, boolean chatAddressOnly);
    }
}
