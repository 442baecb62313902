package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.call.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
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
        AppHost.startServices();
        Activity screen = AppHost.next(main, 10000);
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
