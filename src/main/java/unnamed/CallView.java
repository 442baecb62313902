/*
 * Lists what an in-call presenter may ask of its screen. It can switch the mute, speaker, hold and
 * video icons between their active and default looks, and show or hide the local placeholder,
 * remote video, web content, options panel and Dolby icon. It can also size the capture view. The
 * presenter is handed in through setPresenter. Video permission is requested through a dialog that
 * reports back to an AbstractCallPresenter.VideoPermissionListener.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

/**
 * The in-call screen as its presenter (AbstractCallPresenter) drives it; CallFragment implements
 * it. isAdded and getActivity come from the fragment itself.
 */
public interface CallView {
    /**
     * Fragment supplies this method and reports whether the screen is attached.
     */
    boolean isAdded();

    FragmentActivity getActivity();

    void setPresenter(CallControls callPresenter);

    void showCallOptions();

    void hideCallOptions();

    void setLocalVideoPlaceholder(boolean placeHolder);

    void restoreVideoClickAfterDelay();

    void showToast(int resId);

    void disableTransfer();

    void enableTransfer();

    void setTransferText(String text);

    void setRemoteVideoState(String state);

    int getVideoSurfaceWidth();

    int getVideoSurfaceHeight();

    void setCaptureViewSize(int width, int height);

    void setVideoIconActive();

    void setVideoIconDefault();

    void showVideoPermissionDialog(Context context, AbstractCallPresenter.VideoPermissionListener listener);

    void setVideoEnabled(boolean enabled);

    void setMuteEnabled(boolean enabled);

    void setMuteIconActive();

    void setMuteIconDefault();

    void setSpeakerIconActive();

    void setSpeakerIconDefault();

    void setHoldIconActive();

    void updateHoldIcon();

    boolean isPlaceHolderVisible();

    void hidePlaceHolder();

    void showPlaceHolder();

    void showWebView();

    void hideWebView();

    void hideWebViewAndFab();

    void showDolbyIcon();

    void hideDolbyIcon();

    void attachCaptureView();

    void activateRemoteVideo();

    void deactivateRemoteVideo();

    void loadWebUrl(String url, WebViewClient webViewClient);
}
