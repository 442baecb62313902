/*
 * Drives the app's call features end to end under Robolectric: signIn() from AppHost opens the
 * main screen, the tests type digits on the dialer and press keys, and the call screen the app
 * starts is built with AppHost.start. Other parties are separate cores from AppHost.farEnd; the
 * tests call iterate() on them to process SIP traffic and poll the app's core with AppHost.waitFor
 * until it reaches a state. The server is started once for the whole class, and the
 * LinphoneManager core is shared across tests, so state such as call logs carries over from one
 * test to the next. Helpers build on each other: ring() leads to answered(), which consultation()
 * and the transfer tests reuse.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.activities.CallScreenActivity;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call jobs from the dialer tab after sign-in, on the stand-in SIP engine (stubs/) and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest extends HostedTestBase {

    /**
     * Runs once for all tests. Each account string starts with the sign-in name and password that
     * signIn() uses later.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B");
    }

    /** Types the digits on the dialer's pad, key by key. */
    static void type(Activity main, String digits) {
        // Each character must match the text of a button under the Dialer view; assertTrue fails
        // on the first key that is not found or whose click is not handled.
        for (char c : digits.toCharArray()) {
            assertTrue(press(main.findViewById(R.id.Dialer), String.valueOf(c)));
        }
    }

    /**
     * Depth-first search in child order that clicks the first Button whose text equals the key and
     * returns performClick's result, or false when none matches.
     */
    private static boolean press(ViewGroup group, String key) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(key)) {
                return v.performClick();
            }
            // A false from a subtree, whether nothing matched or the click was not handled, lets
            // the search go on with the next child.
            if (v instanceof ViewGroup && press((ViewGroup) v, key)) {
                return true;
            }
        }
        return false;
    }

    /** Types the number on the main screen and presses the call key; the host runs the call service the app starts. */
    private static Activity dial(Activity main, String number, int key) throws Exception {
        // Dialing is done from the main screen only.
        assertEquals(MainActivity.class, main.getClass());
        type(main, number);
        // The key is a view id, such as the audio or video call key.
        main.findViewById(key).performClick();
        // Runs posted work, so the call service start is recorded before callScreen() polls for
        // it.
        idle();
        return callScreen(main);
    }

    /** The core reports a call from its own thread: the services it starts run until one opens the call screen. */
    static android.content.Intent callScreenIntent(Activity main) throws Exception {
        // Polls for up to 10 s. Each round starts the services the app queued, so the call service
        // runs and the core's callback can start the call screen.
        assertTrue(AppHost.waitFor(() -> {
            try {
                AppHost.startServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Peeking leaves the intent queued. An intent without a component is removed, so a
            // call screen intent behind it shows up in the next round.
            android.content.Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(main).getNextStartedActivity(); // the system's permission request
            }
            return next != null && next.getComponent() != null;
        }, 10000));
        // Consumes the intent the last peek found.
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity callScreen(Activity main) throws Exception {
        // onTop() makes the ActivityManager report this screen at the top of the app's task, above
        // MainActivity.
        Activity screen = AppHost.start(callScreenIntent(main));
        onTop(screen);
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dialingANumberOpensTheCallScreenAndHangingUpEndsTheCall() throws Exception {
        Activity main = signIn("alice", "secret");
        Activity screen = dial(main, "1002", R.id.flAudioCall);
        // The name field shows the dialed number, and the timer shows the calling text right after
        // dialing.
        assertEquals("1002", text(screen, R.id.tvName));
        assertEquals(screen.getString(R.string.calling), text(screen, R.id.cTimer));
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("1002", call.getRemoteAddress().getUserName());
        assertEquals(CallDirection.Outgoing, call.getDirection());
        // The audio key places a call without video.
        assertEquals(false, call.getCurrentParams().getVideoEnabled());

        screen.findViewById(R.id.flEndCall).performClick();
        // the core has let the call go when the screen counts the calls left, so it opens no list of other calls
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
        // The finished call is in the core's log with the dialed number as its target.
        LinphoneCallLog log = LinphoneManager.getCore().getCallLogs()[0];
        assertEquals("1002", log.getTo().getUserName());
        // The screen finishes asynchronously, so this polls for up to 5 s.
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        android.content.Intent next;
        // Drains every activity intent recorded on the application and fails on any that opens the
        // list of other calls.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent().getClassName()
                    .equals(com.welsanor.frsipMobile.indosat.call.more.MoreCallsActivity.class.getName()));
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void muteAndSpeakerChangeTheCallsAudio() throws Exception {
        Activity screen = dial(signIn("alice", "secret"), "1002", R.id.flAudioCall);
        LinphoneCore core = LinphoneManager.getCore();
        // A new call starts with the microphone on and the speaker off.
        assertFalse(core.isMicMuted());
        assertFalse(core.isSpeakerEnabled());

        // Each key toggles its setting; idling after a click applies the posted change before the
        // check.
        screen.findViewById(R.id.flMute).performClick();
        idle();
        assertTrue(core.isMicMuted());
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertTrue(core.isSpeakerEnabled());

        // Pressing both keys again toggles them back, checked after a single idle.
        screen.findViewById(R.id.flMute).performClick();
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertFalse(core.isMicMuted());
        assertFalse(core.isSpeakerEnabled());
    }

    @Test
    public void pluggingAWiredHeadsetInTakesTheCallOffTheSpeaker() throws Exception {
        Activity screen = dial(signIn("alice", "secret"), "1002", R.id.flAudioCall);
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertTrue(LinphoneManager.getCore().isSpeakerEnabled());
        // the system's plug broadcast for a wired headset, to the receiver the manager registered for it (the host
        // keeps the manager of this class's first test, registered on that test's application)
        LinphoneManager.getInstance().headsetReceiver.onReceive(RuntimeEnvironment.getApplication(),
                new android.content.Intent(android.media.AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(LinphoneManager.getCore().isSpeakerEnabled());
    }

    @Test
    public void theSpeakerKeyMovesCallAudioBetweenABluetoothHeadsetAndTheSpeaker() throws Exception {
        // a Bluetooth headset is connected
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // Enables the adapter, gives a headset proxy one connected device and registers that proxy
        // for the HEADSET profile, so the app finds a connected headset.
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothHeadset headset = org.robolectric.shadow.api.Shadow.newInstanceOf(
                android.bluetooth.BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(android.bluetooth.BluetoothProfile.HEADSET, headset);
        Activity main = signIn("alice", "secret");
        // the signed-in app comes to the foreground (the process lifecycle's ON_START): it connects the headset profile
        ((org.linphone.RootApplication) RuntimeEnvironment.getApplication()).onAppForegrounded();
        // an answered call from the far end (an answered outgoing one would become the dialer's redial number)
        Activity screen = answered(main, AppHost.farEnd("1002"));
        idle();
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // During the answered call, audio is in communication mode and routed to the Bluetooth
        // headset over SCO, not to the speaker.
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isBluetoothScoOn());
        assertFalse(audio.isSpeakerphoneOn());

        // The first press moves audio from the headset to the speaker; the second press below
        // moves it back.
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertFalse(audio.isBluetoothScoOn());
        assertTrue(audio.isSpeakerphoneOn());

        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertTrue(audio.isBluetoothScoOn());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void theCallKeyWithNoNumberAndNoEarlierCallPlacesNoCall() throws Exception {
        Activity main = signIn("alice", "secret");
        // no earlier call: the core this class's other tests called on forgets their logs
        java.lang.reflect.Field logs = LinphoneManager.getCore().getClass().getDeclaredField("callLogs");
        logs.setAccessible(true);
        ((List<?>) logs.get(LinphoneManager.getCore())).clear();
        // With no digits typed and no earlier call, the call key is pressed.
        main.findViewById(R.id.flAudioCall).performClick();
        idle();
        // Runs any service the key started, so a CallService would appear in AppHost.services if
        // one had been started.
        AppHost.startServices();
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
        // The address field stays empty: no earlier number is filled in.
        assertEquals("", text(main, R.id.Adress));
        assertNull(AppHost.services.get(com.welsanor.frsipMobile.indosat.call.CallService.class));
    }

    /** The far end calls the signed-in user; the host runs the call service the app starts. */
    private static Activity ring(Activity main, LinphoneCore bob) throws Exception {
        // The far end invites the address of the app's default proxy config, the signed-in
        // account, and the test polls until the app's core has exactly one call in
        // IncomingReceived.
        LinphoneCore core = LinphoneManager.getCore();
        bob.inviteAddressWithParams(core.getDefaultProxyConfig().getAddress(), bob.createCallParams(null));
        assertTrue(AppHost.waitFor(() -> core.getCallsNb() == 1
                && core.getCalls()[0].getState() == LinphoneCall.State.IncomingReceived, 5000));
        // The incoming call then opens the call screen.
        return callScreen(main);
    }

    /** Drags a swipe button of the incoming screen from one edge of the screen to the other. */
    /** The device reports the call screen in the app's task, above the main screen. */
    private static void onTop(Activity screen) {
        // One running task with MainActivity at its base and the call screen on top; setTasks
        // replaces any earlier list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(screen, MainActivity.class);
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private static void swipe(Activity screen, int id, boolean toRight) {
        View button = screen.findViewById(id);
        // Down at one edge and up at the other, 10 px from the top, with no move events in
        // between. On a 720 px wide display a right swipe goes down at x=0 and up at x=720; a left
        // swipe goes from 720 to 0.
        float left = 0;
        float right = screen.getResources().getDisplayMetrics().widthPixels;
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                toRight ? left : right, 10, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_UP,
                toRight ? right : left, 10, 0));
        idle();
    }

    @Test
    public void aCallFromAnotherAccountShowsTheCallerAndAnsweringConnectsIt() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        Activity screen = ring(main, bob);
        // The incoming screen shows the caller's number, and the app's call is incoming and still
        // ringing.
        assertEquals("1002", text(screen, R.id.tvName));
        LinphoneCall call = LinphoneManager.getCore().getCalls()[0];
        assertEquals(CallDirection.Incoming, call.getDirection());
        assertEquals(LinphoneCall.State.IncomingReceived, call.getState());

        // Swiping the answer button right accepts the call. The local side reaches Connected
        // first; the far end must iterate to process the answer before both sides are streaming.
        swipe(screen, R.id.sbAnswer, true);
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.Connected, 5000));
        bob.iterate();
        assertEquals(LinphoneCall.State.StreamsRunning, bob.getCalls()[0].getState());
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.StreamsRunning, 5000));
    }

    @Test
    public void rejectingACallDeclinesItAndTheCoreReportsItEnded() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        Activity screen = ring(main, bob);
        LinphoneCall out = bob.getCalls()[0];
        // The decline button is swiped left. The app's core drops the call and logs it as
        // declined; after iterating, the far end's call is released and also logged as declined.
        swipe(screen, R.id.sbDecline, false);
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000));
        assertEquals(LinphoneCallLog.CallStatus.Declined, LinphoneManager.getCore().getCallLogs()[0].getStatus());
        bob.iterate();
        assertEquals(LinphoneCall.State.CallReleased, out.getState());
        assertEquals(LinphoneCallLog.CallStatus.Declined, bob.getCallLogs()[0].getStatus());
    }

    /** The far end calls the signed-in user, who answers on the incoming screen; returns the call screen. */
    private static Activity answered(Activity main, LinphoneCore bob) throws Exception {
        // Ring, swipe to answer, then wait for Connected and, once the far end has iterated, for
        // StreamsRunning.
        Activity screen = ring(main, bob);
        swipe(screen, R.id.sbAnswer, true);
        LinphoneCall call = LinphoneManager.getCore().getCalls()[0];
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.Connected, 5000));
        bob.iterate();
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.StreamsRunning, 5000));
        return screen;
    }

    @Test
    public void holdPausesTheAnsweredCallAndAgainResumesIt() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        Activity screen = answered(main, bob);
        LinphoneCall call = LinphoneManager.getCore().getCalls()[0];

        // Hold pauses the call locally, and after iterating the far end sees it paused by the
        // remote side. The video key is disabled while the call is held and enabled again once it
        // is resumed.
        screen.findViewById(R.id.flHold).performClick();
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.Paused, 5000));
        bob.iterate();
        assertEquals(LinphoneCall.State.PausedByRemote, bob.getCalls()[0].getState());
        assertFalse(screen.findViewById(R.id.flVideo).isEnabled());

        screen.findViewById(R.id.flHold).performClick();
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.StreamsRunning, 5000));
        bob.iterate();
        assertEquals(LinphoneCall.State.StreamsRunning, bob.getCalls()[0].getState());
        assertTrue(screen.findViewById(R.id.flVideo).isEnabled());
    }

    @Test
    public void digitsPressedOnTheInCallDialpadReachTheFarEnd() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        Activity screen = answered(main, bob);
        screen.findViewById(R.id.flDialpad).performClick();
        // The dialpad key opens the in-call dialpad activity.
        Activity dialpad = AppHost.next(screen, 5000);
        assertEquals(com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.class, dialpad.getClass());
        // Keys are pressed with raw down/up touch events at (1,1); the pad shows the digits in
        // order.
        for (int id : new int[] {R.id.btnDigit1, R.id.btnDigitStar, R.id.btnDigit0, R.id.btnDigitHash}) {
            View key = dialpad.findViewById(id);
            key.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals("1*0#", text(dialpad, R.id.tvDigits));
        // Each poll lets the far end process incoming DTMF until it has collected four characters.
        assertTrue(AppHost.waitFor(() -> {
            bob.iterate();
            return AppHost.farEndDtmf.length() == 4;
        }, 5000));
        assertEquals("1*0#", AppHost.farEndDtmf.toString());
    }

    @Test
    public void theVideoKeyPlacesAVideoCallThatTheFarEndAnswers() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        type(main, "1002");
        // The video key places a call with video in its current params, and the far end sees video
        // in the offer.
        main.findViewById(R.id.flVideoCall).performClick();
        idle();
        Activity screen = callScreen(main);
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertTrue(call.getCurrentParams().getVideoEnabled());
        bob.iterate();
        LinphoneCall in = bob.getCalls()[0];
        assertTrue(in.getRemoteParams().getVideoEnabled());
        // The far end accepts with params made from the incoming call, which keeps the offered
        // video.
        bob.acceptCallWithParams(in, bob.createCallParams(in));
        assertTrue(AppHost.waitFor(() -> call.getState() == LinphoneCall.State.StreamsRunning, 5000));
        assertEquals("1002", text(screen, R.id.tvName));
    }

    @Test
    public void theVideoButtonTurnsVideoOnAndOffInTheAnsweredCall() throws Exception {
        Activity main = signIn("alice", "secret");
        // the user grants what the app asks for video: camera, microphone, audio settings and calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.CALL_PHONE);
        LinphoneCore bob = AppHost.farEnd("1002");
        bob.setVideoPolicy(false, true); // the far end takes up video as soon as it is offered
        Activity screen = answered(main, bob);
        LinphoneCall call = LinphoneManager.getCore().getCalls()[0];
        // The answered call starts without video.
        assertFalse(call.getCurrentParams().getVideoEnabled());
        View placeholder = screen.findViewById(R.id.flPlaceHolder);

        // The video key adds video; the wait covers both video enabled and the call back in
        // StreamsRunning after the update.
        screen.findViewById(R.id.flVideo).performClick();
        assertTrue(AppHost.waitFor(() -> call.getCurrentParams().getVideoEnabled()
                && call.getState() == LinphoneCall.State.StreamsRunning, 5000));
        bob.iterate();
        assertTrue(bob.getCalls()[0].getRemoteParams().getVideoEnabled());
        assertTrue(AppHost.waitFor(() -> placeholder.getVisibility() == View.GONE, 5000)); // the video shows

        // off, once the key answers again (a second later): the camera stops, the call keeps its video stream, and the
        // screen shows the caller's placeholder again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.findViewById(R.id.flVideo).performClick();
        idle();
        // Turning video off stops only the camera: the call's params still have video enabled.
        assertFalse(call.cameraEnabled());
        assertTrue(call.getCurrentParams().getVideoEnabled());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    /** Opens the transfer screen from the call screen, types the number into its dialpad's editor and picks how. */
    private static Activity transferTo(Activity screen, String number, int how) throws Exception {
        // The last argument is a dialog button: the tests use BUTTON_NEGATIVE for a blind transfer
        // and BUTTON_POSITIVE for a consultative one.
        screen.findViewById(R.id.flTransfer).performClick();
        idle();
        Activity transfer = AppHost.next(screen, 5000);
        assertEquals(com.welsanor.call.transfer.TransferCallActivity.class, transfer.getClass());
        transfer.findViewById(R.id.bTransferDialpad).performClick();
        idle();
        // The latest dialog is the number editor that the dialpad button opened; the cast fails if
        // it is not an AppCompat AlertDialog.
        androidx.appcompat.app.AlertDialog editor =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.edtTransfer)).setText(number);
        editor.getButton(how).performClick();
        idle();
        return transfer;
    }

    @Test
    public void aBlindTransferHandsTheCallerToTheNumberTypedAndEndsTheCall() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        LinphoneCore carol = AppHost.farEnd("1003");
        Activity screen = answered(main, bob);
        // A blind transfer ends all of the app's calls, and the target receives a call from the
        // original caller, 1002.
        Activity transfer = transferTo(screen, "1003", android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000));
        bob.iterate();
        carol.iterate();
        LinphoneCall referred = carol.getCalls()[0];
        assertEquals(LinphoneCall.State.IncomingReceived, referred.getState());
        assertEquals("1002", referred.getRemoteAddress().getUserName());
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        assertTrue(AppHost.waitFor(transfer::isFinishing, 5000)); // the transferred call's end closes it
    }

    /**
     * Bob's answered call, then a consultative transfer to carol: the call screen shows the consultation call, which
     * carol answers once the test has looked at the screen while it rings.
     */
    private static Activity consultation(Activity main, LinphoneCore bob, LinphoneCore carol,
            java.util.function.Consumer<Activity> ringing)
            throws Exception {
        Activity screen = answered(main, bob);
        Activity transfer = transferTo(screen, "1003", android.content.DialogInterface.BUTTON_POSITIVE);
        // Hands the transfer screen's result code and intent to the call screen, as the system
        // would on its return.
        shadowOf(screen).receiveResult(transfer.getIntent(), shadowOf(transfer).getResultCode(),
                shadowOf(transfer).getResultIntent());
        idle();
        // the consultation call opens the call screen again: Android hands the running single-task screen the intent
        ((com.welsanor.call.FrsipCallScreenActivity) screen).onNewIntent(callScreenIntent(main));
        idle();
        // Two calls now: the original one and the consultation call to 1003, which is the current
        // call.
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 2, 5000));
        LinphoneCall consult = LinphoneManager.getCore().getCurrentCall();
        assertEquals("1003", consult.getRemoteAddress().getUserName());
        // The ringing check runs only once the consultation call rings; then the target answers
        // with default params and the call is awaited in StreamsRunning.
        assertTrue(AppHost.waitFor(() -> consult.getState() == LinphoneCall.State.OutgoingRinging, 5000));
        idle();
        ringing.accept(screen);
        carol.iterate();
        carol.acceptCallWithParams(carol.getCalls()[0], null);
        assertTrue(AppHost.waitFor(() -> consult.getState() == LinphoneCall.State.StreamsRunning, 5000));
        carol.iterate();
        idle();
        return screen;
    }

    /** Once alice's phone has no call left, bob and carol talk to each other. */
    private static void joined(LinphoneCore bob, LinphoneCore carol) {
        // The app's core drops both calls; after both far ends iterate, the target's call is with
        // 1002 and streaming.
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000));
        bob.iterate();
        carol.iterate();
        LinphoneCall joined = carol.getCalls()[0];
        assertEquals("1002", joined.getRemoteAddress().getUserName());
        assertEquals(LinphoneCall.State.StreamsRunning, joined.getState());
    }

    @Test
    public void aConsultativeTransferCallsTheTargetFirstAndThenJoinsTheCallerToIt() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        LinphoneCore carol = AppHost.farEnd("1003");
        // while carol's phone rings the caller cannot be handed over yet
        Activity screen = consultation(main, bob, carol,
                ringing -> assertEquals(View.GONE, ringing.findViewById(R.id.btnTransfer).getVisibility()));
        TextView complete = screen.findViewById(R.id.btnTransfer);
        assertEquals(View.VISIBLE, complete.getVisibility());
        // Once the target has answered, the button is shown with the held caller's number in its
        // label.
        assertEquals("Transfer 1002 to this call", complete.getText().toString());
        complete.performClick();
        joined(bob, carol);
    }

    @Test
    public void theCallListsTransferKeyJoinsTheHeldCallerToTheConsultedCallPickedOnTheActiveCallsTab() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        LinphoneCore carol = AppHost.farEnd("1003");
        Activity screen = consultation(main, bob, carol, ringing -> { });
        Activity list = callList(screen);
        // Row 0 is the held original caller.
        assertEquals("1002", text(row(list, 0).findViewById(R.id.tvSubTitle)));
        row(list, 0).findViewById(R.id.flTransfer).performClick();
        // The row's transfer key opens the transfer screen; get() fails if it shows no contact
        // picker fragment.
        Activity transfer = AppHost.next(list, 5000);
        // the first tab (Active calls) lists the other call: carol's
        androidx.fragment.app.Fragment tab = ((androidx.fragment.app.FragmentActivity) transfer)
                .getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.ContactPickerFragment).findFirst().get();
        androidx.recyclerview.widget.RecyclerView active = tab.getView().findViewById(R.id.rvContacts);
        // The RecyclerView creates its view holders only after it is measured and laid out, here
        // at exactly 720 by 1280 px.
        active.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        active.layout(0, 0, 720, 1280);
        // The active calls tab lists one entry, the other call.
        assertEquals(1, active.getAdapter().getItemCount());
        active.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog joins the held caller with the consulted party.
        joined(bob, carol);
        idle();
    }

    /** Opens the call list from the call screen's toolbar and returns it. */
    private static Activity callList(Activity screen) throws Exception {
        ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_more)
                .getActionView().performClick();
        Activity list = AppHost.next(screen, 5000);
        assertEquals(com.welsanor.frsipMobile.indosat.call.more.MoreCallsActivity.class, list.getClass());
        return list;
    }

    private static View row(Activity list, int position) {
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.rvCallsList);
        // Returns the row's item view; findViewHolderForAdapterPosition gives null for a position
        // that is not laid out.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int holdIcon(Activity list, int position) {
        // Reads the resource id that the row's hold icon drawable was created from.
        return shadowOf(((android.widget.ImageView) row(list, position).findViewById(R.id.ivHold)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void theCallListShowsTwoCallsSwitchesBetweenThemAndMergesThemIntoAConference() throws Exception {
        Activity main = signIn("alice", "secret");
        LinphoneCore bob = AppHost.farEnd("1002");
        LinphoneCore carol = AppHost.farEnd("1003");
        Activity screen = answered(main, bob);
        LinphoneCore core = LinphoneManager.getCore();
        LinphoneCall first = core.getCalls()[0];
        // A second call is placed from the main screen while the first is answered, and the
        // running call screen receives it through onNewIntent.
        type(main, "1003");
        main.findViewById(R.id.flAudioCall).performClick();
        idle();
        ((com.welsanor.call.FrsipCallScreenActivity) screen).onNewIntent(callScreenIntent(main));
        idle();
        assertTrue(AppHost.waitFor(() -> core.getCallsNb() == 2, 5000));
        carol.iterate();
        carol.acceptCallWithParams(carol.getCalls()[0], null);
        LinphoneCall second = core.getCalls()[1];
        assertTrue(AppHost.waitFor(() -> second.getState() == LinphoneCall.State.StreamsRunning, 5000));
        // Once the second call is streaming, the first one is paused.
        assertEquals(LinphoneCall.State.Paused, first.getState());

        Activity list = callList(screen);
        assertEquals("1002", text(row(list, 0).findViewById(R.id.tvSubTitle)));
        assertEquals("1003", text(row(list, 1).findViewById(R.id.tvSubTitle)));
        // the held call's hold key offers to resume it, the running one's to hold it
        assertEquals(R.drawable.ic_more_resume, holdIcon(list, 0));
        assertEquals(R.drawable.ic_more_hold, holdIcon(list, 1));
        // picking the held call resumes it and holds the other
        row(list, 0).performClick();
        assertTrue(AppHost.waitFor(() -> first.getState() == LinphoneCall.State.StreamsRunning, 5000));
        assertEquals(LinphoneCall.State.Paused, second.getState());

        // the held call's key resumes it and holds the other
        list = callList(screen);
        // Row 1, the call now held, shows the resume icon.
        assertEquals(R.drawable.ic_more_resume, holdIcon(list, 1));
        row(list, 1).findViewById(R.id.flHold).performClick();
        assertTrue(AppHost.waitFor(() -> second.getState() == LinphoneCall.State.StreamsRunning, 5000));
        assertEquals(LinphoneCall.State.Paused, first.getState());

        idle();
        // Merging from row 0 puts both calls into one conference with three participants, and both
        // far ends are streaming once they have iterated.
        row(list, 0).findViewById(R.id.flMerge).performClick();
        idle();
        assertTrue(first.isInConference() && second.isInConference());
        assertEquals(3, core.getConferenceSize());
        assertEquals(LinphoneCall.State.StreamsRunning, second.getState());
        bob.iterate();
        carol.iterate();
        assertEquals(LinphoneCall.State.StreamsRunning, bob.getCalls()[0].getState());
        assertEquals(LinphoneCall.State.StreamsRunning, carol.getCalls()[0].getState());
    }
}
