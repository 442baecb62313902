/*
 * Supplies the resources CallHistoryFragment asks for. Every icon and divider getter returns 0;
 * only the menu colour names a real resource.
 */
package unnamed;

import welsanor.com.root.R;

/**
 * Icons and dividers are the history list's own (0); the menu takes the flavour's colour.
 */
public class CallHistoryFragmentImpl extends CallHistoryFragment {

    @Override
    public int getContactDividerRes() {
        // Android never assigns 0 as a resource id, so these getters name no drawable or colour.
        return 0;
    }

    @Override
    public int getDividerColorRes() {
        return 0;
    }

    @Override
    public int getIncomingIconRes() {
        return 0;
    }

    @Override
    public int getMissedIconRes() {
        return 0;
    }

    @Override
    public int getOutgoingIconRes() {
        return 0;
    }

    @Override
    public int getVideoIncomingIconRes() {
        return 0;
    }

    @Override
    public int getVideoMissedIconRes() {
        return 0;
    }

    @Override
    public int getVideoOutgoingIconRes() {
        return 0;
    }

    @Override
    public int getDetailIconRes() {
        return 0;
    }

    @Override
    public int getMenuColorRes() {
        // The single resource this subclass provides.
        return R.color.primary;
    }
}
