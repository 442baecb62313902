package unnamed;

import android.widget.ImageView;

/**
 * What the incoming-call screen asks of its presenter (BaseCallPresenter implements it).
 */
public interface IncomingCallPresenter {
    void start();

    void loadAvatar(ImageView avatar);

    /** Shows or hides the remote ringing page. */
    void toggleMute();

    /** Stops the ringtone. */
    void onCallConnected();

    /** Rejects the call, naming the reason in a header. */
    void acceptWithHeader(String header);
}
