package unnamed;

import android.view.KeyEvent;

/**
 * Lets a hardware keypad dial: digits, star and pound go into the dialer's number, delete removes
 * the last character and the call key calls the number (or refills the last one, as the dialer's
 * call button does).
 */
public class DialerKeyHandler {

    /** The screen that holds the dialer. */
    public interface Host {
        void showDialer();
    }

    /**
     * @return true when the key was used
     */
    public static boolean handleKey(int keyCode, DialerFragment dialer, Host host) {
        boolean dialKey = (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_POUND
                || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_CALL;
        if (!dialKey) {
            return false;
        }
        if (dialer == null || !dialer.isVisible() || dialer.addressText == null) {
            host.showDialer();
            return true;
        }
        CharSequence number = dialer.addressText.getText();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (number.length() > 0) {
                    dialer.addressText.setText(number.subSequence(0, number.length() - 1));
                }
                break;
            case KeyEvent.KEYCODE_CALL:
                dialer.new CallClickListener(dialer.getActivity(), dialer.addressText).onClick(dialer.rootView);
                return true;
            case KeyEvent.KEYCODE_STAR:
                dialer.addressText.setText(number + "*");
                break;
            case KeyEvent.KEYCODE_POUND:
                dialer.addressText.setText(number + "#");
                break;
            default:
                dialer.addressText.setText(number + String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                break;
        }
        dialer.addressText.setSelection(dialer.addressText.getText().length());
        return true;
    }
}
