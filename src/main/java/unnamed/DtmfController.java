/*
 * Turns dialpad key events into DTMF tones for a call. Pressing a key plays a local tone once,
 * releasing it stops the tone, and a completed press also sends the digit into the call when the
 * core reports one. The constructor registers this object as the dialpad's listener, and the
 * finish event is forwarded to an optional callback.
 */
package unnamed;

import android.content.Context;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;

import org.linphone.core.LinphoneCore;

public class DtmfController implements DialpadListener {

    /**
     * Stops the tone being replayed while a key stays held; stopDigit and sendDigitAndStop clear
     * it.
     */
    public boolean dtmfSent = false;

    public Context context;
    public Callback callback;
    public LinphoneCore core;
    public final DialpadView callManager;

    public DtmfController(Context context, DialpadView callManager, LinphoneCore core,
                          Callback callback) {
        this.context = context;
        this.callManager = callManager;
        callManager.setListener(this);
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onFinished(String digit) {
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void sendDigit(String digit) {
        if (!dtmfSent) {
            if (LinphoneManager.isInstanceCreated()) {
                // Only the first character of digit is played, so digit must not be empty.
                LinphoneManager.getInstance()
                        .playDtmf(context.getContentResolver(), digit.charAt(0));
            }
            // Set even when no LinphoneManager instance exists, so further presses stay ignored
            // until the key is released.
            dtmfSent = true;
        }
    }

    @Override
    public void stopDigit(String digit) {
        if (core != null) {
            core.stopDtmf();
        }
        dtmfSent = false;
    }

    @Override
    public void sendDigitAndStop(String digit) {
        dtmfSent = false;
        if (core != null) {
            core.stopDtmf();
            // The digit is sent over the call only while the core reports an active call;
            // otherwise only the running tone is stopped.
            if (core.isIncall()) {
                core.sendDtmf(digit.charAt(0));
            }
        }
    }

    @Override
    public void start() {
        callManager.setActionIcon(R.drawable.ic_dialpad_black);
    }


    public interface Callback {
        void run();
    }

}
