package unnamed;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * What the in-call screen (CallFragment) asks of its presenter; AbstractCallPresenter implements
 * it.
 */
public interface CallControls {
    void start();

    void destroy();

    void loadAvatar(ImageView imageView);

    void setVideoWindow(AndroidVideoWindowImpl window);

    void setPreviewWindow(SurfaceView srcView);

    void setPreviewWindow(TextureView textureView);

    boolean isVideoOn();

    boolean isSecure();

    boolean areControlsEnabled();

    void toggleMute();

    void toggleVideo();

    void toggleSpeaker();

    void toggleHold();

    void endCall();

    /** Opens the dialpad. */
    void dismiss();

    /** Asks the host for the transfer screen. */
    void notifyCallId();

    /** Transfers this call to its consultation peer. */
    void completeTransfer();

    void showControls();

    void toggleControls();

    void togglePinned();

    void handleTouch(MotionEvent event);

    boolean startPreviewDrag(MotionEvent event, View dragView);

    boolean handlePreviewDrag(DragEvent event, RelativeLayout layout, View dragView);

    void setSpeakerEnabled(boolean isSpeaker);

    void onVideoAgreement(boolean isAgreed);

    void setVideoRequested(boolean isRequested, boolean isJustTurnedOff);
}
