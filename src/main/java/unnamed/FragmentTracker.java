package unnamed;

/**
 * On the Kyocera 501KC keypad phone the dialer is worked with the keys and the D-pad: its number
 * field takes the focus once the dialer's view is made, so navigation and typing start there.
 */
public final class FragmentTracker {
    private FragmentTracker() {
    }

    public static void track(DialerFragment dialer) {
        if (dialer.addressText != null) {
            dialer.addressText.setFocusableInTouchMode(true);
            dialer.addressText.requestFocus();
        }
    }
}
