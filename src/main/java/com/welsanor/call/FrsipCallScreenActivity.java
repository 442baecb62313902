/*
 * Runs the call screen for Linphone calls. It chooses which call to show from the launch intent or
 * the core's state, then places either an incoming-call presenter (with swipe answer and decline
 * buttons) or an in-call presenter in R.id.container_body; whenever one is created the other is
 * set to null. Call-state, audio-route and INFO message events arrive through listeners registered
 * in onStart and removed in onStop, and they refresh the title, timer, video mode and audio route.
 * The more-calls list and the transfer screen are started for a result, and their result codes are
 * handled in onActivityResult; the DTMF dialpad is started without one. Many updates are posted to
 * the shared handler so they run after the current callback returns, in the order they were
 * posted.
 */
package com.welsanor.call;

import androidx.core.content.ContextCompat;
import timber.log.Timber;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity;
import com.welsanor.call.more.FrsipMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.call.transfer.TransferCallActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.PayloadType;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.PermissionUtils;
import unnamed.PermissionsValidator;
import androidx.fragment.app.FragmentTransaction;
import unnamed.BaseCallPresenter;
import unnamed.CallScreen;
import unnamed.IncomingCallFragment;
import unnamed.MenuItemCompatHelper;
import unnamed.CallView;
import unnamed.CallMaker;
import unnamed.CallFragment;
import unnamed.CallManager;
import unnamed.AbstractCallPresenter;
import unnamed.AppBuild;
import unnamed.CallEvents;
import unnamed.CallUtils;
import unnamed.CallScreenCallbacks;
import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;

