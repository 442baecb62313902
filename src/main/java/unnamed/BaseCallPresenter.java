/*
 * Runs one SIP call screen on top of a Linphone core: it binds itself to a CallScreen and reports
 * call milestones to an optional CallView listener. start() is the entry point. With no call, it
 * only schedules onCallEnded after 500 ms. Otherwise it sets the ringtone audio mode unless a GSM
 * call is active, updates the priority label, and copies the caller's custom SIP headers into
 * SipHeaderStore under the remote user name. Only then does it call loadRingingPage, which reads
 * one of those stored headers back. The muted, remoteRinging and resumeRequested flags are shared
 * between these steps and the accept, reject and mute handlers, and subclasses must supply
 * loadContactImage.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public abstract class BaseCallPresenter implements IncomingCallPresenter {

    public LinphoneCore core;
    public LinphoneCall call;
    public Context context;
    public CallView listener;
    public final CallScreen uiController;
    public boolean isIncoming = false;
    /**
     * True while the remote ringing page is shown in place of local ringing. loadRingingPage and
     * setMuted set it, and toggleMute flips it.
     */
    public boolean muted = false;
    /**
     * Set only by loadRingingPage: true when an incoming call carries a non-empty ringing URL
     * header. Read through isRemoteRinging.
     */
    public boolean remoteRinging = false;
    /**
     * Set true by the ringing page's load-error callback.
     */
    public boolean ringingStarted;
    /**
     * Set by onCallConnected, so that a later start() repeats the onResumed step after its other
     * setup.
     */
    public boolean resumeRequested = false;
    // Blocks a second accept attempt within 500 ms
    public boolean firstStart = true;


    /**
     * Callbacks to the hosting screen. Every use in this class checks the listener for null first,
     * so it may be absent.
     */
    public interface CallView {
        void onHide();
        void onCallEnded();
        void onRingingStopped();
        void onCallAccepted(LinphoneCall call, boolean streamsRunning);
        void onRinging();
        void onCallStarted(LinphoneCall call);
    }


    public BaseCallPresenter(Context context, CallScreen callScreen,
                             LinphoneCore core, LinphoneCall call,
                             boolean isIncoming, CallView listener) {
        this.context = context;
        uiController = callScreen;
        // Registers this presenter on the screen before any call state is stored, so the screen
        // holds a reference from construction on.
        uiController.setPresenter(this);

        this.core = core;
        this.call = call;
        this.isIncoming = isIncoming;
        this.listener = listener;
    }

    /**
     * Chooses between a remote ringing web page and local ringing. The URL comes from the
     * X-NC-URI-Ringing header that storeCustomHeaders saved for the caller's user name, so start()
     * must store headers first. Example: an incoming call with a stored non-empty URL sets
     * remoteRinging and muted, loads the page and posts onRingingStopped. An outgoing call, or a
     * null or empty URL, clears both flags and hides the web view.
     */
    public final void loadRingingPage() {
        String url = SipHeaderStore.getInstance().getHeader(
                call.getRemoteAddress().getUserName(),
                "X-NC-URI-Ringing");
        if (isIncoming && url != null && !url.isEmpty()) {
            remoteRinging = true;
            muted = true;
            uiController.loadUrl(url, new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // A load failure shows the error text as a short toast and marks
                    // ringingStarted. The page is not retried here.
                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                    ringingStarted = true;
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                               SslError error) {
                    // Leaves the choice to the user: Continue calls handler.proceed() so the page
                    // keeps loading despite the certificate error, and Cancel calls
                    // handler.cancel().
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.ssl_certificate_error);
                    builder.setPositiveButton(R.string.continue_text,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel_add,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    builder.create().show();
                }
            });
            // Posted rather than called directly, so the listener hears onRingingStopped on a
            // later pass of this thread's looper, after loadRingingPage has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRingingStopped();
                    }
                }
            });
        } else {
            remoteRinging = false;
            muted = false;
            uiController.hideWebView();
        }
    }

    /**
     * Registers the call's ID as silent with LinphoneManager before terminating it, then notifies
     * the listener. call must be non-null here.
     */
    public final void endCall() {
        LinphoneManager.getInstance().addSilentCall(call.getCallLog().getCallId());
        core.terminateCall(call);

        if (listener != null) {
            listener.onCallEnded();
        }
    }

    @Override
    public void toggleMute() {
        setMuted(!muted);
    }

    /**
     * Three outcomes. An incoming call whose stored X-Caller-User-Agent header equals the one
     * value checked below gets the reject-reason dialog. Any other call is ended through endCall.
     * With no call, the listener is only told the call ended.
     */
    public void handleRejectRequest() {
        String remoteUserAgent = call == null ? null : SipHeaderStore.getInstance().getHeader(
                call.getRemoteAddress().getUserName(),
                "X-Caller-User-Agent");
        if (isIncoming && call != null && remoteUserAgent != null
                && remoteUserAgent.equals("frSIP-Acute")) {
            uiController.showRejectReasonDialog();
        } else if (call != null) {
            endCall();
        } else if (listener != null) {
            listener.onCallEnded();
        }
    }

    /**
     * Stops ringing, then sets resumeRequested before onResumed, so a later start() hides the mute
     * button again. Nothing happens if LinphoneManager has no instance.
     */
    @Override
    public void onCallConnected() {
        LinphoneManager lm = LinphoneManager.getInstance();
        if (lm != null) {
            lm.stopRinging();
            resumeRequested = true;
            onResumed();
        }
    }

    /**
     * Copies the current call parameters, adds the given text as two custom headers, and accepts
     * with them; an accept failure is only printed. endCall runs whether or not accepting threw,
     * so this path ends the call after sending the headers.
     */
    @Override
    public void acceptWithHeader(String header) {
        LinphoneCallParams params = call.getCurrentParamsCopy();
        params.addCustomHeader("X-TestHeader", header);
        params.addCustomHeader("X-frSIP-Acute-Reject", header);
        try {
            core.acceptCallWithParams(call, params);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
        endCall();
    }

    /**
     * Mute shows the remote web view and reports onRingingStopped; unmute hides it and reports
     * onRinging. Local ringing and the web page thus alternate with the flag.
     */
    public void setMuted(boolean isMuted) {
        muted = isMuted;
        if (isMuted) {
            uiController.enableWebView();
            if (listener != null) {
                listener.onRingingStopped();
            }
        } else {
            uiController.hideWebView();
            if (listener != null) {
                listener.onRinging();
            }
        }
    }

    public boolean isRemoteRinging() {
        return remoteRinging;
    }

    /**
     * Hides the mute button and asks the listener to hide. Reached from onCallConnected, and from
     * start() when resumeRequested is set.
     */
    public final void onResumed() {
        uiController.hideMuteButton();
        if (listener != null) {
            listener.onHide();
        }
    }

    /**
     * Example: ring priority 2 shows the emergency_call string and 3 the bionomical_call string.
     * Any other priority, or no LinphoneManager instance, hides the indicator.
     */
    public final void updateCallTypeLabel() {
        LinphoneManager lm = LinphoneManager.getInstance();
        if (lm != null) {
            if (lm.getRingCallPriority() == 2) {
                uiController.showEmergencyText(context.getString(R.string.emergency_call));
            } else if (lm.getRingCallPriority() == 3) {
                uiController.showEmergencyText(context.getString(R.string.bionomical_call));
            } else {
                uiController.hideEmergencyIndicator();
            }
        } else {
            uiController.hideEmergencyIndicator();
        }
    }

    /**
     * Copies a fixed list of custom SIP headers from the remote parameters into SipHeaderStore,
     * keyed by the remote user name. loadRingingPage and handleRejectRequest later read the
     * ringing URL and caller user agent back from there. Each value is passed on as
     * getCustomHeader returns it, with no check here. Null params skip the whole step.
     */
    public final void storeCustomHeaders(String currentUser, LinphoneCallParams params) {
        if (params == null) return;

        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-Caller-User-Agent",
                params.getCustomHeader("X-Caller-User-Agent"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-URI-InProgress",
                params.getCustomHeader("X-NC-URI-InProgress"));

        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-URI-Ringing",
                params.getCustomHeader("X-NC-URI-Ringing"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-URI-Bye",
                params.getCustomHeader("X-NC-URI-Bye"));

        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Alert-Info",
                params.getCustomHeader("X-NC-Alert-Info"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-CallType",
                params.getCustomHeader("X-NC-Info-CallType"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Location",
                params.getCustomHeader("X-NC-Info-Location"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Name",
                params.getCustomHeader("X-NC-Info-Name"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Sex",
                params.getCustomHeader("X-NC-Info-Sex"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Age",
                params.getCustomHeader("X-NC-Info-Age"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Department",
                params.getCustomHeader("X-NC-Info-Department"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Nurse1",
                params.getCustomHeader("X-NC-Info-Nurse1"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Nurse2",
                params.getCustomHeader("X-NC-Info-Nurse2"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Doctor1",
                params.getCustomHeader("X-NC-Info-Doctor1"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Doctor2",
                params.getCustomHeader("X-NC-Info-Doctor2"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Team",
                params.getCustomHeader("X-NC-Info-Team"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-AIDCategory",
                params.getCustomHeader("X-NC-Info-AIDCategory"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-NursingLevel",
                params.getCustomHeader("X-NC-Info-NursingLevel"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Others1",
                params.getCustomHeader("X-NC-Info-Others1"));
        SipHeaderStore.getInstance().putHeader(
                currentUser,
                "X-NC-Info-Others2",
                params.getCustomHeader("X-NC-Info-Others2"));
    }

    /**
     * Order matters: headers must be stored before loadRingingPage reads the ringing URL, and
     * onCallStarted fires only after the page choice has set muted and remoteRinging.
     */
    @Override
    public void start() {
        // With no call, the listener is told the call ended after 500 ms instead of at once, and
        // no other setup runs.
        if (call == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCallEnded();
                    }
                }
            }, 500);
            return;
        }
        // Skipped during a GSM call so its audio mode is left alone. Otherwise the mode is
        // switched through MODE_NORMAL into MODE_RINGTONE.
        if (!CallManager.isGsmCallActive(context)) {
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }
        updateCallTypeLabel();
        storeCustomHeaders(
                call.getRemoteAddress().getUserName(),
                call.getRemoteParams());
        loadRingingPage();

        if (listener != null) {
            listener.onCallStarted(call);
        }
        if (resumeRequested) {
            onResumed();
        }
    }

    /**
     * The first call clears firstStart and schedules its reset 500 ms later. Answering goes
     * through CallManager.answerWithGsmCheck, whose onAccept passes autoanswer on as the
     * streamsRunning argument.
     */
    public void checkGsmCallAndAccept(final boolean autoanswer) {
        if (firstStart) {
            firstStart = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstStart = true;
                }
            }, 500);
            CallManager.answerWithGsmCheck(context, call, new CallManager.CallActionCallback() {
                @Override
                public void onDecline() {
                    // Declining only shows a dismissible dialog asking the user to end the GSM
                    // call; nothing else is done to the call here.
                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.gsm_call_end_failed);
                    builder.setMessage(R.string.please_end_your_gsm_call_first);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                @Override
                public void onAccept() {
                    if (listener != null) {
                        listener.onCallAccepted(call, autoanswer);
                    }
                }
            });
        }
    }

    /**
     * Subclass hook that loads a contact image, found by IM user name, into the avatar view, with
     * the given default drawable.
     */
    public abstract void loadContactImage(Context context, ImageView avatar,
                                          String image, int defaultAvatar, boolean isContact);

    /**
     * Prefers a photo that CallUtils finds for the remote address. Failing that, when the contact
     * database has a non-empty IM user for the caller, it delegates to loadContactImage with
     * isContact false. If neither matches, the view is left untouched.
     */
    @Override
    public void loadAvatar(ImageView avatar) {
        Uri frameworkContactPhotoUri = CallUtils.findPictureUri(
                context, call.getRemoteAddress(), context.getContentResolver());
        ContactDatabase contact = new ContactDatabase(context).findByImUser(
                call.getRemoteAddress().getUserName());
        if (frameworkContactPhotoUri != null) {
            CallUtils.loadPicture(context, avatar, Uri.parse(frameworkContactPhotoUri.toString()),
                    R.drawable.unknown_small);
        } else if (contact != null && contact.imUser != null && !contact.imUser.isEmpty()) {
            loadContactImage(context, avatar, contact.imUser, R.drawable.incoming_call_icon, false);
        }
    }
}
