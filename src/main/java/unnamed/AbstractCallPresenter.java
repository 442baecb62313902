/*
 * Presents a single call to a CallView and drives the core for it. It handles mute, speaker, hold,
 * conference, transfer, video, zoom, preview dragging and a web panel. The constructor derives the
 * starting video and speaker flags, builds the delayed runnables for hiding controls and polling
 * quality, and registers with LinphoneManager. start() must run after construction: it applies
 * audio routing and mute, creates the gesture detectors on the first run, loads the web panel,
 * shows controls and begins quality polling. Video changes travel both as core call updates and as
 * SIP INFO messages whose docControl body carries "on", "off", "video_accepted" or
 * "video_declined". destroy() stops polling and unregisters the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsanor.call.BluetoothManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneContentImpl;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * Base presenter that subclasses complete by supplying loadImage. It is the view's presenter, the
 * gesture listener for its detectors, and a service listener registered in the constructor and
 * removed in destroy().
 */
public abstract class AbstractCallPresenter implements CallControls, VideoControls, GestureDetector.OnGestureListener,
        CallStateListener {
    public static final String TAG = AbstractCallPresenter.class.getSimpleName();
    public final CallView view;
    /**
     * The call every control acts on. Most methods dereference it directly, so it is expected to
     * be non-null once start() runs.
     */
    public LinphoneCall currentCall;
    /**
     * Whether local video is shown. Toggles, agreements and start() rewrite it, and it blocks
     * toggleSpeaker while no wired headset or Bluetooth headset is present.
     */
    public boolean videoOn;
    public boolean videoSupported = false;
    public boolean muted = false;
    public boolean speakerOn = false;
    public CallManager callManager;
    public FrsipCallService callService;
    public Runnable hideControlsRunnable;
    public Context context;
    public Handler hideHandler;

    public LinphoneCore core;
    public CallListener listener;

    public GestureDetector gestureDetector;
    /**
     * Current zoom factor passed to zoomVideo. onScale keeps it between 0.1 and a maximum derived
     * from the surface size, and onScroll pans only while it is above 1.
     */
    public float zoomScale = 1f;
    /**
     * Zoom center fractions, clamped by onScroll to the range 0 to 1 on each axis.
     */
    public float zoomX, zoomY;
    public ScaleDetector scaleDetector;
    public Handler mainHandler;
    public Handler infoHandler;
    public Handler endCallHandler;
    /**
     * True until the first start(), which uses it to create the detectors and apply the initial
     * video layout only once.
     */
    public boolean firstStart;

    /**
     * Set when video is wanted. shouldUseBluetooth reads it to choose Bluetooth routing over the
     * speaker.
     */
    public boolean preferSpeaker;
    public boolean webActive;

    /**
     * Set when the web panel reports a load error.
     */
    public boolean webError;
    public Handler qualityHandler;
    public Runnable qualityRunnable;
    /**
     * While pinned, the web panel is shown, hideControls keeps the call options visible, and
     * hideControls still runs even if the call is paused.
     */
    public boolean pinned;

    // Control if control buttons shown or hidden
    public boolean controlsShown = true;
    // Determine if controls are enabled
    public boolean controlsEnabled;

    /**
     * Last quality bucket reported. The value -1 makes the first poll report any other reading.
     */
    public int qualityLevel = -1;

    /**
     * The peer call that completeTransfer hands currentCall over to. updateTransferState resolves
     * it from the stored peer call id.
     */
    public LinphoneCall transferCall;

    /**
     * Call that last raised the remote video prompt. videoInfoReceived uses it so that a second
     * request from the same user name does not prompt again.
     */
    public LinphoneCall lastVideoCall;

    /**
     * True while the remote video dialog is open, which blocks further prompts. Every dialog
     * outcome clears it.
     */
    public boolean videoPromptShown = false;

    public AbstractCallPresenter(
            Context context,
            CallView callView,
            LinphoneCore core,
            LinphoneCall call,
            boolean basicVideo,
            boolean videoSupported,
            FrsipCallService callService,
            CallListener listener) {
        // The view gets this presenter before any other field is set, so a view callback that
        // fires during setPresenter sees the remaining fields at their defaults.
        this.context = context;
        this.view = callView;
        this.view.setPresenter(this);
        this.core = core;
        this.currentCall = call;
        this.hideHandler = new Handler();
        this.qualityHandler = new Handler();
        this.mainHandler = new Handler();
        this.infoHandler = new Handler();
        this.endCallHandler = new Handler();
        this.firstStart = true;
        this.preferSpeaker = false;

        // Remote video counts only on an established call whose remote parameters have video
        // enabled and low bandwidth disabled.
        boolean incomingVideo = CallUtils.isCallEstablished(currentCall) &&
                currentCall.getRemoteParams().getVideoEnabled() &&
                !currentCall.getRemoteParams().isLowBandwidthEnabled();
        // preferSpeaker can be true only when basicVideo is, so the second term of videoOn below
        // adds nothing and videoOn ends up equal to basicVideo.
        this.preferSpeaker = basicVideo && !CallUtils.isVideoBlocked(this.context, currentCall);
        this.videoOn = basicVideo || (incomingVideo && preferSpeaker);

        this.videoSupported = videoSupported;
        this.controlsEnabled = true;
        this.pinned = false;
        this.webActive = false;
        this.qualityLevel = -1;
        this.listener = listener;
        this.callManager = CallManager.getInstance();
        this.callService = callService;
        this.videoPromptShown = false;

        // Fires 3000 ms after showControls or updateVideoViews posts it. It hides controls only
        // while the view is added, the placeholder is hidden and the core still has a current
        // call.
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (view.isAdded() && !view.isPlaceHolderVisible() && core.getCurrentCall() != null) {
                    hideControls();
                }
            }
        };

        // Polls call quality every second while a listener and currentCall exist. It tells the
        // listener only when the integer bucket changes. For example, a reading of 4.6 truncates
        // to 4 and shows indicator 3, while 0.9 truncates to 0 and falls to indicator 0.
        qualityRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null && currentCall != null) {
                    int quality = (int) currentCall.getCurrentQuality();
                    if (qualityLevel != quality) {
                        qualityLevel = quality;

                        switch (qualityLevel) {
                            case 5:
                            case 4:
                                listener.onQualityChanged(R.drawable.call_quality_indicator_3);
                                break;
                            case 3:
                                listener.onQualityChanged(R.drawable.call_quality_indicator_2);
                                break;
                            case 2:
                            case 1:
                                listener.onQualityChanged(R.drawable.call_quality_indicator_1);
                                break;
                            default:
                                listener.onQualityChanged(R.drawable.call_quality_indicator_0);
                                break;
                        }
                    }
                    // Reposting from inside run keeps the poll going. destroy() removes it, and a
                    // null listener or call ends the chain.
                    qualityHandler.postDelayed(this, 1000);
                }
            }
        };
        // Registration here is paired with removeServiceListener in destroy(). A presenter that is
        // never destroyed stays registered.
        LinphoneManager.addServiceListener(this);
    }

    /**
     * Cycles the capture device index between 0 and 1, then asks CallManager to refresh the call
     * parameters so the change reaches the call. For example, 0 becomes 1, 1 becomes 0, and an
     * index of 2 would become 1.
     */
    public void switchCamera() {
        int id = core.getVideoDevice();
        id = (id + 1) % 2; // Switch between 0 and 1
        core.setVideoDevice(id);
        CallManager.getInstance().refreshCallParams();
    }

    /**
     * Shows the indicator icon when CallUtils reports the call as secure and hides it otherwise.
     * start() runs this on every start.
     */
    public void updateSecureIndicator() {
        if (CallUtils.isSecure(currentCall)) {
            view.showDolbyIcon();
        } else {
            view.hideDolbyIcon();
        }
    }

    @Override
    public void notifyCallId() {
        if (listener != null) {
            listener.onCallIdReady(currentCall.getCallLog().getCallId());
        }
    }

    /**
     * Acts only on an established call without blocked video. Turning video on needs permission
     * type 4, so a toggle without that permission always ends with video off.
     */
    @Override
    public void toggleVideo() {
        if (CallUtils.isCallEstablished(currentCall) && !CallUtils.isVideoBlocked(context, currentCall)) {
            // When the call already carries video, this only switches the camera and the displayed
            // views. The peer is told through an immediate "on" or "off" INFO message.
            if (CallUtils.hasVideo(currentCall)) {
                videoOn = !videoOn && PermissionUtils.hasPermissionsForType(context, 4);
                if (videoOn) {
                    // Video on favors the speaker and needs the H264 payload enabled before the
                    // views switch.
                    preferSpeaker = videoOn;
                    enableH264(true);
                    setSpeakerEnabled(true);
                }

                setVideoRequested(videoOn, false);
                view.restoreVideoClickAfterDelay();
                String callType = videoOn ? "on" : "off";
                sendSipInfoWithoutHandler(currentCall, callType);
            } else {
                if (CallManager.getInstance().getConferenceFlag(currentCall.getRemoteAddress().getUserName())) {
                    view.setRemoteVideoState("video_declined");
                    return;
                }

                videoOn = !videoOn && PermissionUtils.hasPermissionsForType(context, 4);
                // Unlike the branch above, this one renegotiates the call through updateVideo to
                // add video. It sends "video_accepted" only if the peer's hold flag is set.
                // Turning video off here changes only the video state.
                CallUtils.setVideoState(currentCall, videoOn);

                if (videoOn) {
                    preferSpeaker = videoOn;

                    updateVideo(currentCall, true);
                    if (CallManager.getInstance().getHoldFlag(currentCall.getRemoteAddress().getUserName())) {
                        sendSipInfoWithoutHandler(currentCall, "video_accepted");
                    }
                    setSpeakerEnabled(true);
                    setVideoRequested(true, false);
                    view.restoreVideoClickAfterDelay();
                }
            }
        }
    }

    /**
     * The web panel URL comes from the stored "X-NC-URI-InProgress" header for this peer's user
     * name. A missing or empty header, or no video support, closes the panel and unpins it.
     */
    public void updateWebView() {
        String uri = SipHeaderStore.getInstance().getHeader
                (currentCall.getRemoteAddress().getUserName(), "X-NC-URI-InProgress");
        if (videoSupported && uri != null && !uri.isEmpty()) {
            webActive = true;
            pinned = true;

            view.loadWebUrl(uri, new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                }

                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description,
                                                            String failingUrl) {
                                    // Handle the error
                                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                                    // Marks the panel as failed after showing the error
                                    // description as a toast.
                                    webError = true;
                                }

                                @Override
                                public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                                               final SslError error) {
                                    // Let the user decide whether to continue despite the certificate error
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(R.string.ssl_certificate_error);
                                    builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handler.proceed();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.cancel_add, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handler.cancel();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }

            );

            // Hides the controls 600 ms after the load starts so the pinned panel takes the
            // screen.
            new Handler().

                    postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideControls();
                                    }
                                }

                            , 600);
        } else {
            webActive = false;
            pinned = false;
            view.hideWebViewAndFab();
        }
    }

    @Override
    public void completeTransfer() {
        // Hands currentCall over to transferCall. updateTransferState must have resolved
        // transferCall before this runs.
        core.transferCallToAnother(transferCall, currentCall);
    }

    @Override
    public void toggleMute() {
        applyMute(!muted);
    }

    @Override
    public boolean areControlsEnabled() {
        return controlsEnabled;
    }

    @Override
    public boolean isSecure() {
        return CallUtils.isSecure(currentCall);
    }

    /**
     * Handles three cases in order: conference membership, pausing a running call, and resuming a
     * paused one. Entering a conference and resuming are refused with a toast while a GSM call is
     * neither idle nor ringing.
     */
    @Override
    public void toggleHold() {
        if (currentCall != null) {
            // Refreshes the GSM state first so the gsmFree check below reads a current value.
            LinphoneManager.getInstance().refreshGsmCallState();
            boolean gsmFree = LinphoneManager.isGsmIdle() || LinphoneManager.isGsmRinging();
            boolean serverConference = AppUtils.isServerSideConferenceEnabled(context);

            // With server-side conferencing on, membership comes from CallUtils. Otherwise it
            // comes from the call's own conference state in the core.
            boolean isInConference = serverConference ? CallUtils.isConferenceCall(currentCall) : currentCall.isInConference();

            if (isInConference) {
                if (serverConference) {
                    boolean inCall = CallUtils.isInServerConference();
                    if (inCall) {
                        CallUtils.leaveServerConference(core);
                        if (view.isAdded()) {
                            view.setHoldIconActive();
                        }
                    } else {
                        if (gsmFree) {
                            CallUtils.enterServerConference(core);

                            if (view.isAdded()) {
                                view.updateHoldIcon();
                            }
                        } else {
                            if (view.isAdded()) {
                                view.showToast(R.string.please_end_your_gsm_call_first_start_call);
                            }
                        }
                    }
                } else {
                    if (core.isInConference()) {
                        core.leaveConference();

                        if (view.isAdded()) {
                            view.setHoldIconActive();
                        }
                    } else {
                        if (gsmFree) {
                            core.enterConference();

                            if (view.isAdded()) {
                                view.updateHoldIcon();
                            }
                        } else {
                            if (view.isAdded()) {
                                view.showToast(R.string.please_end_your_gsm_call_first_start_call);
                            }
                        }
                    }
                }
                // After any conference change, the listener and the call notification are
                // refreshed with the current call.
                if (listener != null) {
                    listener.onCallReady(currentCall);
                }
                if (callService != null) {
                    callService.updateCallNotification2();
                }
            } else if (CallUtils.isCallRunning(currentCall)) {
                // Pausing also drops the video layout to the placeholder and disables the video
                // button.
                core.pauseCall(currentCall);
                boolean video = CallUtils.hasVideo(currentCall);

                if (videoOn || video) {
                    showVideo(false);
                }
                if (view.isAdded()) {
                    view.setHoldIconActive();
                    view.setVideoEnabled(false);
                }
            } else {
                // Resuming re-enables the video button before resumeCall and restores the video
                // layout only if the call still has video.
                if (gsmFree) {
                    if (view.isAdded()) {
                        view.setVideoEnabled(true);
                    }

                    core.resumeCall(currentCall);

                    final boolean video = CallUtils.hasVideo(currentCall);

                    if (video) {
                        showVideo(true);
                    }

                    if (view.isAdded()) {
                        view.updateHoldIcon();
                    }
                } else {
                    if (view.isAdded()) {
                        view.showToast(R.string.please_end_your_gsm_call_first_start_call);
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (gestureDetector != null) {
            gestureDetector = null;
        }

        if (scaleDetector != null) {
            scaleDetector.release();
            scaleDetector = null;
        }

        qualityHandler.removeCallbacks(qualityRunnable);
        LinphoneManager.removeServiceListener(this);
    }

    @Override
    public void endCall() {
        if (CallManager.getInstance().isMicMuted()) {
            endCallDelayed();
        } else {
            endCallNow();
        }
    }

    /**
     * Routes audio to the earpiece on a later pass of the main handler rather than inline.
     */
    public final void postRouteToEarpiece() {
        mainHandler.post(new Runnable() {
            public void run() {
                LinphoneManager.getInstance().routeToEarpiece();
            }
        });
    }

    @Override
    public void toggleSpeaker() {
        if (videoOn && !AppUtils.isWiredHeadsetOn(context) && !isBluetoothConnected()) {
            return; // Do not change speaker state if video
        }

        speakerOn = !speakerOn;

        if (listener != null) {
            listener.onSpeakerChanged(speakerOn);
        }

        if (currentCall != null && currentCall.getRemoteAddress() != null) {
            CallManager.getInstance().setRecordingFlag(currentCall.getRemoteAddress().getUserName(), speakerOn);
        }

        applySpeakerState();
    }

    /**
     * Shows the video layout only with permission type 4. Otherwise, or when video is false, it
     * falls back to audio and calls onVideoRequestCancelled. Nothing changes while the view is inactive.
     */
    public final void showVideo(boolean video) {
        if (view.isAdded()) {
            if (video && PermissionUtils.hasPermissionsForType(context, 4)) {
                view.hidePlaceHolder();
                view.attachCaptureView();
                if (listener != null) {
                    listener.onVideoRequest();
                }
            } else {
                view.showPlaceHolder();
                if (listener != null) {
                    listener.onVideoRequestCancelled();
                }
            }
        }
    }

    /**
     * Sets the peer's accept flag, which start() later checks to keep video on, then shows the
     * local placeholder and the video views.
     */
    public final void acceptVideo() {
        callManager.setAcceptFlag(currentCall.getRemoteAddress().getUserName(), true);
        view.setLocalVideoPlaceholder(true);
        updateVideoViews(true);
    }

    /**
     * Pinning shows the web view and hides the controls. Unpinning hides the web view and shows
     * the controls again, which also restarts the 3-second auto-hide.
     */
    public void setPinned(boolean toggle) {
        pinned = toggle;

        if (toggle) {
            view.showWebView();

            hideControls();
        } else {
            view.hideWebView();

            showControls();
        }
    }

    /**
     * Runs the same steps as endCallNow after 1500 ms. The call is read when the runnable fires,
     * so it uses whatever currentCall holds by then.
     */
    public final void endCallDelayed() {
        endCallHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The call id is marked silent before termination. Calls in the conference end the
                // whole conference, through endConferenceCalls in server mode or
                // terminateConference in core mode.
                LinphoneManager.getInstance().addSilentCall(currentCall.getCallLog().getCallId());
                if (AppUtils.isServerSideConferenceEnabled(context)) {

                    if (CallUtils.isConferenceCall(currentCall)) {
                        endConferenceCalls();
                    } else {
                        core.terminateCall(currentCall);
                    }

                } else {
                    if (currentCall.isInConference()) {
                        core.terminateConference();
                    } else {
                        core.terminateCall(currentCall);
                    }
                }
                if (listener != null) {
                    listener.onCallTerminated();
                }
            }
        }, 1500);
    }

    /**
     * Turns the H264 payload on or off in the core that LinphoneManager returns if it is not
     * destroyed. A missing core or codec is a no-op, and a core exception is printed and
     * swallowed.
     */
    public final void enableH264(boolean enable) {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        if (core != null) {
            PayloadType h264 = core.findPayloadType("H264");
            if (h264 != null) {
                try {
                    core.enablePayloadType(h264, enable);
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends the call without waiting. It marks the call id silent, ends the conference or the
     * single call, and tells the listener the call ended.
     */
    public final void endCallNow() {
        LinphoneManager.getInstance().addSilentCall(currentCall.getCallLog().getCallId());
        if (AppUtils.isServerSideConferenceEnabled(context)) {

            if (CallUtils.isConferenceCall(currentCall)) {
                endConferenceCalls();
            } else {
                core.terminateCall(currentCall);
            }

        } else {
            if (currentCall.isInConference()) {
                core.terminateConference();
            } else {
                core.terminateCall(currentCall);
            }
        }
        if (listener != null) {
            listener.onCallTerminated();
        }
    }

    /**
     * Resets the transfer button first, so a call with no peer keeps that reset state. With a
     * peer, it resolves transferCall from the peer call id and picks the label by direction:
     * "transfer this to call" for an incoming peer flag, "transfer this call to" otherwise.
     */
    public void updateTransferState() {
        hideTransferButton();

        if (this.currentCall == null) {
            return;
        }

        if (callManager.hasPeer(currentCall.getCallLog().getCallId())) {

            String id = this.currentCall.getCallLog().getCallId();
            String peerCallId = callManager.getPeerName(id);

            transferCall = CallUtils.findCallById(core, peerCallId);

            if (callManager.isIncomingPeerFlag(currentCall.getCallLog().getCallId())) {

                if (view.isAdded()) {
                    view.setTransferText(context.getString(R.string.transfer_this_to_call,
                            CallManager.getRemoteDisplayName(context, transferCall)));
                }
            } else {
                if (view.isAdded()) {
                    view.setTransferText(context.getString(R.string.transfer_this_call_to,
                            CallManager.getRemoteDisplayName(context, transferCall)));
                }
            }

            updateTransferButton();
        }
    }

    /**
     * Ends each server conference participant, clears the server conference state, then resumes
     * one remaining call if CallUtils finds one.
     */
    public final void endConferenceCalls() {
        for (LinphoneCall call : CallUtils.getConferenceParticipants(core)) {
            core.terminateCall(call);
        }

        CallUtils.clearServerConference();

        final LinphoneCall current = CallUtils.findCallToResume(core);

        if (current != null) {
            core.resumeCall(current);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Pans a zoomed video by steps of 0.01 per scroll event, only on an established call with
     * zoomScale above 1. Horizontal movement follows the sign of distanceX and vertical movement
     * is inverted. For example, zoomX at 0.995 with a positive distanceX becomes 1.005 and is
     * clamped to 1.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        if (CallUtils.isCallEstablished(currentCall) && zoomScale > 1) {
            if (distanceX > 0 && zoomX < 1) {
                zoomX += 0.01;
            } else if (distanceX < 0 && zoomX > 0) {
                zoomX -= 0.01;
            }

            if (distanceY < 0 && zoomY < 1) {
                zoomY += 0.01;
            } else if (distanceY > 0 && zoomY > 0) {
                zoomY -= 0.01;
            }
            // The step checks above allow one overshoot past the bounds, so these clamps bring
            // both centers back into the range 0 to 1 before zoomVideo.
            if (zoomX > 1) {
                zoomX = 1;
            }
            if (zoomX < 0) {
                zoomX = 0;
            }
            if (zoomY > 1) {
                zoomY = 1;
            }
            if (zoomY < 0) {
                zoomY = 0;
            }
            currentCall.zoomVideo(zoomScale, zoomX, zoomY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isWebActive() {
        return webActive;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    /**
     * Does nothing while the call is paused unless pinned. A pinned web panel keeps the call
     * options on screen, but the flag, the listener and the transfer button are still updated.
     */
    public void hideControls() {
        if (!CallManager.isPausedInCall(core, currentCall) || pinned) {
            controlsShown = false;

            if (listener != null) {
                listener.onHide();
            }

            if (view.isAdded()) {
                if (!pinned) {
                    view.hideCallOptions();
                }
            }

            hideTransferButton();
        }
    }

    /**
     * Syncs the video flag with the current call and applies it.
     */
    public void requestRemoteVideo(boolean isChanged) {
        // The video flag follows whether the call currently has video, and that value is then
        // applied to the views.
        videoOn = CallUtils.hasVideo(currentCall);
        setVideoRequested(videoOn, isChanged);
    }

    public final void hideTransferButton() {
        if (view.isAdded()) {
            view.enableTransfer();
        }
    }

    /**
     * Updates only the flag and the icon. Audio routing is left unchanged, unlike
     * applySpeakerState.
     */
    public void updateSpeakerState(boolean isSpeaker) {
        speakerOn = isSpeaker;
        if (view.isAdded()) {
            if (speakerOn) {
                view.setSpeakerIconActive();
            } else {
                view.setSpeakerIconDefault();
            }
        }
    }

    /**
     * Asks the BluetoothManager singleton whether a Bluetooth headset is available.
     */
    public final boolean isBluetoothConnected() {
        return BluetoothManager.getInstance(context).isBluetoothHeadsetAvailable();
    }

    /**
     * Treats the call as video if videoOn is already set, or if the call has unblocked video. It
     * then applies routing and mute, and the hold icon is chosen by whether the call is paused in
     * the core.
     */
    @Override
    public void start() {
        boolean videoActive = CallUtils.hasVideo(currentCall);
        boolean videoBlocked = CallUtils.isVideoBlocked(context, currentCall);
        boolean isVideoCall = videoOn || (currentCall != null && videoActive && !videoBlocked);

        preferSpeaker = isVideoCall && !videoBlocked;
        view.setVideoEnabled(!CallManager.isPausedInCall(core, currentCall));

        // Bluetooth wins when video prefers the speaker, the speaker is off and a headset is
        // connected. Otherwise the peer's stored recording flag decides the speaker, and a video
        // call also keeps the speaker if the core already has it on.
        if (shouldUseBluetooth()) {
            postRouteToEarpiece();
        } else if (currentCall != null && currentCall.getRemoteAddress() != null) {
            if (isVideoCall) {
                setSpeakerEnabled(core.isSpeakerEnabled() || CallManager.getInstance().getRecordingFlag(currentCall.getRemoteAddress().getUserName()));
            } else {

                setSpeakerEnabled(CallManager.getInstance().getRecordingFlag(currentCall.getRemoteAddress().getUserName()));
            }
        } else {
            setSpeakerEnabled(core.isSpeakerEnabled());
        }
        applyMute(core.isMicMuted());

        if (CallManager.isPausedInCall(core, currentCall)) {
            view.setHoldIconActive();
        } else {
            view.updateHoldIcon();
        }

        // Only the first start creates the detectors and sets the initial layout. A video call
        // forces the speaker on when the listener has pending video or no headset is present.
        if (firstStart) {
            firstStart = false;

            gestureDetector = new GestureDetector(context, this);
            scaleDetector = GestureHelper.createScaleDetector(context, this);

            if (isVideoCall) {
                boolean speakerEnabled = (listener != null && listener.hasPendingVideo()) || (!AppUtils.isWiredHeadsetOn(context) && !isBluetoothConnected());
                setSpeakerEnabled(speakerEnabled);

                view.attachCaptureView();
            }

            // A paused call gets the audio placeholder and a disabled video button even if it is a
            // video call.
            boolean videoEnabled = !CallManager.isPausedInCall(core, currentCall) && isVideoCall;
            showVideo(videoEnabled);
            if (CallManager.isPausedInCall(core, currentCall)) {
                view.setVideoEnabled(false);
            }
        }

        updateWebView();

        if (listener != null) {
            listener.onVideoToggle(currentCall, isVideoCall);
        }
        showControls();
        updateTransferState();
        updateSecureIndicator();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        view.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Passes a quarter of the screen height and width, in that order, and resizes the capture
        // view from the callback if the view is still added. For example, a 1080 by 1920 screen
        // passes 480 and 270.
        CallManager.setSizeFourByThree
                (view.getActivity(), height / 4, width / 4, new CallManager.SizeCallback() {
                    @Override
                    public void onSizeComputed(int width, int height) {
                        if (view.isAdded()) {
                            view.setCaptureViewSize(width, height);
                        }
                    }
                });

        // Starts the one-second quality poll. Each start() posts another first run.
        qualityHandler.postDelayed(qualityRunnable, 1000);

        // For a call that started with video, video is turned off unless the peer's accept flag is
        // set. Any stored message other than empty or "video_declined" is then shown as the remote
        // video state.
        if (videoOn) { // if call was initialized with video
            String userName = currentCall.getRemoteAddress().getUserName();

            boolean isEnabled = callManager.getAcceptFlag(userName);
            if (!isEnabled) {
                videoOn = !videoOn;
                setVideoRequested(videoOn, false);
                view.restoreVideoClickAfterDelay();
            }

            String message = callManager.getMessage(userName);
            if (!message.equals("") && !message.equals("video_declined")) {
                handleVideoMessage(message);
            }
        }
    }

    /**
     * Only when the view is added: shows the options, refreshes the transfer button and restarts
     * the 3000 ms auto-hide. Removing the pending hide first keeps only one hide queued.
     */
    @Override
    public void showControls() {
        if (view.isAdded()) {
            if (hideControlsRunnable != null) {
                hideHandler.removeCallbacks(hideControlsRunnable);
            }

            controlsShown = true;

            if (listener != null) {
                listener.onControlsShown();
            }

            view.showCallOptions();

            updateTransferButton();

            hideHandler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    @Override
    public void toggleControls() {
        if (controlsShown && core.getCurrentCall() != null) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * True only when video prefers the speaker, the core has the speaker off, and a Bluetooth
     * headset is available.
     */
    public final boolean shouldUseBluetooth() {
        return preferSpeaker && !core.isSpeakerEnabled()
                && isBluetoothConnected();
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    /**
     * Applies speakerOn to the audio route and the icon. Turning the speaker off also clears
     * LinphoneManager's speakerEnabled field before routing to the earpiece.
     */
    public final void applySpeakerState() {
        if (speakerOn) {
            LinphoneManager.getInstance().routeToSpeaker();
            if (view.isAdded()) {
                view.setSpeakerIconActive();
            }
        } else {
            LinphoneManager.getInstance().speakerEnabled = false;
            LinphoneManager.getInstance().routeToEarpiece();
            if (view.isAdded()) {
                view.setSpeakerIconDefault();
            }
        }
    }

    /**
     * Disables the transfer button only when this call has a peer and both this call and
     * transferCall are active. Otherwise the state set by hideTransferButton stays.
     */
    public final void updateTransferButton() {
        if (callManager.hasPeer(currentCall.getCallLog().getCallId()) &&
                CallManager.isActive(currentCall)) {
            if (CallManager.isActive(transferCall)) {
                if (view.isAdded()) {
                    view.disableTransfer();
                }
            }
        }
    }

    public void refreshVideoViews() {
        view.hidePlaceHolder();
    }

    public void clearPreviewWindow() {
        core.setPreviewWindow(null);
    }

    /**
     * Needs the video-call message permission, otherwise it shows a toast and returns false. With
     * permission it sets H264 and the camera to the requested state and renegotiates the call with
     * video set the same way.
     */
    public final boolean updateVideo(LinphoneCall call, boolean enable) {
        if (AppUtils.getMessagePermission
                (context).hasVideoCallPermission()) {
            LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
            if (core != null) {
                PayloadType h264 = core.findPayloadType("H264");
                if (h264 != null) {
                    try {
                        core.enablePayloadType(h264, enable);
                    } catch (LinphoneCoreException e) {
                        e.printStackTrace();
                    }
                }
            }

            call.enableCamera(enable);
            LinphoneCallParams params = this.core.createCallParams(call);
            params.setVideoEnabled(enable);
            this.core.updateCall(call, params);
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.no_video_call_permission), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Prompts once per remote user name to accept the remote side's video. It returns early if the
     * call already has video, the peer's hold or conference flag is set, the request does not
     * enable video, the same user name already prompted, or a prompt is open.
     */
    public void videoInfoReceived(final LinphoneCall call, final boolean isRemoteVideoEnabled) {
        Logger.debug("DAUDIO, videoInfoReceived(isRemoteVideoEnabled: " + isRemoteVideoEnabled, new Object[0]);

        if (CallUtils.hasVideo(call) || CallManager.getInstance().getHoldFlag(call.getRemoteAddress().getUserName())
                || CallManager.getInstance().getConferenceFlag(call.getRemoteAddress().getUserName())) {
            return;
        }

        boolean callChanged = lastVideoCall == null ||
                !call.getRemoteAddress().getUserName().equals(lastVideoCall.getRemoteAddress().getUserName());

        if (!isRemoteVideoEnabled || !callChanged || videoPromptShown) {
            return;
        }

        Logger.debug("DAUDIO, videoInfoReceived(), mView.checkVideoPermission(", new Object[0]);
        view.showVideoPermissionDialog(context, new VideoPermissionListener() {
            @Override
            public void onVideoAccepted() {
                // Accept video
                CallUtils.setVideoState(call, true);
                sendSipInfo(call, "video_accepted");
                acceptRemoteVideo(call, isRemoteVideoEnabled);
                CallManager.getInstance().setPeerDisplayName(call.getRemoteAddress().getUserName(), "video_accepted");
                lastVideoCall = null;
                videoPromptShown = false;
            }

            @Override
            public void onVideoPermissionDenied() {
                videoPromptShown = false;
            }

            @Override
            public void cancel() {
                // Decline video
                CallUtils.setVideoState(call, false);
                sendSipInfo(call, "video_declined");
                enableVideoLocally(call, false);
                CallManager.getInstance().setHoldFlag(call.getRemoteAddress().getUserName(), true);
                CallManager.getInstance().setPeerDisplayName(call.getRemoteAddress().getUserName(), "video_declined");
                lastVideoCall = null;
                videoPromptShown = false;
            }
        });
        // Set right after the dialog is requested, so a second INFO arriving before an answer is
        // ignored.
        lastVideoCall = call;
        videoPromptShown = true;
    }

    @Override
    public void dismiss() {
        listener.onDialpadClicked();
    }

    @Override
    public void togglePinned() {
        setPinned(!pinned);
    }

    @Override
    public void setSpeakerEnabled(boolean isSpeaker) {
        // When the core already matches the request, only the flag and the icon are updated.
        // Otherwise the audio is rerouted through applySpeakerState.
        if (core.isSpeakerEnabled() == isSpeaker) {
            updateSpeakerState(isSpeaker);
        } else {
            speakerOn = isSpeaker;
            applySpeakerState();
        }
    }

    @Override
    public void onVideoAgreement(boolean isAgreed) {
        if (isAgreed && PermissionUtils.hasPermissionsForType(context, 4)) {
            videoOn = true;
        } else {
            videoOn = false;
        }

        if (videoOn && view.isAdded()) {
            showVideo(true);
        } else if (!videoOn && view.isAdded()) {
            showVideo(false);
        }
    }

    /**
     * Sets the camera to match the message type and sends the docControl INFO message at once.
     * Types other than the four known ones send the message without touching the camera. The
     * microphone is muted in CallManager for the duration and unmuted after sending.
     */
    public final void sendSipInfoWithoutHandler(final LinphoneCall call, String callType) {
        CallManager.getInstance().setMicMuted(true);
        if("off".equals(callType)) {
            call.enableCamera(false);
        } else if("on".equals(callType)) {
            call.enableCamera(true);
        } else if("video_declined".equals(callType)) {
            call.enableCamera(false);
        } else if("video_accepted".equals(callType)) {
            call.enableCamera(true);
        }
        // The body wraps the type in docControl and docUrl tags and is sent with content type
        // application/docControl. For example, "on" becomes
        // <docControl><docUrl>on</docUrl></docControl>.
        String sipCode = "<docControl><docUrl>" + callType + "</docUrl></docControl>";
        LinphoneInfoMessage im = core.createInfoMessage();
        LinphoneContent con = new LinphoneContentImpl("application", "docControl", sipCode.getBytes(), null);

        con.setStringData(sipCode);
        im.setContent(con);
        Logger.debug("DAUDIO, sendSipInfoWithoutHandler(), sendingSipInfo: %s", sipCode);
        call.sendInfoMessage(im);
        CallManager.getInstance().setMicMuted(false);
    }

    /**
     * "video_accepted" also makes the call prefer the speaker. Every type is passed to the view as
     * the remote video state.
     */
    public void handleVideoMessage(String callType) {
        if ("video_accepted".equals(callType)) {
            preferSpeaker = true;
        }
        view.setRemoteVideoState(callType);
    }

    /**
     * Same as sendSipInfoWithoutHandler, except the camera changes now while the message is built
     * and sent 1500 ms later. The CallManager microphone mute stays on until then.
     */
    public final void sendSipInfo(final LinphoneCall call, final String callType) {
        CallManager.getInstance().setMicMuted(true);
        if("off".equals(callType)) {
            call.enableCamera(false);
        } else if("on".equals(callType)) {
            call.enableCamera(true);
        } else if("video_declined".equals(callType)) {
            call.enableCamera(false);
        } else if("video_accepted".equals(callType)) {
            call.enableCamera(true);
        }
        infoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String sipCode = "<docControl><docUrl>" + callType + "</docUrl></docControl>";
                LinphoneInfoMessage im = core.createInfoMessage();
                LinphoneContent con = new LinphoneContentImpl("application", "docControl", sipCode.getBytes(), null);

                con.setStringData(sipCode);
                im.setContent(con);
                Logger.debug("DAUDIO, sendSipInfo(), sendingSipInfo: %s", sipCode);
                call.sendInfoMessage(im);
                CallManager.getInstance().setMicMuted(false);
            }
        }, 1500);
    }

    /**
     * A paused call forces muted to false and disables the mute button. Either way the core
     * microphone is set to the resulting value.
     */
    public final void applyMute(boolean micMuted) {
        if (CallManager.isPausedInCall(core, currentCall)) {
            view.setMuteEnabled(false);
            muted = false;
        } else {
            muted = micMuted;
            view.setMuteEnabled(true);
            if (view.isAdded()) {
                if (muted) {
                    view.setMuteIconActive();
                } else {
                    view.setMuteIconDefault();
                }
            }
        }
        core.muteMic(muted);
    }

    @Override
    public void setVideoRequested(boolean isRequested, boolean isJustTurnedOff) {
        if (isRequested && !CallUtils.isVideoBlocked(context, currentCall)) {
            if (currentCall.getRemoteParams() != null && !currentCall.getRemoteParams().isLowBandwidthEnabled()
                    && PermissionUtils.hasPermissionsForType(context, 4)) {
                callManager.setAcceptFlag(currentCall.getRemoteAddress().getUserName(), true);
                view.setLocalVideoPlaceholder(true);
            }
            updateVideoViews(true);
        } else {
            // When video was just turned off, the call is updated with video still enabled in its
            // parameters but the camera off. The views then drop to the placeholder.
            if (isJustTurnedOff) {
                LinphoneCallParams params = core.createCallParams(null);
                params.setVideoEnabled(true);
                currentCall.enableCamera(false);
                core.updateCall(currentCall, params);
            }
            updateVideoViews(false);
        }
    }

    /**
     * Like updateVideo but without renegotiation: it sets H264, the camera and the current params'
     * video flag, and never calls updateCall.
     */
    public final boolean enableVideoLocally(LinphoneCall call, boolean enable) {
        if (AppUtils.getMessagePermission
                (context).hasVideoCallPermission()) {
            LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
            if (core != null) {
                PayloadType h264 = core.findPayloadType("H264");
                if (h264 != null) {
                    try {
                        core.enablePayloadType(h264, enable);
                    } catch (LinphoneCoreException e) {
                        e.printStackTrace();
                    }
                }
            }

            call.enableCamera(enable);
            call.getCurrentParams().setVideoEnabled(enable);

            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.no_video_call_permission), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Showing video needs the toggle and permission type 4. Otherwise the peer's accept flag is
     * cleared, the placeholder is shown and the 3-second auto-hide is restarted. Nothing happens
     * while the view is not added.
     */
    public final void updateVideoViews(boolean isToogled) {
        if (view.isAdded()) {
            if (isToogled && PermissionUtils
                    .hasPermissionsForType
                            (context, 4)) {
                view.hidePlaceHolder();
                view.attachCaptureView();
                if (listener != null) {
                    listener.onVideoRequest();
                }
            } else {
                callManager.setAcceptFlag(currentCall.getRemoteAddress().getUserName(), false);
                view.setLocalVideoPlaceholder(false);
                view.showPlaceHolder();
                if (hideControlsRunnable != null) {
                    hideHandler.removeCallbacks(hideControlsRunnable);
                }

                hideHandler.postDelayed(hideControlsRunnable, 3000);
            }
        }
    }

    /**
     * Loads the image at the given uri into the image view.
     */
    public abstract void loadImage(Context context, ImageView imageView, String uri, int defaultImage, boolean loadThumb);

    /**
     * Prefers a contact picture from the content resolver, with the unknown avatar as fallback. It
     * then tries the contact database entry's imUser through loadImage. If neither exists, the
     * image view is left as it is.
     */
    @Override
    public void loadAvatar(ImageView imageView) {
        Uri uri = CallUtils.findPictureUri
                (context, currentCall.getRemoteAddress(), context.getContentResolver());

        ContactDatabase info = new ContactDatabase(context).findByImUser(currentCall.getRemoteAddress().getUserName());

        if (uri != null) {
            CallUtils.loadPicture(context, imageView, Uri.parse(uri.toString()), R.drawable.unknown_small);
        } else if (info != null) {
            if (info.imUser != null && !info.imUser.isEmpty()) {
                loadImage(context, imageView, info.imUser, R.drawable.incoming_call_icon, false);
            }
        }
    }

    /**
     * Only for an established current call. It keeps video on only with permission type 4, remote
     * params present and full bandwidth. If updateVideo is refused, the flag flips back to false.
     */
    public final void acceptRemoteVideo(LinphoneCall call, boolean enable) {
        if (!CallUtils.isCallEstablished(currentCall)) {
            return;
        }
        videoOn = enable && PermissionUtils.hasPermissionsForType(context, 4);
        if (videoOn && call.getRemoteParams() != null && !call.getRemoteParams().isLowBandwidthEnabled()) {
            if (updateVideo(call, videoOn)) {
                preferSpeaker = videoOn;
                acceptVideo();
                view.restoreVideoClickAfterDelay();
            } else {
                videoOn = !videoOn;
            }
        }
    }

    @Override
    public void setVideoWindow(AndroidVideoWindowImpl window) {
        core.setVideoWindow(window);
    }

    @Override
    public void setPreviewWindow(SurfaceView srcView) {
        // The preview window is attached only with permission type 4. Without it the core keeps
        // its previous preview window.
        if (PermissionUtils.hasPermissionsForType(context, 4)) {
            core.setPreviewWindow(srcView);
        }
    }

    @Override
    public void setPreviewWindow(TextureView textureView) {
        if (PermissionUtils.hasPermissionsForType(context, 4)) {
            core.setPreviewWindow(textureView);
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {

        // The scale detector sees each event before the gesture detector, which handles panning
        // through onScroll.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Starts a drag with an empty clip only on ACTION_DOWN, so other touch actions report
     * unhandled.
     */
    @Override
    public boolean startPreviewDrag(MotionEvent event, View dragView) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder
                    (dragView);
            dragView.startDrag(ClipData.newPlainText("", ""), shadowBuilder, null, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the preview so its center follows the drag point, clamped inside the layout. For
     * example, in a 1000-wide layout with a 200-wide preview, x = 50 gives left 0, x = 500 gives
     * 400, and x = 950 gives 800. It returns true for every drag action so the drag keeps
     * receiving events.
     */
    @Override
    public boolean handlePreviewDrag(DragEvent event, RelativeLayout layout, View dragView) {
        final int action = event.getAction();
        if (action == DragEvent.ACTION_DRAG_LOCATION || action == DragEvent.ACTION_DROP) {
            RelativeLayout.LayoutParams prmsGroup = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (prmsGroup.width, prmsGroup.height);

            int x = (int) event.getX();
            int y = (int) event.getY();

            int gx = layout.getWidth();
            int gy = layout.getHeight();

            int viewWidth = layoutParams.width / 2;
            int viewHeight = layoutParams.height / 2;

            int right = gx - layoutParams.width;
            int bottom = gy - layoutParams.height;

            if (x >= viewWidth && x <= gx - viewWidth) {
                x -= viewWidth;
            } else if (x < viewWidth) {
                x = 0;
            } else {
                x = right;
            }

            if (y >= viewHeight && y <= gy - viewHeight) {
                y -= viewHeight;
            } else if (y < viewHeight) {
                y = 0;
            } else {
                y = bottom;
            }

            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            // The value -1 equals RelativeLayout.TRUE, so the preview is anchored top-left and
            // positioned only by its margins.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

            dragView.setLayoutParams(layoutParams);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleDetector detector) {
        // Multiplies the zoom by the gesture factor. It caps the zoom at the larger ratio of one
        // surface side to three quarters of the other, and floors it at 0.1. For example, a 1080
        // by 1920 surface gives 1080/1440 = 0.75 and 1920/810 = 2.37, so the cap is 2.37.
        zoomScale *= detector.getScaleFactor();
        float zoomScaleX = (float) view.getVideoSurfaceWidth() / (view.getVideoSurfaceHeight() * 3 / 4);
        float zoomScaleY = (float) view.getVideoSurfaceHeight() / (view.getVideoSurfaceWidth() * 3 / 4);

        float maxZoomFactor = Math.max(zoomScaleX, zoomScaleY);
        zoomScale = Math.max(0.1f, Math.min(zoomScale, maxZoomFactor));

        currentCall.zoomVideo(zoomScale, zoomX, zoomY);
        return true;
    }

    /**
     * Callbacks the presenter sends to its host for control visibility, video requests, quality,
     * speaker, termination and dialpad events. Every caller here checks for null except dismiss().
     */
    public interface CallListener {

        void onControlsShown();

        void onHide();

        void onCallIdReady(String id);

        void onVideoRequestCancelled();

        void onCallReady(LinphoneCall call);

        boolean hasPendingVideo();

        void onVideoToggle(LinphoneCall currentCall, boolean videoOn);

        void onVideoRequest();

        void onQualityChanged(int res);

        void onCallTerminated();

        void onSpeakerChanged(boolean isSpeaker);

        void onDialpadClicked();
    }

    /**
     * The three outcomes of the remote video dialog: accepted, permission denied, or declined
     * through cancel.
     */
    public interface VideoPermissionListener {
        void onVideoAccepted();

        void onVideoPermissionDenied();

        void cancel();
    }
}
