package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.call.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.linphone.core.LinphoneCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call history, voicemail and keep-alive jobs from the main screen after sign-in, on the stand-in SIP engine
 * (stubs/) and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B");
    }

    /** Types the number on the dialer, calls, and ends the call on the call screen. */
    private static void callAndHangUp(Activity main, String number) throws Exception {
        CallsTest.type(main, number);
        main.findViewById(R.id.flAudioCall).performClick();
        idle();
        Activity screen = AppHost.start(CallsTest.callScreenIntent(main));
        AppHost.hangUp(main, screen);
        assertTrue(AppHost.waitFor(() -> LinphoneManager.getCore().getCallsNb() == 0, 5000));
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
    public void callsAreListedNewestFirstMissedToldApartUpToTheSetSizeAndTheDetailCallsBack() throws Exception {
        Activity main = signIn("alice", "secret");
        callAndHangUp(main, "1002");
        Thread.sleep(10); // the list orders by the calls' start times
        callAndHangUp(main, "1003");
        Thread.sleep(10);
        // bob (1002) calls and hangs up before alice answers
        LinphoneCore core = LinphoneManager.getCore();
        LinphoneCore bob = AppHost.farEnd("1002");
        bob.inviteAddressWithParams(core.getDefaultProxyConfig().getAddress(), bob.createCallParams(null));
        assertTrue(AppHost.waitFor(() -> core.getCallsNb() == 1, 5000));
        AppHost.startServices();
        bob.terminateAllCalls();
        bob.iterate();
        assertTrue(AppHost.waitFor(() -> core.getCallsNb() == 0, 5000));
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle(); // the incoming call's screen, gone with the call
        }
        main.findViewById(R.id.menu_history_layout).performClick();
        idle();
        ListView list = main.findViewById(R.id.historyList);
        assertEquals(List.of("1002", "1003", "1002"), rows(list));
        assertEquals(main.getString(R.string.call_status_missed), direction(main, list, 0));
        assertEquals(main.getString(R.string.call_status_outgoing), direction(main, list, 2));

        View detail = main.findViewById(R.id.fragmentContainer);
        detail.findViewById(R.id.flCall).performClick();
        idle();
        AppHost.startServices();
        assertEquals("1002", core.getCurrentCall().getRemoteAddress().getUserName());
        core.terminateAllCalls();
        idle();

        StatusTest.openSettings(main).historyListSizePreference.callChangeListener("1");
        main.findViewById(R.id.menu_history_layout).performClick();
        idle();
        assertEquals(List.of("1002"), rows(main.findViewById(R.id.historyList))); // the call back, newest of four
    }

    /** Opens the row's detail from its detail icon; returns the call's direction there. */
    private static String direction(Activity main, ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.detail).performClick();
        idle();
        return text(main.findViewById(R.id.fragmentContainer), R.id.callDirection);
    }
}
