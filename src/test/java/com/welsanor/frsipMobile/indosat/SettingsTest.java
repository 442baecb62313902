/*
 * Drives the settings tab's screens end to end against a server started once for the class with
 * three accounts and a pickup prefix: the pickup group list, the history-size, font-size and
 * mobile-data settings, a log-upload command pushed to the app, and the diagnose screen's test
 * call and report. Each test signs in afresh, opens the screen from the tab and, where the tab
 * starts another activity, starts it through StatusTest.open so it can later pause or destroy it.
 * Results are checked both on screen and in what the server kept, which kept reads back through
 * the server's admin view.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.pickupgroup.PickupGroupSelectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.linphone.RootApplication;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import org.linphone.RootMainActivity;

import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.diagnose.DiagnoseActivity;

import unnamed.AbstractSettingsFragment;
import unnamed.AppBuild;
import unnamed.CallHistoryFragment;
import unnamed.CallLogDatabase;
import unnamed.CallLogStore;
import unnamed.CallRecord;
import unnamed.Extension;

/**
 * The settings tab's screens and settings, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is taken before the server starts so the same number can go both to the
        // server's arguments and into the address-lookup property below.
        int plainPort = AppHost.freePort();
        // Three accounts give the signed-in user exactly two neighbours, and the prefix *9 is what
        // each neighbour row later shows in front of its extension.
        AppHost.startServer(List.of("--pickup-prefix", "*9", "--plain-port", "" + plainPort),
                "alice:secret:1001:Alice A", "bob:secret:1002:Bob B", "carol:secret:1003:Carol C");
        // the outside addresses the code names (address lookup, log upload) point at the replacement server
        System.setProperty("frsip.ip2country.address", "127.0.0.1:" + plainPort);
        // Log uploads go to the server's main port, whose admin view kept reads the posts back
        // from.
        System.setProperty("frsip.logupload.address", "127.0.0.1:" + AppHost.port);
    }

    /** The rows of the pickup group list once the server's neighbours are in. */
    static RecyclerView neighbours(Activity screen, int count) {
        // getChildCount counts only laid-out rows, so each poll measures and lays the list out in
        // a 1000 by 2000 box, large enough for every expected row; the wait ends when the adapter
        // is set and exactly count rows exist, so it also waits out a search still narrowing the
        // list.
        RecyclerView list = screen.findViewById(R.id.rvGroups);
        assertTrue("neighbours not listed", waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getAdapter() != null && list.getChildCount() == count;
        }, 10000));
        return list;
    }

    /**
     * i indexes the laid-out children, so this is only meaningful after neighbours has returned
     * for that list.
     */
    static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvPickupNeighbour)).getText().toString();
    }

    @Test
    public void thePickupGroupListsTheServersNeighboursAndKeepsTheChosenOnes() throws Exception {
        // The pickup preference starts another activity rather than opening a dialog, so open
        // below has to start it and hand back its controller.
        Activity main = AppHost.signIn("alice", "secret");
        StatusTest.openSettings(main).getPickupGroupPreference().performClick();
        ActivityController<? extends Activity> controller = StatusTest.open(main);
        Activity screen = controller.get();
        assertEquals(PickupGroupSelectionActivity.class, screen.getClass());

        RecyclerView list = neighbours(screen, 2);
        // A row reads the neighbour's name, two spaces, then the pickup prefix glued to the
        // extension: *9 and 1002 give *91002.
        assertEquals("Bob B  *91002", row(list, 0));
        assertEquals("Carol C  *91003", row(list, 1));
        // Choosing the second neighbour fills the first chosen-slot button with its name and
        // stores its extension in the local repository, where it is the only entry.
        list.getChildAt(1).performClick();
        idle();
        Button first = screen.findViewById(R.id.btnOne);
        assertTrue(first.isShown());
        assertEquals("Carol C", first.getText().toString());
        assertEquals("1003", Extension.Repository.getAll(screen).get(0).getNumber());

        // a search narrows the list; the chosen neighbour comes back checked when the screen opens again
        ((TextView) screen.findViewById(R.id.edtSearch)).setText("bob");
        // Typing into the search field narrows the two rows to the one that matches.
        assertEquals("Bob B  *91002", row(neighbours(screen, 1), 0));
        // The screen is destroyed and started again from the same intent, so the checked box and
        // the button below can only come from what was stored, not from the old activity.
        controller.pause().stop().destroy();
        Activity again = AppHost.start(screen.getIntent());
        RecyclerView relisted = neighbours(again, 2);
        assertTrue(((android.widget.CheckBox) relisted.getChildAt(1).findViewById(R.id.cbPickupNeighbourSelection)).isChecked());
        assertEquals("Carol C", ((Button) again.findViewById(R.id.btnOne)).getText().toString());

        // a tap on the chosen one's button takes it out of the group
        again.findViewById(R.id.btnOne).performClick();
        // After the tap the slot's row is hidden with GONE and the repository holds no chosen
        // extension.
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.llGroupsRowOne).getVisibility());
        assertTrue(Extension.Repository.getAll(again).isEmpty());
    }

    @Test
    public void aRefusedNeighbourListIsReportedAsAnError() throws Exception {
        List<String> told = new ArrayList<>();
        // The same action is passed for both action arguments; only the response body decides
        // which callback runs.
        unnamed.SettingsRequest.SettingsAction action = unnamed.SettingsRequest.SettingsAction.GetPickupNeighbour;
        new unnamed.NeighbourResponseListener(new unnamed.NeighbourExtensions.Callback() {
            @Override
            public void onError(String error) {
                told.add("error");
            }

            @Override
            public void onSuccess(List<Extension> items) {
                told.add("success");
            }
        }, action, action).onResponse(new JSONObject("{\"success\":false}"));
        // The exact list proves that a response with success false reaches onError once and never
        // onSuccess.
        assertEquals(List.of("error"), told);
    }

    /** Picks the entry at index in the list dialog that a list preference of the settings tab opens. */
    static void choose(androidx.preference.Preference preference, int index) {
        // The click only schedules the dialog, so the main looper is idled before the latest
        // dialog is read.
        preference.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The item is clicked through the list view's shadow, and the looper is idled again so the
        // preference's change listener has run when choose returns.
        org.robolectric.Shadows.shadowOf(items).performItemClick(index);
        idle();
    }

    @Test
    public void theHistorySizeFontSizeAndMobileDataSettingsAreStoredAndTheHistoryTabShowsThatMany() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        // Twelve calls are written straight into the call log, more than the ten the history size
        // is set to below, so the history tab's count shows the limit at work.
        CallLogDatabase calls = new CallLogDatabase(main);
        calls.open();
        // The owner is computed the way the call log store does for the signed-in account, so the
        // history tab counts these rows as the user's own.
        String owner = CallLogStore.Companion.getAccountId(main, AppBuild.isStandaloneMode());
        for (int i = 0; i < 12; i++) {
            calls.insert(new CallRecord("call-" + i, "" + (1000 + i), owner, 5, "sip:1002@127.0.0.1", "Bob B",
                    "127.0.0.1", "sip:1001@127.0.0.1", "Alice A", "127.0.0.1", "CallOutgoing", "Outgoing",
                    "" + (1000 + i), "1002", false));
        }
        calls.close();

        AbstractSettingsFragment settings = StatusTest.openSettings(main);
        // Entry 0 of the history sizes shows as 10, and entry 2 of the font sizes shows as Large
        // and is stored as the integer 20.
        choose(settings.historyListSizePreference, 0);
        choose(settings.fontSizePreference, 2);
        assertEquals("10", String.valueOf(settings.historyListSizePreference.getSummary()));
        assertEquals("Large", String.valueOf(settings.fontSizePreference.getSummary()));
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(main).getInt(main.getString(R.string.pref_font_size), 0));
        // mobile data for calls off: stored, and roaming for calls is switched off with it
        if (!settings.mobileDataForCallPreference.isChecked()) {
            settings.mobileDataForCallPreference.performClick();
        }
        settings.mobileDataForCallPreference.performClick();
        // Turning mobile data off must leave the roaming setting both disabled and unchecked.
        assertFalse(settings.roamingDataForCallPreference.isEnabled() || settings.roamingDataForCallPreference.isChecked());
        // The default passed is true, so a value that was never written fails the check just as a
        // stored true does.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.pref_mobile_data_for_call), true));

        main.findViewById(R.id.menu_history_layout).performClick();
        assertTrue(waitFor(() -> ((RootMainActivity) main).activeFragment instanceof CallHistoryFragment
                && ((CallHistoryFragment) ((RootMainActivity) main).activeFragment).listView != null
                && ((CallHistoryFragment) ((RootMainActivity) main).activeFragment).listView.getAdapter() != null, 10000));
        // Of the twelve calls written, ten are listed, the history size chosen above.
        assertEquals(10, ((CallHistoryFragment) ((RootMainActivity) main).activeFragment).listView.getAdapter().getCount());
    }

    @Test
    public void theServersLogUploadCommandPostsTheZippedLogsToTheUploadHost() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        ((RootApplication) main.getApplication()).dispatchCommands(new ArrayList<>(List.of(Map.of("AppLogUpload", ""))));

        // Exactly one logs post must reach the server; kept is polled, as the upload runs off the
        // main thread.
        assertTrue("no upload", waitFor(() -> kept("logs").length() == 1, 15000));
        JSONObject file = kept("logs").getJSONObject(0).getJSONObject("debugging");
        assertEquals("logs.zip", file.getString("filename"));
        // The upload carries a zip named logs.zip whose first entry is a .log file.
        assertTrue(file.getJSONArray("entries").getString(0).endsWith(".log"));
        assertTrue(waitFor(() -> main.getString(R.string.logs_successfully_sent_toast).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** What the replacement server keeps of the posts of one kind (logs, reports). */
    static org.json.JSONArray kept(String kind) {
        // Failures become AssertionError so kept can be called inside waitFor's lambdas, which
        // throw no checked exceptions.
        try {
            return AppHost.admin("uploads").getJSONArray(kind);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void diagnoseFromTheSettingsTabRunsItsChecksAndSendsTheReportToTheServer() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        StatusTest.openSettings(main).diagnosePreference.performClick();
        ActivityController<? extends Activity> controller = StatusTest.open(main);
        Activity screen = controller.get();
        assertEquals(DiagnoseActivity.class, screen.getClass());

        // the test call's far end: an account "diagnosis" on the same core, which answers
        LinphoneCore core = LinphoneManager.getCore();
        // The account's registration must be up before the diagnosis account is added to the same
        // core.
        assertTrue(waitFor(() -> core.getDefaultProxyConfig() != null && core.getDefaultProxyConfig().isRegistered(), 10000));
        LinphoneAddress diagnosis = core.interpretUrl(screen.getString(R.string.diagnosis_call));
        // The address comes from the app's diagnosis_call string and is registered as a second
        // proxy config on the same core, so the test call the screen places arrives back on this
        // core as an incoming call.
        core.addProxyConfig(core.createProxyConfig(diagnosis.asStringUriOnly(), diagnosis.getDomain(), null, true));

        screen.findViewById(R.id.btnDiagnose).performClick();
        assertTrue("no attach-logs question", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Attach Logs?".equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
        // Answering yes to the attach-logs question is what lets the check sequence go on to place
        // its call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LinphoneCall[] far = new LinphoneCall[1];
        TextView progress = screen.findViewById(R.id.tvDiagnose);
        // The incoming call is caught while still ringing (IncomingReceived); a one-element array
        // holds it because a lambda can only write into an effectively final variable.
        boolean called = waitFor(() -> {
            for (LinphoneCall call : core.getCalls()) {
                if (call.getDirection() == CallDirection.Incoming && call.getState() == LinphoneCall.State.IncomingReceived) {
                    far[0] = call;
                }
            }
            return far[0] != null;
        }, 30000);
        // The screen's progress text is put in the failure message to show which check the
        // diagnosis reached.
        assertTrue("no test call: " + progress.getText(), called);
        core.acceptCallWithParams(far[0], null);

        // The report waits up to a minute, as the whole check sequence including the answered call
        // must run first.
        boolean sent = waitFor(() -> kept("reports").length() == 1, 60000);
        assertTrue("no report: " + progress.getText(), sent);
        JSONObject report = kept("reports").getJSONObject(0);
        assertEquals("alice", report.getString("username"));
        String log = report.getString("log");
        // The log must hold the user's id, the public address the lookup answered with, the
        // registration result and the upload bandwidth line.
        assertTrue(log, log.contains("SSOID: alice") && log.contains("Public IP: 127.0.0.1"));
        assertTrue(log, log.contains("Registration successful") && log.contains("upload bandwith"));
        // the closing line is checked on the screen: the host's SystemClock.sleep does not wait, so the
        // listener's last line ("CallReleased") can be written over it in the report
        assertTrue(waitFor(() -> progress.getText().toString().contains("Diagnose finished"), 5000));
        assertTrue(report.getJSONObject("attachment").getJSONArray("entries").getString(0).endsWith(".log"));

        // the closed screen no longer hears the call events
        controller.pause().stop().destroy();
        // Destroying the screen must take it off the core's listener list, so later call events
        // cannot reach it.
        assertFalse(LinphoneManager.sCoreListeners.contains(screen));
    }
}
