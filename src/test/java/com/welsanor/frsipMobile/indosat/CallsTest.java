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

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B");
    }

    /** Types the digits on the dialer's pad, key by key. */
    static void type(Activity main, String digits) {
        for (char c : digits.toCharArray()) {
            assertTrue(press(main.findViewById(R.id.Dialer), String.valueOf(c)));
        }
    }

    private static boolean press(ViewGroup group, String key) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(key)) {
                return v.performClick();
            }
            if (v instanceof ViewGroup && press((ViewGroup) v, key)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in, types the number and presses the call key; the host runs the call service the app starts. */
    private static Activity dial(String number, int key) throws Exception {
        Activity main = signIn("alice", "secret");
        assertEquals(MainActivity.class, main.getClass());
        type(main, number);
        main.findViewById(key).performClick();
        idle();
        AppHost.startServices();
        Activity screen = AppHost.next(main, 10000);
        assertEquals(CallScreenActivity.class, screen.getClass());
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dialingANumberOpensTheCallScreenAndHangingUpEndsTheCall() throws Exception {
        Activity screen = dial("1002", R.id.flAudioCall);
        assertEquals("1002", text(screen, R.id.tvName));
        assertEquals(screen.getString(R.string.calling), text(screen, R.id.cTimer));
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        assertEquals("1002", call.getRemoteAddress().getUserName());
        assertEquals(CallDirection.Outgoing, call.getDirection());
        assertEquals(false, call.getCurrentParams().getVideoEnabled());

        // the device reports the call screen in the app's task, above the main screen
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(screen, MainActivity.class);
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        screen.findViewById(R.id.flEndCall).performClick();
        AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000);
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
        LinphoneCallLog log = LinphoneManager.getCore().getCallLogs()[0];
        assertEquals("1002", log.getTo().getUserName());
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
    }

    @Test
    public void muteAndSpeakerChangeTheCallsAudio() throws Exception {
        Activity screen = dial("1002", R.id.flAudioCall);
        LinphoneCore core = LinphoneManager.getCore();
        assertFalse(core.isMicMuted());
        assertFalse(core.isSpeakerEnabled());

        screen.findViewById(R.id.flMute).performClick();
        idle();
        assertTrue(core.isMicMuted());
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertTrue(core.isSpeakerEnabled());

        screen.findViewById(R.id.flMute).performClick();
        screen.findViewById(R.id.flSpeaker).performClick();
        idle();
        assertFalse(core.isMicMuted());
        assertFalse(core.isSpeakerEnabled());
    }

    @Test
    public void theCallKeyWithNoNumberAndNoEarlierCallPlacesNoCall() throws Exception {
        Activity main = signIn("alice", "secret");
        main.findViewById(R.id.flAudioCall).performClick();
        idle();
        AppHost.startServices();
        assertEquals(0, LinphoneManager.getCore().getCallsNb());
        assertEquals("", text(main, R.id.Adress));
        assertNull(AppHost.services.get(com.welsanor.frsipMobile.indosat.call.CallService.class));
    }
}
