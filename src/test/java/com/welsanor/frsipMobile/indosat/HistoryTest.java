package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call history, voicemail and keep-alive jobs from the main screen after sign-in, on the stand-in SIP engine
 * (stubs/) and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B");
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.tearDown();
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

    /** Types the number on the dialer, calls, and ends the call on the call screen. */
    private static void callAndHangUp(Activity main, String number) throws Exception {
        for (char c : number.toCharArray()) {
            assertTrue(press(main.findViewById(R.id.Dialer), String.valueOf(c)));
        }
        main.findViewById(R.id.flAudioCall).performClick();
        idle();
        AppHost.startServices();
        Activity screen = AppHost.next(main, 10000);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(screen, MainActivity.class);
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        screen.findViewById(R.id.flEndCall).performClick();
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000));
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        // the call screen's list of the other calls (the stand-in ends a call after the screen looks), not followed
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The numbers the history list's rows show, top first. */
    private static List<String> rows(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(text(list.getAdapter().getView(i, null, list), R.id.tvNumber));
        }
        return numbers;
    }

    @Test
    public void callsMadeOnTheDialerAreListedNewestFirstUpToTheSetSizeAndTheDetailCallsBack() throws Exception {
        Activity main = signIn("alice", "secret");
        callAndHangUp(main, "1002");
        Thread.sleep(10); // the list orders by the calls' start times
        callAndHangUp(main, "1003");
        main.findViewById(R.id.menu_history_layout).performClick();
        idle();
        ListView list = main.findViewById(R.id.historyList);
        assertEquals(List.of("1003", "1002"), rows(list));

        list.getAdapter().getView(1, null, list).findViewById(R.id.detail).performClick();
        idle();
        View detail = main.findViewById(R.id.fragmentContainer);
        assertEquals(main.getString(R.string.call_status_outgoing), text(detail, R.id.callDirection));
        detail.findViewById(R.id.flCall).performClick();
        idle();
        AppHost.startServices();
        assertEquals("1002", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
        LinphoneManager.getCore().terminateAllCalls();
        idle();

        StatusTest.openSettings(main).historyListSizePreference.callChangeListener("1");
        main.findViewById(R.id.menu_history_layout).performClick();
        idle();
        assertEquals(List.of("1002"), rows(main.findViewById(R.id.historyList))); // the call back, newest of three
    }
}