public abstract class FrsipCallScreenActivity extends CallActivity implements
        CallEvents.CallStateListener,
        CallEvents.AudioRouteListener, AbstractCallPresenter.CallListener, BaseCallPresenter.CallView,
        CallScreenCallbacks, CallEvents.CallVideoListener {

    public static final String TAG = FrsipCallScreenActivity.class.getSimpleName();

    //Views for in-call screen
    public RelativeLayout rootLayout;
    /**
     * The tags on these buttons hold Boolean flags meaning "may be shown". onControlsShown and
     * onControlsHidden read them to decide visibility, so a tag must always be a Boolean before
     * those methods run.
     */
    public FloatingActionButton incomingMuteFab, switchCameraFab, hideWebFab;
    public RelativeLayout permissionLayout;
    public TextView permissionText;
    public View incomingOptionsBackground;
    /**
     * Bound to the thread that constructs the activity. Runnables posted here run after the
     * current callback and in posting order, which onActivityResult case 7 depends on.
     */
    public Handler handler = new Handler();
    public OrientationEventListener orientationListener;
    /**
     * orientation holds the last Surface rotation constant seen by the orientation listener.
     * deviceRotation holds the last degree value pushed to the core, so updateDeviceRotation can
     * skip pushing a value that has not changed.
     */
    public int orientation = 0, deviceRotation = 0;
    /**
     * Set by startConsultation and cleared by clearConsultationState once a call to
     * consultToNumber is shown. An empty consultToNumber means no consultation is pending.
     */
    public String consultFromCallId = "", consultToName = "", consultToNumber = "";

    /**
     * isFullScreen follows onControlsShown and onControlsHidden. videoShown is the video mode last
     * applied. videoStarted makes the first audio-only StreamsRunning route audio to the earpiece
     * only once per call. speakerRequested records the user's speaker choice from
     * onSpeakerChanged.
     */
    public boolean isFullScreen = false, videoShown = false, videoStarted = false, speakerRequested = false;
    /**
     * Last state passed to onCallStateChanged for the displayed call. updateMicControlsFor uses it
     * to keep the speaker on after a remote update.
     */
    public State lastCallState = State.Idle;

    //Views for incoming call screen
    public FrameLayout callOptionsLayout;
    public Toolbar toolbar;
    public TextView nameView;
    public ImageView callQualityView;
    public Chronometer callTimer;

    /**
     * Half the screen width in pixels, used as the swipe buttons' centre position.
     */
    public float centerX;

    public SwipeButton answerButton, declineButton;
    public TextView arrowToRight, arrowToLeft;
    public DisplayMetrics displayMetrics;

    /**
     * core is fetched once in onCreate. currentCall is the call whose fragment is displayed;
     * showIncomingFragment and showCallFragment reassign it.
     */
    public LinphoneCore core;
    public LinphoneCall currentCall;

    //Fragments
    public AlertDialog dialog = null;
    /**
     * At most one of these is non-null: showIncomingFragment clears inCallFragment and
     * showCallFragment clears callFragment, so the null checks below also tell which screen is
     * active.
     */
    public BaseCallPresenter callFragment;
    public AbstractCallPresenter inCallFragment;

    public FrsipCallScreenActivity() {
        new Handler();
    }

    /**
     * Override these methods to customize the call screen. <p>
     * @see #getCallScreenClass()
     * @see #getBackgroundColor()
     * @see #getPrimaryColor()
     */
    public abstract Class<? extends Activity> getCallScreenClass();
    /**
     * Activity started by openMoreCallsActivity with request code 0; its result codes 2 to 7 are
     * handled in onActivityResult.
     */
    public abstract Class<? extends FrsipMoreCallsActivity> getMoreCallsClass();
    /**
     * A return value of 0 from either colour method makes onCreate fall back to a default colour.
     */
    public abstract int getBackgroundColor();
    public abstract int getPrimaryColor();

    /**
     * Receives the newly built IncomingCallFragment as its CallScreen and this activity as
     * listener; showIncomingFragment stores the result in callFragment.
     */
    public abstract BaseCallPresenter createIncomingFragment(Context context, CallScreen callScreen,
                                                             LinphoneCore core, LinphoneCall call,
                                                             boolean isTabletMode,
                                                             BaseCallPresenter.CallView listener);
    /**
     * Factory method to create the in-call class. Use {@link #getService()} to get the call service that manages
     * the calls.
     */
    public abstract AbstractCallPresenter createInCallFragment(Context context, CallView callView,
                                                               LinphoneCore core, LinphoneCall call,
                                                               boolean videoEnabled, boolean isTabletMode,
                                                               FrsipCallService service,
                                                               AbstractCallPresenter.CallListener callListener);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must be found before handleCallIntent runs, because
        // showing a fragment touches callOptionsLayout, callQualityView and the arrow views.
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");

        refreshFragment();

        updateNetworkStatus();

        setContentView(R.layout.activity_call_screen);

        AppUtils.setStatusBarColor(this, getPrimaryColor() == 0 ? R.color.colorPrimaryDark : getPrimaryColor());

        rootLayout = findViewById(R.id.rlRoot);
        // A background colour of 0 is treated as "not set" and replaced with a fixed default.
        rootLayout.setBackgroundColor(getBackgroundColor() == 0 ? Color.parseColor("#5cabc6") : getBackgroundColor());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_transparent_half));

        callOptionsLayout = findViewById(R.id.flCallOptions);

        nameView = findViewById(R.id.tvName);
        nameView.setHorizontallyScrolling(true);
        nameView.setSelected(true); //to ensure text is always scrolling


        callQualityView = findViewById(R.id.ivCallQuality);
        callTimer = findViewById(R.id.cTimer);

        incomingMuteFab = findViewById(R.id.fabIncomingMute);
        // The mute and hide-web buttons start hidden-by-flag. The switch-camera button starts
        // allowed, so it appears with the controls until onVideoRequestCancelled or onHide clears
        // its flag.
        incomingMuteFab.setTag(false);
        switchCameraFab = findViewById(R.id.fabSwitchCamera);
        switchCameraFab.setTag(true);
        hideWebFab = findViewById(R.id.fabHideWeb);
        hideWebFab.setTag(false);

        incomingOptionsBackground = findViewById(R.id.vIncomingCallOptionsBackground);
        permissionLayout = findViewById(R.id.rlPermission);
        permissionText = findViewById(R.id.tvPermission);
        permissionText.setSelected(true);
        videoShown = videoStarted = false;

        // Must run before handleCallIntent, which can start the arrow animation on an incoming
        // call.
        initSwipeButtons();

        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askCallPermission(true);
            }
        });

        // Without a core there is nothing to show. The early return also skips creating the
        // orientation listener; onResume then finishes again at its own core check.
        core = LinphoneManager.getCoreIfNotDestroyed();
        if (core == null) {
            Timber.d("Linphone core is null. Invalid state");
            finish();
            return;
        }

        // May call finish when there are no active calls, but onCreate still goes on to set up the
        // listener below.
        handleCallIntent(getIntent());


        // Replaces the listener that handleCallIntent just built. This one only records the new
        // Surface rotation and delegates to updateDeviceRotation, which pushes degrees only when
        // the call has video.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int newRotation = getWindowManager().getDefaultDisplay().getRotation();
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Requires currentCall because updateDeviceRotation reads its current params.
                    if (FrsipCallScreenActivity.this.orientation != newRotation && core != null
                            && currentCall != null) {
                        FrsipCallScreenActivity.this.orientation = newRotation;
                        updateDeviceRotation();
                    }
                }
            }
        };

        // ask for permission once the UI has been set up
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // false means a rationale callback only refreshes the permission banner and
                // preview instead of opening the system settings screen.
                askCallPermission(false);
            }
        });
    }

    /**
     * Sets the speaker for the in-call presenter and then reapplies the core's mic mute state.
     */
    public final void updateMicControlsFor(boolean videoEnabled) {
        if (inCallFragment != null) {

            // && binds tighter than ||, so the speaker turns on when video is on with no wired or
            // Bluetooth headset, or when the presenter has video and the user asked for the
            // speaker or the last state was CallUpdatedByRemote. Example: video true, Bluetooth
            // connected, video on, speakerRequested true gives false || true, so the speaker is
            // on.
            inCallFragment.setSpeakerEnabled(videoEnabled && !AppUtils.isWiredHeadsetOn(this)
                    && !isBluetoothHeadsetConnected() || (inCallFragment.isVideoOn()
                    && (speakerRequested || lastCallState == State.CallUpdatedByRemote)));
            inCallFragment.applyMute(core.isMicMuted());
        }
    }

    public final boolean isBluetoothHeadsetConnected() {
        return BluetoothManager.getInstance(this).isConnected();
    }

    /**
     * onNewIntent does not call setIntent. The extras that showCallFragment reads through
     * getIntent() therefore still come from the intent that created this activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs call selection with the new intent, so its CURRENT, INCOMING, VIDEO_ENABLED or
        // OPEN_CALL_LIST extras take effect.
        handleCallIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_call_screen, menu);
        // Swaps in a custom action view so the item can show a call-count badge. Clicks on a
        // custom action view do not reach onOptionsItemSelected, so onPrepareOptionsMenu attaches
        // the click listener.
        MenuItemCompatHelper.setActionViewResource(menu.findItem(R.id.action_more), R.layout.menu_more_calls);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The listener is reattached on every preparation, for example each time onCallReady
        // invalidates the menu.
        View view = menu.findItem(R.id.action_more).getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreCallsActivity();
            }
        });

        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        if (lc != null) {
            TextView textView = view.findViewById(R.id.tvMoreCalls);
            // Counts each call and adds one when a conference exists. Example: two calls plus a
            // conference give 3, and the badge shows; a single call gives 1 and hides it. When the
            // core is gone the badge is left unchanged.
            int totalCalls = CallUtils.getAllCalls(lc).size();
            if (CallUtils.conferenceCalls(lc).size() > 0) {
                totalCalls++;
            }
            textView.setText(totalCalls + "");
            if (totalCalls > 1) {
                textView.setVisibility(View.VISIBLE);
            }
            else {
                textView.setVisibility(View.GONE);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Going through onBackPressed means an incoming call is declined first, and otherwise the
        // task-root check in ensureCallScreenOnTop applies.
        if (id == android.R.id.home) {
            //make sure we go to previous activity
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in onRestoreInstanceState.
        outState.putInt("mOrientationChecker", orientation);
        outState.putString("mConsultateFromCallId", consultFromCallId);
        outState.putString("mConsultateToName", consultToName);
        outState.putString("mConsultateToNumber", consultToNumber);
        outState.putBoolean("mIsFullScreen", isFullScreen);
        outState.putBoolean("mDoesUserSpecificallyWantedTheCurrentSpeakerState", speakerRequested);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If no orientation was saved, it defaults to 0 (Surface.ROTATION_0), so the listener
        // pushes rotation again on the next change.
        orientation = savedInstanceState.getInt("mOrientationChecker", 0);
        consultFromCallId = savedInstanceState.getString("mConsultateFromCallId");
        consultToName = savedInstanceState.getString("mConsultateToName");
        consultToNumber = savedInstanceState.getString("mConsultateToNumber");
        isFullScreen = savedInstanceState.getBoolean("mIsFullScreen");
        speakerRequested = savedInstanceState.getBoolean("mDoesUserSpecificallyWantedTheCurrentSpeakerState");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removals in onStop, so call, audio-route and INFO events reach this
        // screen only while it is started. The cast passes the activity as its CallEvents type.
        LinphoneManager.addCoreListener((CallEvents) this);
        LinphoneManager.addInfoListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LinphoneManager.removeCoreListener((CallEvents) this);
        LinphoneManager.removeInfoListener(this);
    }

    @Override
    public boolean hasPendingVideo() {
        // Reports the speakerRequested flag that onSpeakerChanged sets and that is kept across
        // recreation.
        return speakerRequested;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("Callscreen activity now showing");
        // Covers the case where onCreate returned early without a core.
        if (core == null) {
            finish();
            return;
        }

        //close call screen if call ended
        if (currentCall != null && CallManager.isEnded(currentCall)) {
            onCallTerminated();
        }

        //update calltitle
        onCallReady(currentCall);

        // Enabled only between onResume and onPause, so rotation is not pushed while the screen is
        // hidden.
        orientationListener.enable();

        if (getService() != null) {
            getService().removeCallView();
        }
        if (currentCall != null) {
            // Video counts as showing when the remote has not put the call on hold and either the
            // current params or CallUtils report video.
            boolean isShowingVideo = (!CallUtils.isRemoteOnHold(this, currentCall) && (currentCall.getCurrentParamsCopy().getVideoEnabled() || CallUtils.hasVideo(currentCall)));
            // videoShown was recorded in onPause, so the controls and audio route are reapplied
            // only when video changed while the screen was away.
            if (videoShown != isShowingVideo) {
                updateInCallControls(isShowingVideo);
                updateVideoMode(isShowingVideo);
            }
        }
    }

    /**
     * Shows the banner while the permission type is missing; tapping it calls
     * askCallPermission(true).
     */
    public final void updatePermissionLayout() {
        // 4: call permission type
        permissionLayout.setVisibility(PermissionUtils.hasPermissionsForType(this, 4) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with enable() in onResume.
        orientationListener.disable();
        // Sub-screens (transfer, dialpad, more calls) disable the controls before they start,
        // which triggers this pause, so applyCallState is skipped when leaving for them and runs
        // only on other pauses.
        if (currentCall != null && (inCallFragment == null || inCallFragment.areControlsEnabled()) && !CallManager.isEnded(currentCall) && getService() != null) {
            applyCallState(currentCall, currentCall.getCurrentParams().getVideoEnabled());
        }
        if (inCallFragment != null) {
            // Re-enabled here so the next resume starts with working controls, whatever disabled
            // them.
            inCallFragment.setControlsEnabled(true);
        }
        if (currentCall != null) {
            // Records video as shown only when video is enabled and the remote has not put the
            // call on hold; onResume compares against this value.
            videoShown = !currentCall.getCurrentParamsCopy().getVideoEnabled() || CallUtils.isRemoteOnHold(this, currentCall) ? false : true;
        }
        // Dismissed and cleared so no dialog window outlives a paused screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Arrows animate only while the incoming-call options are on screen; regaining focus
        // restarts their animation.
        if (callOptionsLayout.getVisibility() != View.VISIBLE) return;
        if (hasFocus) {
            startArrowAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        if (!declineIncomingCall()) {  //incoming call, will be handled from decline button.
            // Returns true only when this screen is its task's root; otherwise it has already
            // started a fresh call screen and finished, so the default back handling is skipped.
            if (ensureCallScreenOnTop()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onVideoToggle(LinphoneCall call, boolean remoteVideoEnabled) {
        // Refreshes the timer text, the menu badge and the title for the toggled call.
        onCallReady(call);
        updateCallTitle(call);
        hideWebFab.setVisibility(inCallFragment.isWebActive() ? View.VISIBLE : View.GONE);
        incomingMuteFab.setVisibility(View.GONE);

        // The switch-camera button follows the remote's video. Device rotation is pushed only when
        // video becomes active.
        switchCameraFab.setVisibility(remoteVideoEnabled ? View.VISIBLE : View.GONE);
        if (remoteVideoEnabled) {
            updateDeviceRotation();
        }

        // Full screen is kept only when the user had hidden the controls and the call still has
        // video. The show or hide is posted so it runs after the current event.
        final boolean showFullScreen = isFullScreen && CallUtils.hasVideo(call);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inCallFragment != null) {
                    if (showFullScreen) {
                        inCallFragment.hideControls();
                    } else {
                        inCallFragment.showControls();
                    }
                }
            }
        });
    }

    @Override
    public void onHide() {
        // Clearing the flag stops onControlsShown from showing the button again.
        incomingMuteFab.setTag(false);
        incomingMuteFab.setVisibility(View.GONE);
    }

    @Override
    public void setArrowsVisible(boolean visible) {
        // Showing the arrows starts their animation; hiding them clears it first.
        if (visible) {
            arrowToRight.setVisibility(View.VISIBLE);
            arrowToLeft.setVisibility(View.VISIBLE);
            startArrowAnimation();
        } else {
            clearArrowAnimations();
            arrowToRight.setVisibility(View.GONE);
            arrowToLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAudioRouteChanged(CallEvents.AudioRouteListener.AudioRoute route) {
        if (inCallFragment != null) {
            // Only the SPEAKER route marks the speaker as on; any other route reports it as off.
            inCallFragment.updateSpeakerState(route == CallEvents.AudioRouteListener.AudioRoute.SPEAKER);
        }
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, final State callState, String message) {
        // Runs for every call, including calls that are not displayed.
        if (inCallFragment != null) {
            //a call state has been changed, so reset the call state of the fragment
            inCallFragment.updateTransferState();
        }

        //Refresh the call options menu in case the conference call status has changed.
        //Invalidation triggers onPrepareOptionsMenu().
        if (!CallUtils.isSameCall(currentCall, call)) {
            supportInvalidateOptionsMenu();
            // Events for other calls stop here, so they update neither the timer nor
            // lastCallState.
            return;
        }
        onCallReady(call);

        // A fresh lookup that shadows the field, so a destroyed core skips terminateCall below.
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        boolean cameraEnabled = call.cameraEnabled();
        boolean localVideoEnabled = call.getCurrentParams() != null && call.getCurrentParams().getVideoEnabled();
        boolean remoteVideoEnabled = call.getRemoteParams() != null && call.getRemoteParams().getVideoEnabled();
        boolean isRemoteOnHold = CallUtils.isRemoteOnHold(this, call);
        // Video is shown only if all four hold: remote not on hold, camera on, local video and
        // remote video. Example: with the camera off and both sides offering video, the call stays
        // audio.
        final boolean shouldShowVideo = !isRemoteOnHold && cameraEnabled && localVideoEnabled && remoteVideoEnabled;
        // While ringing out only the intended mode is recorded; nothing is applied until streams
        // run.
        if (callState == State.OutgoingRinging) {
            videoShown = shouldShowVideo;
        } else if (callState == State.StreamsRunning) {
            if (inCallFragment != null) {
                inCallFragment.updateWebView();
            }
            // Streams running is where video state, controls and audio route are applied.
            CallUtils.setVideoState(call, shouldShowVideo);
            updateInCallControls(shouldShowVideo);
            updateVideoMode(shouldShowVideo);
            // The first audio-only stream of a call routes to the earpiece once; videoStarted is
            // reset when the call ends.
            if (!shouldShowVideo && !videoStarted) {
                scheduleAudioRouteUpdate();
                videoStarted = true;
            }
            videoShown = shouldShowVideo;
        } else if (callState == State.CallUpdatedByRemote) {
            boolean videoForThisCall = CallUtils.hasVideo(call);
            // The "video_accepted" marker is stored as the peer's display name by onCallAccepted
            // and handleRemoteCameraState, so a video offer already agreed to is not prompted
            // again.
            boolean isRemoteVideoAccepted = "video_accepted".equals(CallManager.getInstance().getDisplayName(call.getRemoteAddress().getUserName()));
            // Prompts only when the remote offers video the call does not yet have, it was not
            // accepted before, and the call is not on hold. The prompt is posted and skipped if
            // the in-call presenter has gone by then.
            if (!videoForThisCall && remoteVideoEnabled && !isRemoteVideoAccepted && !isRemoteOnHold) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inCallFragment != null) {
                            inCallFragment.videoInfoReceived(call, true);
                        }
                    }
                });
            }
            // Only the audio route and mic controls are reapplied here; videoShown itself is not
            // changed.
            if (videoShown != shouldShowVideo) {
                updateVideoMode(shouldShowVideo);
            }
        }
        else if (callState == LinphoneCall.State.CallEnd || callState == LinphoneCall.State.CallReleased
                || callState == LinphoneCall.State.Error) {
            // Ends the call in the core for each end, release or error state, then lets
            // onCallTerminated pick another call or close.
            if (core != null) {
                core.terminateCall(call);
            }
            onCallTerminated();
            videoShown = videoStarted = false;
        }
        this.lastCallState = callState;
    }

    @Override
    public void onCallTerminated() {

        // Decides between showing a remaining call and closing the screen.
        List<LinphoneCall> calls = getActiveCalls();

        // Another call is still active: it becomes the displayed call, the more-calls list opens,
        // and the call is shown after this callback.
        if (calls.size() > 0) {
            currentCall = getDisplayedCall();
            openMoreCallsActivity();
            postShowCurrentCall(currentCall);
        } else {
            // Finishes only if this screen is the task root; otherwise ensureCallScreenOnTop has
            // already relaunched the call screen, which then finishes itself in handleCallIntent
            // when no call is active.
            if (ensureCallScreenOnTop()) {
                finish(); //if call screen is opened directly from notification, and there is
                // no active call remaining
            }
        }
    }

    /**
     * Reports whether the call screen is the root activity of the first task returned by
     * ActivityManager.
     */
    public final boolean ensureCallScreenOnTop() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first entry is examined; its baseActivity is the task's root activity.
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(10);
        ComponentName componentInfo = taskInfo.get(0).baseActivity;
        boolean callScreenOnTop = componentInfo.getClassName().equals(getCallScreenClass().getName());
        // When another activity is root, starts the call screen as a new cleared task and finishes
        // this instance; the caller then gets false.
        if (!callScreenOnTop) {
            Intent intent = new Intent(this, getCallScreenClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.FROM_CALL", true);
            startActivity(intent);

            finish();
        }
        return callScreenOnTop;
    }

    @Override
    public void onCallEnded() {
        // Clearing both flags stops the hide-web and mute buttons from reappearing with the
        // controls after the call.
        hideWebFab.setTag(false);
        incomingMuteFab.setTag(false);
        onCallTerminated();
    }

    @Override
    public void onCallAccepted(LinphoneCall call, boolean withVideo) {
        hideWebFab.setTag(false);
        incomingMuteFab.setTag(false);
        // With video UI allowed, accepting with video turns on the camera and video and stores the
        // "video_accepted" marker, so a later CallUpdatedByRemote is not prompted again.
        if (CallManager.shouldShowVideoUi(this)) {
            if (withVideo) {
                CallUtils.setVideoState(call, true);
                call.enableCamera(true);
                enableVideo(call, true);
                CallManager.getInstance().setPeerDisplayName(call.getRemoteAddress().getUserName(), "video_accepted");
                videoShown = true;
                showCallFragment(call, true);
            } else {
                CallUtils.setVideoState(call, false);
                showCallFragment(call, false);
            }
        } else {
            // Without video UI the video stream may still be enabled, but the call is shown as
            // audio and the video state stays false.
            CallUtils.setVideoState(call, false);
            if (withVideo) {
                enableVideo(call, true);
            }
            showCallFragment(call, false);
        }
    }

    @Override
    public void onRinging() {
        incomingOptionsBackground.setVisibility(View.VISIBLE);
        onControlsShown();
    }

    @Override
    public void onRingingStopped() {
        incomingOptionsBackground.setVisibility(View.GONE);
        hideWebFab.setVisibility(View.GONE);
        onControlsHidden();
    }

    @Override
    public void onControlsShown() {
        // Leaves full screen. Each button reappears only if its tag flag allows it and it fits the
        // call's state.
        isFullScreen = false;
        getSupportActionBar().show();
        nameView.setVisibility(View.VISIBLE);
        callQualityView.setVisibility(View.VISIBLE);
        callQualityView.setTag(true);
        callTimer.setVisibility(View.VISIBLE);
        // Decides which buttons belong: switch camera only outside an incoming call, incoming mute
        // only during one.
        boolean incomingCallShown = currentCall != null && currentCall.getState() == State.IncomingReceived;
        // The tag is cast to Boolean, so it must have been set with setTag(Boolean) beforehand.
        if ((Boolean) switchCameraFab.getTag() && !incomingCallShown) {
            switchCameraFab.setVisibility(View.VISIBLE);
        }
        if ((Boolean) incomingMuteFab.getTag() && incomingCallShown) {
            incomingMuteFab.setVisibility(View.VISIBLE);
        }
        if ((callFragment != null && callFragment.isRemoteRinging()) ||
                (inCallFragment != null && inCallFragment.isWebActive())) {
            hideWebFab.setVisibility(View.VISIBLE);
        }
    }

    public void onControlsHidden() {
        // Mirror of onControlsShown; the quality tag set to false keeps onQualityChanged from
        // showing the icon in full screen.
        isFullScreen = true;
        getSupportActionBar().hide();
        nameView.setVisibility(View.GONE);
        callQualityView.setVisibility(View.GONE);
        callQualityView.setTag(false);
        callTimer.setVisibility(View.GONE);
        boolean incomingCallShown = currentCall != null && currentCall.getState() == State.IncomingReceived;
        if ((Boolean) switchCameraFab.getTag() && !incomingCallShown) {
            switchCameraFab.setVisibility(View.GONE);
        }
        if ((Boolean) incomingMuteFab.getTag() && incomingCallShown) {
            incomingMuteFab.setVisibility(View.GONE);
        }
        if ((callFragment != null && callFragment.isRemoteRinging()) ||
                (inCallFragment != null && inCallFragment.isWebActive())) {
            hideWebFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallStarted(LinphoneCall call) {
        onControlsShown();
        onCallReady(call);
        updateCallTitle(call);

        // After a call starts the mute button is shown and the switch-camera button hidden,
        // whatever their flags say.
        incomingMuteFab.setVisibility(View.VISIBLE);
        switchCameraFab.setVisibility(View.GONE);
    }

    @Override
    public void onQualityChanged(int imageId) {
        // A hidden icon is made visible again only if its tag says controls are shown; the image
        // is always updated.
        if (callQualityView.getVisibility() != View.VISIBLE) {
            if ((Boolean) callQualityView.getTag()) {
                callQualityView.setVisibility(View.VISIBLE);
            }
        }
        callQualityView.setImageResource(imageId);
    }

    @Override
    public void onVideoRequest() {
        switchCameraFab.setVisibility(View.VISIBLE);
        // Visibility and flag are changed together so later control toggling keeps the button
        // consistent.
        switchCameraFab.setTag(true);
    }

    public void onVideoRequestCancelled() {
        switchCameraFab.setVisibility(View.GONE);
        switchCameraFab.setTag(false);
    }

    @Override
    public void onVideoToggled(boolean challenging) {
        // true answers the incoming call with video exactly when the remote offered it; false
        // rejects and returns the decline button to its start position.
        if (challenging) {
            updateVideoFromRemoteParams();
        } else {
            if (callFragment == null) return;
            callFragment.handleRejectRequest();
            declineButton.restorePosition();
        }
    }

    @Override
    public void onSpeakerChanged(boolean enabled) {
        speakerRequested = enabled;
    }

    @Override
    public void onCallIdReady(String callId) {
        if (inCallFragment != null) {
            // Disabling the controls makes onPause skip applyCallState. The transfer screen's
            // result comes back under request code 1.
            inCallFragment.setControlsEnabled(false);
        }
        Intent intent = new Intent(this, TransferCallActivity.class);
        intent.putExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID", callId);
        // Only result code 5 of this request is handled, starting a consultation.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDialpadClicked() {
        if (inCallFragment != null) {
            inCallFragment.setControlsEnabled(false);
        }
        Intent intent = new Intent(this, DialpadDtmfActivity.class);
        // currentCall must be non-null here, since its call log supplies the call id for the DTMF
        // screen.
        intent.putExtra("com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.CURRENT_CALL_ID",
                currentCall.getCallLog().getCallId());
        intent.putExtra("com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.IS_VIDEO_ENABLED",
                inCallFragment != null && inCallFragment.isVideoOn());
        startActivity(intent);
    }

    public void onSwitchCameraClicked(View view) {
        if (inCallFragment != null) {
            inCallFragment.switchCamera();
        }
    }

    public void onIncomingCallMuteClicked(View view) {
        if (callFragment != null) {
            // Has an effect only while the incoming-call presenter is active.
            callFragment.onCallConnected();
        }
    }

    public void onHideWebClicked(View view) {
        // Only one presenter is non-null at a time, so a click either toggles mute on the incoming
        // screen or toggles pinning in a call.
        if (callFragment != null) {
            callFragment.toggleMute();
        }
        if (inCallFragment != null) {
            inCallFragment.togglePinned();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) { //opened from call option menu
            // Computed once from currentCall before any case changes it, so it describes the call
            // that was shown when the list opened; currentCall must be non-null.
            boolean isInConf = AppUtils.isServerSideConferenceEnabled(this) ? CallUtils.isConferenceCall(currentCall) : currentCall.isInConference();
            switch (resultCode) {
                case 2: //opened when none active calls remaining
                    finish();
                    break;
                case 3: //opened from "more" button
                    // The position indexes getAllCalls; a position past the end leaves the screen
                    // unchanged.
                    int position = data.getIntExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CALL_POSITION", 0);
                    List<LinphoneCall> calls = getAllCalls();
                    if (position < calls.size()) {
                        LinphoneCall call = calls.get(position);
                        // Set now so code before the posted show already sees the chosen call;
                        // showCallFragment sets it again.
                        if (currentCall != call)
                            currentCall = call;
                        updateMicMuteState(CallUtils.hasVideo(call)); //set mic mute according to video status
                        postShowCall(call, CallUtils.hasVideo(call)); //show call
                    }
                    break;
                case 4: //one call ended
                    String callId = data.getStringExtra("com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D");
                    // If the reported call is already displayed, only its timer and menu are
                    // refreshed; otherwise it is shown after this callback.
                    LinphoneCall call = CallUtils.findCallById(core, callId);
                    if (currentCall != call) {
                        updateMicMuteState(CallUtils.hasVideo(call)); //set mic mute according to video status
                        postShowCall(call, CallUtils.hasVideo(call));
                    }
                    else {
                        onCallReady(currentCall); //reconstruct menu
                    }
                    // Leaving a conference resets the video agreement and pinning so no stale
                    // conference video state stays on the in-call screen.
                    if (isInConf) {
                        if (inCallFragment != null) {
                            inCallFragment.onVideoAgreement(false);
                            inCallFragment.setPinned(false);
                        }
                    }
                    break;
                case 5: //start consulting
                    String consltFromCallId = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID");
                    String consltToName = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME");
                    String consltToNumber = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER");
                    startConsultation(consltFromCallId, consltToName, consltToNumber);
                    break;
                case 6: //back to call/conference
                    // With server-side conferences the first paused call is shown, otherwise the
                    // first conference call; get(0) requires that list to be non-empty.
                    if (AppUtils.isServerSideConferenceEnabled(this)) {
                        postShowCurrentCall(getPausedCalls().get(0));
                    }
                    else {
                        postShowCurrentCall(getConferenceCalls().get(0));
                    }
                    break;
                case 7: //merge two calls
                    // Same lookup as case 4. A merged call that differs from the displayed one
                    // becomes current and is shown.
                    String mergeCallId = data.getStringExtra("com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D");
                    LinphoneCall mergeCall = CallUtils.findCallById(core, mergeCallId);
                    if (currentCall != mergeCall) {
                        currentCall = mergeCall;
                        postShowCurrentCall(currentCall);
                    }
                    else {
                        onCallReady(currentCall); //reconstruct menu
                    }
                    if (isInConf) {
                        if (inCallFragment != null) {
                            inCallFragment.onVideoAgreement(false);
                            inCallFragment.setPinned(false);
                        }
                    }
                    if (inCallFragment != null) {
                        inCallFragment.setControlsEnabled(true);
                    }
                    // Posted after any show runnable above, so the call is shown first and then
                    // the screen finishes if it is the task root.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ensureCallScreenOnTop()) {
                                finish();
                            }
                        }
                    });
                    break;
            }
        }
        else if (requestCode == 1) {
            // The transfer screen returns 5 to start a consultation with the chosen contact.
            if (resultCode == 5) {
                String consltFromCallId = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID");
                String consltToName = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME");
                String consltToNumber = data.getStringExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER");
                startConsultation(consltFromCallId, consltToName, consltToNumber);
            }
        }
    }

    public final void updateMicMuteState(boolean hasVideo) {
        if (inCallFragment != null) {
            // Unlike updateMicControlsFor, the user's speaker request is ignored: the speaker is
            // on only with video and no wired or Bluetooth headset.
            inCallFragment.setSpeakerEnabled(hasVideo && !AppUtils.isWiredHeadsetOn(this)
                    && !isBluetoothHeadsetConnected());
            inCallFragment.applyMute(core.isMicMuted());
        }
    }

    public final void handleCallIntent(Intent intent) {
        Timber.d("Display call from intent");

        // Chooses which call to display from the intent's extras.
        List<LinphoneCall> calls = getActiveCalls();

        // No active call leaves nothing to show, so the screen closes.
        if (calls.size() == 0) {
            Timber.d("no active calls. Invalid state");
            finish();
            return;
        }

        LinphoneCall activeCall = null;
        // CURRENT re-shows the already displayed call; it needs a currentCall, so on first
        // creation this branch is skipped.
        if (intent.hasExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT")
                && intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT", false)
                && currentCall != null) {
            postShowCurrentCall(currentCall);
        } else if (intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", false)) {

            //find new incoming call, which is the most recent call
            for (int i = calls.size() - 1; i >= 0; i--) {
                LinphoneCall call = calls.get(i);
                if (State.IncomingReceived == call.getState()) {
                    activeCall = call;
                    break;
                }
            }
            // When no call is still ringing in, the displayed call is shown as audio instead.
            if (activeCall == null) {
               showCallFragment(getDisplayedCall(), false);
            } else {
                showIncomingFragment(activeCall);
                if (calls.size() > 1) {
                    startArrowAnimation(); //animate arrows while there are > 1 calls
                }
            }
        } else if(intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", false)){
            activeCall = getDisplayedCall();
            // VIDEO_ENABLED marks the displayed call as video before it is shown.
            CallUtils.setVideoState(activeCall, true);
            showCallFragment(activeCall, true);
        } else {
            activeCall = getDisplayedCall();
            showCallFragment(activeCall, false);
        }

        // Unlike the onCreate listener, this one reads the core's current call and pushes degrees
        // itself without the deviceRotation cache. During creation onCreate replaces it right
        // after this method returns.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int newRotation = getWindowManager().getDefaultDisplay().getRotation();
                if (orientation != ORIENTATION_UNKNOWN) {
                    if (FrsipCallScreenActivity.this.orientation != newRotation && core != null
                            && core.getCurrentCall() != null) {
                        FrsipCallScreenActivity.this.orientation = newRotation;
                        final LinphoneCall currentCall = core.getCurrentCall();
                        if (currentCall.cameraEnabled() && currentCall.getCurrentParamsCopy().getVideoEnabled()) {
                            int rotation = 0;
                            // Maps Surface constants to degrees, for example ROTATION_90 to 90;
                            // any other value stays 0.
                            switch (newRotation) {
                                case Surface.ROTATION_0:
                                    rotation = 0;
                                    break;
                                case Surface.ROTATION_90:
                                    rotation = 90;
                                    break;
                                case Surface.ROTATION_180:
                                    rotation = 180;
                                    break;
                                case Surface.ROTATION_270:
                                    rotation = 270;
                                    break;
                            }
                            core.setDeviceRotation(rotation);
                            CallManager.getInstance().refreshCallParams();
                        }
                    }
                }
            }
        };

        // The extra is removed from this intent after use, so handling the same intent again does
        // not reopen the list.
        if (intent.getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST", false)) {
            openMoreCallsActivity();
            intent.removeExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST");
        }
    }

    public final void openMoreCallsActivity() {
        if (inCallFragment != null) {
            // Disabling controls makes the coming pause skip applyCallState.
            inCallFragment.setControlsEnabled(false);
        }
        Intent intent = new Intent(this, getMoreCallsClass());
        intent.putExtra("com.welsanor.call.more.FrsipMoreCallsActivity.CURRENT_CALL_ID", currentCall.getCallLog().getCallId());
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the list already on the stack instead of
        // stacking another. currentCall must be non-null for the call id.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 0);
    }

    public final void postShowCall(LinphoneCall call, boolean hasVideo) {
        // Posted so the fragment swap happens after the current callback, such as
        // onActivityResult, returns.
        handler.post(new PostShowCallRunnable(call, hasVideo));
    }

    private class PostShowCallRunnable implements Runnable {
        private LinphoneCall call;
        private boolean hasVideo;

        PostShowCallRunnable(LinphoneCall call, boolean hasVideo) {
            this.call = call;
            this.hasVideo = hasVideo;
        }

        @Override
        public void run() {
            // A null call, for example one not found by id, is ignored.
            if (call == null) return;
            showCallFragment(call, hasVideo);
        }
    }

    public final void postShowCurrentCall(LinphoneCall call) {
        handler.post(new PostShowCurrentCallRunnable(call));
    }

    private class PostShowCurrentCallRunnable implements Runnable {
        private LinphoneCall call;

        PostShowCurrentCallRunnable(LinphoneCall call) {
            this.call = call;
        }

        @Override
        public void run() {
            if (call == null) return;
            // The call's state at run time decides the screen: incoming-call presenter while it is
            // still ringing in, otherwise the in-call screen with its current video setting.
            if (call.getState() == State.IncomingReceived) {
                showIncomingFragment(call);
            } else {
                showCallFragment(call, call.getCurrentParams().getVideoEnabled());
            }
        }
    }

    public final List<LinphoneCall> getAllCalls() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        // An empty list is returned when the core is gone, so callers can test size without a null
        // check.
        return lc == null ? new ArrayList<LinphoneCall>() : CallUtils.getAllCalls(lc);
    }

    public final List<LinphoneCall> getActiveCalls() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        return lc == null ? new ArrayList<LinphoneCall>() : CallUtils.activeCalls(lc);
    }

    public final List<LinphoneCall> getPausedCalls() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        return lc == null ? new ArrayList<LinphoneCall>() : CallUtils.pausedCalls(lc);
    }

    public final List<LinphoneCall> getConferenceCalls() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        return lc == null ? new ArrayList<LinphoneCall>() : CallUtils.conferenceCalls(lc);
    }

    public final LinphoneCall getDisplayedCall() {
        // Picks a call in priority order: the core's current call, then a paused call (server-side
        // conference) or a conference call, then the service's current call, then the last active
        // call.
        LinphoneCall call = core.getCurrentCall();
        if (null == call) {
            LinphoneCall candidate = null;
            if (AppUtils.isServerSideConferenceEnabled(this)) {
                if (getPausedCalls().size() > 0) {
                    candidate = getPausedCalls().get(0);
                }
                if (null != candidate) call = candidate;
            }
            else {
                if (getConferenceCalls().size() > 0) {
                    candidate = getConferenceCalls().get(0);
                }
                // A conference call is used only while the core itself is in the conference.
                if (null != candidate && core.isInConference()) call = candidate;
            }
        }

        if (null == call  && getService() != null && getService().getCurrentCall() != null) {
            call = getService().getCurrentCall();
        }

        if (null == call) {
            // Takes the last active call; the list must be non-empty, which handleCallIntent and
            // onCallTerminated check before calling this.
            call = getActiveCalls().get(getActiveCalls().size() - 1);
        }

        return call;
    }

    public final boolean shouldSwitchToSpeaker(boolean videoEnabled) {
        // True only with video on, the speaker off and a Bluetooth headset connected;
        // updateVideoMode then routes to the earpiece instead of adjusting mic controls.
        return videoEnabled && !core.isSpeakerEnabled() && isBluetoothHeadsetConnected();
    }

    public final void updateCallTitle(LinphoneCall call) {
        if (call == null) return;
        List<LinphoneCall> conferencedAccount;
        // Server-side conference membership comes from CallUtils; otherwise from the call's own
        // conference flag.
        boolean isConference = AppUtils.isServerSideConferenceEnabled(this) ? CallUtils.isConferenceCall(call) : call.isInConference();
        if (isConference) {
            if (AppUtils.isServerSideConferenceEnabled(this)) {
                conferencedAccount = CallUtils.getConferenceParticipants(core);
            }
            else {
                conferencedAccount = CallUtils.conferenceCalls(core);
            }
            // The title holds the participant count. Example: three participants give the count 3
            // and names joined as "A, B, C".
            getSupportActionBar().setTitle(getString(R.string.conference_names, AppUtils.getAppName(this), conferencedAccount.size() + ""));
            String numbers = "";
            for (LinphoneCall account : conferencedAccount) {
                if (!numbers.isEmpty()) {
                    numbers = numbers + ", ";
                }
                numbers = numbers + CallManager.getRemoteDisplayName(this, account);
            }
            nameView.setText(numbers);
        } else {
            getSupportActionBar().setTitle(getString(R.string.call_title, AppUtils.getAppName(this)));
            String remoteName = CallManager.getRemoteDisplayName(this, call);
            nameView.setText(remoteName);
        }

    }

    public final void updateInCallControls(boolean videoEnabled) {
        if (inCallFragment != null) {
            // Shows the controls and then sets both video flags to the same value, so a video
            // request no longer counts as pending.
            inCallFragment.showControls();
            inCallFragment.onVideoAgreement(videoEnabled);
            inCallFragment.setVideoRequested(videoEnabled, false);
        }
    }

    public final void scheduleAudioRouteUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so routing happens after the current state callback.
                LinphoneManager.getInstance().routeToEarpiece();
            }
        });
    }

    public final void updateDeviceRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        LinphoneCallParams params = currentCall.getCurrentParams();
        int degrees = 0;
        // Only calls with video get a rotation; an audio call returns without changing
        // deviceRotation.
        boolean cameraEnabled = params != null && params.getVideoEnabled();
        if (!cameraEnabled) return;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Pushes only on change. Example: turning to landscape gives ROTATION_90, 90 differs from
        // 0, so the core is updated, call params refreshed and 90 cached.
        if (deviceRotation != degrees) {
            core.setDeviceRotation(degrees);
            CallManager.getInstance().refreshCallParams();
            deviceRotation = degrees;
        }
    }

    public final void startArrowAnimation() {
        AnimationSet toRightAnimationSet = new AnimationSet(true);
        // Each arrow slides 10% of its parent's width outward while fading from 0.9 to 0 over 1000
        // ms, repeating until clearArrowAnimations; the right arrow moves right and the left arrow
        // moves left.
        TranslateAnimation toRightTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        toRightTranslateAnimation.setDuration(1000);
        toRightTranslateAnimation.setRepeatCount(Animation.INFINITE);
        toRightAnimationSet.addAnimation(toRightTranslateAnimation);
        AlphaAnimation toRightAlphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        toRightAlphaAnimation.setDuration(1000);
        toRightAlphaAnimation.setRepeatCount(Animation.INFINITE);
        toRightAnimationSet.addAnimation(toRightAlphaAnimation);
        arrowToRight.requestLayout();
        arrowToRight.startAnimation(toRightAnimationSet);

        AnimationSet toLeftAnimationSet = new AnimationSet(true);
        TranslateAnimation toLeftTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        toLeftTranslateAnimation.setDuration(1000);
        toLeftTranslateAnimation.setRepeatCount(Animation.INFINITE);
        toLeftAnimationSet.addAnimation(toLeftTranslateAnimation);
        AlphaAnimation toLeftAlphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        toLeftAlphaAnimation.setDuration(1000);
        toLeftAlphaAnimation.setRepeatCount(Animation.INFINITE);
        toLeftAnimationSet.addAnimation(toLeftAlphaAnimation);
        arrowToLeft.requestLayout();
        arrowToLeft.setAnimation(toLeftAnimationSet);
    }

    public final void clearArrowAnimations() {
        arrowToRight.clearAnimation();
        arrowToLeft.clearAnimation();
    }

    public final void updateVideoMode(final boolean videoEnabled) {
        // Either routes audio to the earpiece, or posts a mic and speaker update that runs after
        // the current callback.
        boolean instantLoudSpeaker = shouldSwitchToSpeaker(videoEnabled);
        if (instantLoudSpeaker) {
            scheduleAudioRouteUpdate();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMicControlsFor(videoEnabled);
                }
            });
        }
    }

    public final void initSwipeButtons() {
        arrowToRight = findViewById(R.id.tvArrowToRight);
        arrowToLeft = findViewById(R.id.tvArrowToLeft);
        answerButton = findViewById(R.id.sbAnswer);
        declineButton = findViewById(R.id.sbDecline);

        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Integer division: a width of 1081 pixels gives 540.
        centerX = displayMetrics.widthPixels / 2;
        // The two buttons swipe in opposite directions from the shared centre and both report to
        // this activity's callbacks.
        answerButton.setRightToLeft(true);
        answerButton.setCenterPos(centerX);
        answerButton.setOnDetectCallEventListener(this);

        declineButton.setRightToLeft(false);
        declineButton.setCenterPos(centerX);
        declineButton.setOnDetectCallEventListener(this);
    }

    public final void handleRemoteCameraState(LinphoneCall call, String remoteCameraState) {
        Timber.d("DAUDIO, changeRemoteVideo(), remoteCameraState: %s", remoteCameraState);

        //remote rejected our video
        if ("video_declined".equals(remoteCameraState)) {
            // A declined video sets the peer's conference flag, which a later "video_accepted"
            // needs before it turns video back on.
            CallManager.getInstance().setConferenceFlagValue(call.getRemoteAddress().getUserName(), true);
            CallUtils.setVideoState(call, false);
            if (call.getCurrentParams().getVideoEnabled()) {
                call.enableCamera(false);
                enableVideo(call, false);
            }

            videoShown = false;
            CallManager.getInstance().setPeerDisplayName(call.getRemoteAddress().getUserName(), "video_declined");
        }

        //remote accepted our video
        else if ("video_accepted".equals(remoteCameraState)) {
            CallUtils.setVideoState(call, true);
            boolean videoEnabled = call.getCurrentParams().getVideoEnabled();
            boolean conferenceFlag = CallManager.getInstance().getConferenceFlag(call.getRemoteAddress().getUserName());
            // Video is re-enabled only when it is currently off and the peer had declined before,
            // as shown by the conference flag.
            if (!videoEnabled && conferenceFlag) {
                call.enableCamera(true);
                enableVideo(call, true);
            }

            CallManager.getInstance().setPeerDisplayName(call.getRemoteAddress().getUserName(), "video_accepted");
        }

        //store remote camera state for later usage
        CallManager.getInstance().setMessage(call.getRemoteAddress().getUserName(), remoteCameraState);

        //notify inCallFragment
        inCallFragment.handleVideoMessage(remoteCameraState);
    }

    public final boolean enableVideo(LinphoneCall call, final boolean enable) {
        // Without the permission that AppUtils.getMessagePermission reports, a toast is shown and
        // the call's params stay as they are.
        if (!AppUtils.getMessagePermission(getApplicationContext()).isGranted()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_video_call_permission), Toast.LENGTH_SHORT).show();
            return false;
        }
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        if (enable && lc != null) {
            // Enabling video also turns on the H264 payload when the core has it; a failure is
            // printed and the params update still runs.
            PayloadType videoPayloadType = lc.findPayloadType("H264");
            if (videoPayloadType != null) {
                try {
                    lc.enablePayloadType(videoPayloadType, enable);
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }
        }
        // A copy of the current params with only video changed is sent to the core; with no core,
        // nothing is sent yet true is still returned.
        LinphoneCallParams params = call.getCurrentParamsCopy();
        params.setVideoEnabled(enable);
        if (lc != null) {
            lc.updateCall(call, params);
        }
        return true;
    }

    public final void startConsultation(String consltFromCallId, String consltToName, String consltToNumber) {
        consultFromCallId = consltFromCallId;
        consultToName = consltToName;
        consultToNumber = consltToNumber;
        // The consultation call is video when the current call has video, and it is then marked as
        // video.
        if (currentCall.getCurrentParams().getVideoEnabled()) {
            CallMaker.startVideoCall(this, consultToNumber, consultToName);
            CallUtils.setVideoState(currentCall, true);
        } else {
            CallMaker.callWithName(this, consultToNumber, consultToName);
        }
    }

    public final void clearConsultationState(LinphoneCall call) {
        // Matches the shown call by user name against the stored number, then links it to the call
        // it was consulted from and clears all three fields so the link happens once.
        if (!consultToNumber.isEmpty() && call.getRemoteAddress().getUserName().equals(consultToNumber)) {
            CallManager.getInstance().linkPeers(consultFromCallId, call.getCallLog().getCallId());
            consultToName = consultToNumber = consultFromCallId = "";
        }
    }

    @Override
    public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
        // The INFO body is read as a string and searched for a docUrl element.
        parseDocUrl(call, info.getContent().getDataAsString());
    }

    public final void parseDocUrl(LinphoneCall call, String content) {
        final String DOC_URL_TAG = "docUrl";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name, so a prefixed docUrl element
            // also matches.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(content));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals(DOC_URL_TAG)) {
                        // Only the first docUrl element is used. Example: a body containing docUrl
                        // with text video_accepted calls handleRemoteCameraState(call,
                        // "video_accepted") and stops.
                        String urlTxt = xpp.nextText();
                        handleRemoteCameraState(call, urlTxt);
                        return;
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed or unreadable content is printed and otherwise ignored.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void updateVideoFromRemoteParams() {
        // Answers with video exactly when the remote offered video.
        if (currentCall.getRemoteParams().getVideoEnabled()) {
            setVideoEnabled2(true);
        } else {
            setVideoEnabled2(false);
        }
    }

    public final void setVideoEnabled2(boolean b) {
        if (callFragment == null) return;
        // The incoming presenter accepts with the given video choice, then the answer button
        // returns to its start position.
        callFragment.checkGsmCallAndAccept(b);
        answerButton.restorePosition();
    }

    public final boolean declineIncomingCall() {
        boolean declined = false;
        // Only a call still ringing in is declined; the result tells onBackPressed whether back
        // was consumed.
        if (currentCall != null && currentCall.getState() == State.IncomingReceived) {
            core.terminateCall(currentCall);
            onCallTerminated();
            declined = true;
        }
        return declined;
    }

    public final void showIncomingFragment(LinphoneCall call) {
        Timber.d("Incoming call received. Showing incoming fragment");
        // currentCall is set first so onControlsShown and onControlsHidden see IncomingReceived.
        currentCall = call;
        IncomingCallFragment incomingFragment = new IncomingCallFragment();
        inCallFragment = null;

        callQualityView.setVisibility(View.GONE);
        // The presenter drives the new IncomingCallFragment, which is then placed in the
        // container.
        callFragment = createIncomingFragment(this, incomingFragment, core, call, AppBuild.isTablet(), this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, incomingFragment);
        // commitAllowingStateLoss lets the swap happen even after the state has been saved, when a
        // plain commit would throw.
        transaction.commitAllowingStateLoss();
        // Shows the swipe answer and decline buttons for the incoming call.
        callOptionsLayout.setVisibility(View.VISIBLE);
    }

    public final void showCallFragment(LinphoneCall activeCall, boolean videoEnabled) {
        Timber.d("Call received. Showing call fragment");
        // Showing a call that matches a pending consultation links the two calls.
        clearConsultationState(activeCall);
        // Removed from the creating intent, which getIntent keeps returning, so a later re-read
        // does not treat it as incoming again.
        getIntent().removeExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING");
        currentCall = activeCall;
        CallFragment fragment = CallFragment.newInstance(getBackgroundColor());

        //update flag videoEnabled if necessary
        if (!videoEnabled && getIntent().getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", false)) {
            // The caller's false is upgraded to video only when the creating intent asked for
            // video, the core has video enabled and the call has video.
            if (core.isVideoEnabled() && CallUtils.hasVideo(activeCall)) {
                videoEnabled = true;
            }
        }

        // Clearing the incoming presenter keeps only one presenter active.
        callFragment = null;
        inCallFragment = createInCallFragment(this, fragment, core, activeCall, videoEnabled, AppBuild.isTablet(), getService(), this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, fragment);
        transaction.commit();


        //disable scrolling
        setToolbarScrollFlags(false);
        // Scrolling is disabled and the swipe options hidden for the in-call screen.
        callOptionsLayout.setVisibility(View.GONE);
    }

    public final void setToolbarScrollFlags(boolean enabled) {
        // Enabled gives SCROLL with ENTER_ALWAYS; disabled gives 0, which stops the views from
        // scrolling away.
        int flags = enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0;
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(flags);

        ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
        ViewGroup.LayoutParams timerParams = callTimer.getLayoutParams();
        // When the name or timer view is wrapped in a RelativeLayout, the wrapper's params take
        // the flags; that wrapper's params must be AppBarLayout.LayoutParams or the cast below
        // fails.
        nameParams = nameParams instanceof AppBarLayout.LayoutParams ? nameParams : ((RelativeLayout)nameView.getParent()).getLayoutParams();
        timerParams = timerParams instanceof AppBarLayout.LayoutParams ? timerParams : ((RelativeLayout)callTimer.getParent()).getLayoutParams();
        ((AppBarLayout.LayoutParams) nameParams).setScrollFlags(flags);
        ((AppBarLayout.LayoutParams) timerParams).setScrollFlags(flags);

        // Requests a new layout so the changed flags are applied.
        toolbar.getParent().requestLayout();
    }

    @Override
    public void onCallReady(LinphoneCall call) {
        if (call == null) return;

        // Stopped first so only the streaming case restarts it; the other cases show a fixed
        // label.
        callTimer.stop();
        // The checks run in order and the first matching state sets the label.
        if (CallManager.isOutgoing(call)) {
            callTimer.setText(R.string.calling);
        } else if (CallManager.isOutgoingRinging(call)) {
            callTimer.setText(R.string.ringing);
        } else if (CallManager.isIncoming(call)) {
            // The camera is kept off while a call is ringing in; the label says whether the remote
            // offers video.
            call.enableCamera(false);
            boolean isRemoteVideo = call.getRemoteParams().getVideoEnabled();
            if (isRemoteVideo) {
                callTimer.setText(R.string.call_incoming_video_call);
            } else {
                callTimer.setText(R.string.call_incoming_voice_call);
            }
        } else if (CallManager.isConnected(call)) {
            callTimer.setText(R.string.notification_connecting);
        } else if (CallManager.isPausedInCall(core, call)) {
            callTimer.setText(R.string.on_hold);
        } else if (CallManager.isEnded(call)) {
            callTimer.setText(R.string.call_ended);
        } else if (CallManager.isStreaming(call)) {
            // getDuration is in seconds. Example: 75 seconds gives a base of 75,000 ms before now,
            // so the timer reads 01:15.
            long timeInSeconds = call.getDuration();
            boolean isRemoteOnHold = CallUtils.isRemoteOnHold(this, call);
            if (isRemoteOnHold) {
                // While the remote holds the call, elapsed time is measured from CallManager's
                // stored timestamp in milliseconds instead of the call's duration.
                long fundationTimeStamp = CallManager.getInstance().getTimestamp();
                long callLasts = System.currentTimeMillis() - fundationTimeStamp;
                timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(callLasts);
            }
            callTimer.setBase(SystemClock.elapsedRealtime() - timeInSeconds * 1000);
            callTimer.start();
        }

        // Invalidation refreshes the more-calls badge through onPrepareOptionsMenu.
        supportInvalidateOptionsMenu();
    }

    public final void askCallPermission(final boolean showSettings) {
        // Permission type 4 is the same type that updatePermissionLayout checks.
        if (PermissionUtils.hasPermissionsForType(this, 4)) {
            Timber.d("Call Permission already granted. No need to check and ask again.");
            return;
        }

        // The preview is cleared while the permission is missing.
        if (!PermissionUtils.hasPermissionsForType(this, 4)) {
            if (inCallFragment != null) {
                inCallFragment.clearPreviewWindow();
            }
        }

        // Each outcome refreshes the banner. Granting also rebuilds the video views and reapplies
        // the streams-running video state.
        getFragment().requestPermission(4, new PermissionsValidator.PermissionResponseRational() {
            @Override
            public void onPermissionGranted() {
                if (inCallFragment != null) {
                    inCallFragment.refreshVideoViews();
                    handleStreamsRunningState();
                }
                updatePermissionLayout();
            }

            @Override
            public void onPermissionDenied() {
                updatePermissionLayout();
                if (inCallFragment != null) {
                    inCallFragment.clearPreviewWindow();
                    inCallFragment.refreshVideoViews();
                }
            }

            @Override
            public void showRationale() {
                updatePermissionLayout();
                if (inCallFragment != null) {
                    inCallFragment.clearPreviewWindow();
                    inCallFragment.refreshVideoViews();
                }
                // Only a user tap on the banner opens the app's settings screen, started with
                // request code 99.
                if (showSettings) {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivityForResult(intent, 99);
                }
            }
        });
    }

    public final void handleStreamsRunningState() {
        // Applies only once streams are running on the displayed call.
        if (currentCall == null || currentCall.getState() != State.StreamsRunning) {
            return;
        }

        boolean isRemoteOnHold = CallUtils.isRemoteOnHold(this, currentCall);
        // Video counts as on only when the call has video and the remote has not put it on hold.
        final boolean videoEnabled = CallUtils.hasVideo(currentCall) && !isRemoteOnHold;

        if (videoEnabled) {
            //try to enable video switch button
            if (!currentCall.cameraEnabled() && currentCall.getCurrentParams() != null && !currentCall.getCurrentParams().getVideoEnabled()) {
                // Turns video on when both the camera and the current video params are off.
                enableVideo(currentCall, true);
            }
        }

        // Controls are updated before the audio route so the presenter already reflects video when
        // mic controls are applied.
        updateInCallControls(videoEnabled);
        updateVideoMode(videoEnabled);
    }
}
