/*
 * Exercises the settings tab's scheduling features against the server: presence, number statuses
 * and their steps, time slots with their periods, time slot priority, today's schedule with an
 * override, simple mode, call forward and ring settings. Data a second device would make is put on
 * the server through rest, which fetches a token with the account's credentials and then posts the
 * request, so each check can compare the app's screens with what the server holds. Screens started
 * from the tab are run through open, and the lists are read with listed or row. The test pauses
 * and resumes a list screen around each editor it opens, so the list reloads when the editor
 * closes.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;
import com.welsanor.settings.timeslot.priority.FrsipTimeSlotPriorityActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootMainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AbstractSettingsFragment;
import unnamed.AbstractTimePeriodEditorFragment;
import unnamed.CallItem;
import unnamed.PriorityFragment;
import unnamed.OverrideDialogFragment;
import unnamed.TimePickerFragment;
import unnamed.DialStep;
import unnamed.HangupStep;
import unnamed.SecondaryRingDevice;
import unnamed.StepEditorFragment;

/**
 * Presence, number statuses, time slots, priority, today's schedule, call forward, ring settings and the
 * numbering plan, from the main screen's settings tab against the replacement server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // One account is enough, as every test acts as that one user.
        AppHost.startServer("alice:secret:1001:Alice A");
    }

    /** Signs in and opens the settings tab; returns its fragment once the presenter has loaded. */
    static AbstractSettingsFragment openSettings(Activity main) {
        // The caller has already signed in; this only switches to the settings tab and waits up to
        // 15 seconds for its fragment to be active and resumed.
        main.findViewById(R.id.menu_settings_layout).performClick();
        assertTrue("no settings fragment", waitFor(() -> ((RootMainActivity) main).activeFragment instanceof AbstractSettingsFragment
                && ((RootMainActivity) main).activeFragment.isResumed(), 15000));
        return (AbstractSettingsFragment) ((RootMainActivity) main).activeFragment;
    }

    /** A call on the server as a second client of alice's would make it: verb, path under the REST base, form. */
    static JSONObject rest(String verb, String path, String... form) throws Exception {
        // Every call fetches a new token with the test account's credentials and a fixed device
        // id, then sends the real request with that token; the verb is only a path segment, for
        // example get plus frsipswitchboard/schedule gives get/frsipswitchboard/schedule.
        JSONObject token = call("post/frsipmobile/token/request", null, "username", "alice", "password", "secret", "uuid", "test");
        return call(verb + "/" + path, token.getString("token"), form);
    }

    private static JSONObject call(String path, String token, String... form) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }

            public void checkServerTrusted(X509Certificate[] c, String a) { }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + AppHost.port + "/RESTful/index.php/" + path)
                .openConnection();
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((h, s) -> true);
        // Every request goes out as an HTTP POST; the server tells the operations apart by the
        // verb at the head of the path.
        c.setRequestMethod("POST");
        if (token != null) {
            c.setRequestProperty("X-frSIP-App-Token", token);
        }
        StringBuilder body = new StringBuilder();
        // The form is read as name, value pairs joined by ampersands, with each value URL-encoded:
        // a, 1, b, x y gives a=1&b=x+y.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Codes of 400 and up are read from the error stream, so an error answer is parsed into
        // JSON like any other.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The texts the view shows, its children's included. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each TextView's text is followed by a newline and children are walked in order, so a row
        // holding a title and a summary gives Title, newline, Summary, newline; buttons and edit
        // fields count as TextViews and are included.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Starts the screen the activity opened, as the system does, and returns its controller, so that the test can pause
     * and resume it as the system does when another screen covers it and closes again.
     */
    static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // The activity only records the intent it starts; this waits up to 10 seconds for it,
        // takes it off the queue, and builds and sets up the named activity class with that intent
        // so it is created, started and resumed.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return screen;
    }

    /** The texts of every row of the list (R.id given) under root, as its adapter binds them, scrolled to or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String listed(View root, int list) {
        RecyclerView view = root.findViewById(list);
        // An empty string while the list or its adapter is not there yet lets a waitFor poll keep
        // trying instead of failing.
        if (view == null || view.getAdapter() == null) {
            return "";
        }
        RecyclerView.Adapter adapter = view.getAdapter();
        StringBuilder out = new StringBuilder();
        // Each item gets a fresh view holder bound straight from the adapter, so rows outside the
        // visible area are read too and nothing depends on layout.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.append(texts(row.itemView));
        }
        return out.toString();
    }

    /** The user's statuses as the server holds them, by name. */
    static JSONObject serverStatus(String name) throws Exception {
        // The first status whose display name matches is returned, and null when none does, which
        // the tests use to prove a deletion.
        JSONArray list = rest("get", "frsipswitchboard/schedule/view/form").getJSONArray("numberStatusList");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("display"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Taps the last row of the first step list of the editor (its "add step" row) and returns the step dialog. */
    static androidx.appcompat.app.AlertDialog stepDialog(FrsipStatusEditorActivity editor, int row) {
        RecyclerView steps = editor.findViewById(R.id.rvSteps);
        // A negative row picks the last laid-out child, the add-step row; for a row of 0 or more
        // the wait lasts until more children than row are laid out.
        assertTrue(waitFor(() -> steps.getChildCount() > row, 5000));
        steps.getChildAt(row < 0 ? steps.getChildCount() - 1 : row).performClick();
        idle();
        // The step editor is a dialog fragment found by its tag, and the alert dialog it shows is
        // returned for the caller to fill in.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(StepEditorFragment.TAG);
        return (androidx.appcompat.app.AlertDialog) dialog.getDialog();
    }

    @Test
    public void presenceChosenOnTheSettingsTabIsStoredOnTheServerAndShownBack() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        AbstractSettingsFragment settings = openSettings(main);
        Preference presence = settings.presencePreference;
        assertTrue(presence.isVisible());

        // the user picks "Unavailable" and types the reason in the dialog it opens
        presence.callChangeListener("1");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.edit) != null, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("In a meeting");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server is polled because the change is sent in the background; exceptions from the
        // request become AssertionError since the lambda throws no checked exceptions.
        assertTrue(waitFor(() -> {
            try {
                return "Unavailable".equals(rest("get", "healthcare/presence/alice").optString("presence"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        assertEquals("In a meeting", rest("get", "healthcare/presence/alice").getString("message"));

        assertTrue(String.valueOf(presence.getSummary()).contains("In a meeting"));

        // set back from another device, the tab shows it when opened again
        rest("put", "healthcare/presence", "username", "alice", "presence", "Available", "message", "");
        // Leaving the tab and opening it again makes the fragment load afresh, and the value 0
        // then stands for the Available set on the server.
        main.findViewById(R.id.menu_dialer_layout).performClick();
        idle();
        AbstractSettingsFragment again = openSettings(main);
        assertTrue(waitFor(() -> "0".equals(again.presencePreference.getValue()), 10000));
    }

    @Test
    public void statusesAreListedCreatedWithStepsEditedAndDeletedFromTheStatusScreens() throws Exception {
        // a status made on another device is in the plan the list reads
        rest("post", "numberingplan/numberstatus", "status_name", "Home", "status_desc", "", "step", "[]", "busystep", "[]");
        Activity main = AppHost.signIn("alice", "secret");
        AbstractSettingsFragment settings = openSettings(main);
        settings.getStatusPreference().performClick();
        ActivityController<? extends Activity> listScreen = open(main);
        FrsipStatusActivity list = (FrsipStatusActivity) listScreen.get();
        assertTrue(waitFor(() -> listed(list.viewPager, R.id.rvStatus).contains("Home"), 10000));

        list.findViewById(R.id.fabAddStatus).performClick();
        FrsipStatusEditorActivity editor = (FrsipStatusEditorActivity) AppHost.next(list, 10000);
        // Pausing the list as the editor comes up, and resuming it after the editor closes, is
        // what makes the list read the server again.
        listScreen.pause();
        // an empty name gets the code's own message and nothing is sent
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(editor.getString(R.string.please_input_name),
                String.valueOf(((TextInputLayout) editor.findViewById(R.id.tilName)).getError()));
        assertFalse(editor.isFinishing());

        // a name, and a dial step that rings for 20 seconds
        ((TextView) editor.findViewById(R.id.edtName)).setText("Office");
        // The add-step row opens a dialog for a dial step, whose ring time of 20 seconds comes
        // back as the step's delay.
        androidx.appcompat.app.AlertDialog add = stepDialog(editor, -1);
        ((TextView) add.findViewById(R.id.edtRingTime)).setText("20");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The editor finishes only once the save is done, and the server then holds the new status
        // with its one step.
        assertTrue(waitFor(editor::isFinishing, 10000));
        JSONObject office = serverStatus("Office");
        assertEquals(1, office.getJSONArray("steps").length());

        // back on the list, the new status is read back with its step
        listScreen.resume();
        assertTrue(waitFor(() -> listed(list.viewPager, R.id.rvStatus).contains("Office"), 10000));
        // The server's value field is the status id that the list's status manager and startEditor
        // both key on.
        String id = office.getString("value");
        CallItem read = list.statusManager.getStatus(id);
        assertEquals(20, ((DialStep) read.getSteps(0).get(0)).getDelay());

        // edit: rename, remove the step
        list.startEditor(id);
        FrsipStatusEditorActivity edit = (FrsipStatusEditorActivity) AppHost.next(list, 10000);
        listScreen.pause();
        ((TextView) edit.findViewById(R.id.edtName)).setText("Office hours");
        // The neutral button of an existing step's dialog removes that step, as the server then
        // holds none.
        stepDialog(edit, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(waitFor(edit::isFinishing, 10000));
        assertEquals(0, serverStatus("Office hours").getJSONArray("steps").length());
        listScreen.resume();
        assertTrue(waitFor(() -> listed(list.viewPager, R.id.rvStatus).contains("Office hours"), 10000));

        // delete
        list.startEditor(id);
        FrsipStatusEditorActivity delete = (FrsipStatusEditorActivity) AppHost.next(list, 10000);
        // The delete menu item removes the status; afterwards serverStatus finds no status of that
        // name.
        shadowOf(delete).clickMenuItem(R.id.action_delete);
        assertTrue(waitFor(delete::isFinishing, 10000));
        assertNull(serverStatus("Office hours"));
    }

    /** Today's answer of the server. */
    static JSONObject today() throws Exception {
        return rest("get", "frsipswitchboard/schedule");
    }

    static boolean serverSays(java.util.concurrent.Callable<Boolean> check) {
        // Polls a server check for up to 10 seconds, turning request exceptions into
        // AssertionError so failures surface in the test.
        return waitFor(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    @Test
    public void todaysScheduleShowsTheSlotsStatusAndAnOverrideChangesItUntilCleared() throws Exception {
        // Two statuses are made, and an all-day slot for every day (week digits 0 to 6) is matched
        // to Desk, so today's timeline shows Desk until it is overridden.
        String desk = rest("post", "numberingplan/numberstatus", "status_name", "Desk", "step", "[]").getString("id");
        rest("post", "numberingplan/numberstatus", "status_name", "Away", "step", "[]");
        String slot = rest("post", "numberingplan/timeslot", "slot_name", "All day", "detail",
                "[{\"detail_name\":\"day\",\"time\":\"00:00-23:59\",\"week\":\"0123456\"}]").getString("id");
        rest("put", "frsipswitchboard/schedule/matching/status", "time_slot_id", slot, "number_status_id", desk);
        Activity main = AppHost.signIn("alice", "secret");
        openSettings(main).getTodaySchedulePreference().performClick();
        FrsipTodayScheduleActivity today = (FrsipTodayScheduleActivity) AppHost.next(main, 10000);
        assertTrue(waitFor(() -> texts(today.viewPager).contains("Desk"), 10000));

        // override: "Away" until 23:59
        shadowOf(today).clickMenuItem(R.id.action_override);
        idle();
        DialogFragment override = (DialogFragment) today.getSupportFragmentManager().findFragmentByTag(OverrideDialogFragment.TAG);
        override.getDialog().findViewById(R.id.tvOverrideStatus).performClick();
        // The wait ends only on a new alert dialog, not the override dialog itself, which is also
        // the latest dialog until the list opens.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog() != override.getDialog(), 10000));
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The entry reading Away is searched for by text; if several match, the last one is taken.
        int away = -1;
        for (int i = 0; i < choice.getListView().getCount(); i++) {
            if ("Away".equals(String.valueOf(choice.getListView().getItemAtPosition(i)))) {
                away = i;
            }
        }
        choice.getListView().performItemClick(null, away, away);
        idle();
        override.getDialog().findViewById(R.id.tvOverrideUntilTime).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) today.getSupportFragmentManager()
                .findFragmentByTag(TimePickerFragment.TAG)).getDialog();
        // The end time is set on the time picker dialog and confirmed, then the override dialog's
        // OK sends the override.
        time.updateTime(23, 59);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) override.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(serverSays(() -> today().optBoolean("override")));
        // The first timeline entry now carries the overriding status instead of the slot's.
        assertEquals("Away", today().getJSONArray("timeline").getJSONObject(0).getJSONObject("status").getString("status_name"));
        assertTrue(waitFor(() -> texts(today.viewPager).contains("Away"), 10000));

        // cleared again, once today's page holds the override the server reports (as the user sees it there)
        assertTrue(waitFor(() -> today.firstPresenter.getAccount() != null
                && today.firstPresenter.getAccount().getOverrideId() != null, 10000));
        today.invalidateOptionsMenu();
        idle();
        shadowOf(today).clickMenuItem(R.id.action_deactivate_override);
        // Clearing the override removes the override key from the server's answer, and the page
        // stops showing Away.
        assertTrue(serverSays(() -> !today().has("override")));
        assertTrue(waitFor(() -> !texts(today.viewPager).contains("Away"), 10000));
    }

    @Test
    public void simpleModeFollowingTheScheduleAndCallForwardAreStoredOnTheServerAndShownOnTheTab() throws Exception {
        String desk = rest("post", "numberingplan/numberstatus", "status_name", "Desk", "step", "[]").getString("id");
        Activity main = AppHost.signIn("alice", "secret");
        AbstractSettingsFragment settings = openSettings(main);
        androidx.preference.ListPreference current = settings.currentStatusPreference;
        // The current-status list only holds Desk's id once the tab has loaded the statuses, so
        // the wait comes before any choice.
        assertTrue(waitFor(() -> current.findIndexOfValue(desk) >= 0, 10000));

        // simple mode: the status chosen on the tab is in force
        current.callChangeListener(desk);
        assertTrue(serverSays(() -> today().optBoolean("simplemode")));
        assertEquals("Desk", today().getJSONArray("timeline").getJSONObject(0).getJSONObject("status").getString("status_name"));
        assertTrue(waitFor(() -> desk.equals(current.getValue()) && "Desk".equals(String.valueOf(current.getTitle())), 10000));

        // follow the schedule again
        current.callChangeListener(settings.presenter.followLabel);
        assertTrue(serverSays(() -> !today().optBoolean("simplemode")));
        assertTrue(waitFor(() -> settings.presenter.followLabel.equals(current.getValue()), 10000));

        // call forward: ticked with no number, the "Forward to" dialog asks for one; the number is forwarded to and
        // shown on the tab; unticked, forwarding ends
        tapRow(settings, "Forward calls");
        DialogFragment ask = (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        androidx.appcompat.app.AlertDialog forward = (androidx.appcompat.app.AlertDialog) ask.getDialog();
        // The dialog's title line reads Forward to, and the server still has forwarding off before
        // a number is given.
        assertTrue(texts(forward.getWindow().getDecorView()).contains("Forward to\n"));
        assertFalse(today().optBoolean("call_forward"));
        ((TextView) forward.findViewById(android.R.id.edit)).setText("5551234");
        forward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(serverSays(() -> "5551234".equals(today().optString("call_forward_to"))));
        // The number is stored as the forward target, the box is ticked, and a row whose line
        // reads Forward to followed by the number shows it.
        assertTrue(waitFor(() -> settings.callForwardPreference.isChecked()
                && row(settings.getListView(), "Forward to 5551234") != null, 10000));
        // A second tap unticks the box and the server ends forwarding.
        tapRow(settings, "Forward calls");
        assertTrue(serverSays(() -> !today().optBoolean("call_forward")));
    }

    /** The settings tab's row of that title as the list shows it, or null while the list shows none. */
    static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A newline is put before the texts so the title must fill a whole line: Forward to
            // 5551234 matches a row reading Forward to 5551234, newline, but not one whose line
            // only begins that way; only laid-out rows are searched.
            if (("\n" + texts(rows.getChildAt(i))).contains("\n" + title + "\n")) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the settings tab's row of that title, as the user does. */
    static void tapRow(AbstractSettingsFragment settings, String title) {
        // The row is looked up again after the wait, since the list can bind a new view for it in
        // the meantime.
        assertTrue("no row " + title, waitFor(() -> row(settings.getListView(), title) != null, 10000));
        row(settings.getListView(), title).performClick();
        idle();
    }

    /** The user's time slot of that name as the server holds it. */
    static JSONObject serverSlot(String name) throws Exception {
        // The first slot whose name matches is returned, or null, which the tests use to prove a
        // rename or a deletion.
        JSONArray list = rest("get", "frsipswitchboard/schedule/view/form").getJSONArray("viewableTimeSlots");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("slot_name"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static ActivityController<? extends Activity> openTimeslots(Activity main) throws Exception {
        // The time slot preference starts its screen as a separate activity, so open starts it and
        // returns its controller.
        openSettings(main).getTimeslotPreference().performClick();
        return open(main);
    }

    @Test
    public void timeSlotsAreListedCreatedWithPeriodsEditedAndDeleted() throws Exception {
        // A weekday lunch slot (week digits 1 to 5) is matched to Desk so the list has one entry
        // before the new slot is made.
        String desk = rest("post", "numberingplan/numberstatus", "status_name", "Desk", "step", "[]").getString("id");
        String lunch = rest("post", "numberingplan/timeslot", "slot_name", "Lunch", "detail",
                "[{\"detail_name\":\"noon\",\"time\":\"12:00-13:00\",\"week\":\"12345\"}]").getString("id");
        rest("put", "frsipswitchboard/schedule/matching/status", "time_slot_id", lunch, "number_status_id", desk);
        ActivityController<? extends Activity> listScreen = openTimeslots(AppHost.signIn("alice", "secret"));
        FrsipTimeslotActivity list = (FrsipTimeslotActivity) listScreen.get();
        assertTrue(waitFor(() -> listed(list.findViewById(R.id.container), R.id.rvTimeslot).contains("Lunch"), 10000));

        list.findViewById(R.id.fabAddTimeSlot).performClick();
        FrsipTimeslotEditorActivity editor = (FrsipTimeslotEditorActivity) AppHost.next(list, 10000);
        listScreen.pause();
        // As for statuses, saving with no name sets the name field's error and the editor stays
        // open.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(editor.getString(R.string.please_input_name),
                String.valueOf(((TextInputLayout) editor.findViewById(R.id.tilName)).getError()));

        // a slot with the status Desk and one period: every day, all day
        ((TextView) editor.findViewById(R.id.edtName)).setText("Work");
        // The status field opens a list dialog; Desk is picked by its text and the search stops at
        // the first match.
        editor.findViewById(R.id.edtStatus).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null, 10000));
        android.widget.ListView statuses = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < statuses.getCount(); i++) {
            if ("Desk".equals(String.valueOf(statuses.getItemAtPosition(i)))) {
                statuses.performItemClick(null, i, i);
                break;
            }
        }
        idle();
        // The add-period button shows a dialog fragment found by its tag; the period is named and
        // its daily times set through pickTime.
        editor.findViewById(R.id.fabAddTimePeriod).performClick();
        idle();
        androidx.appcompat.app.AlertDialog period = (androidx.appcompat.app.AlertDialog) ((DialogFragment) editor
                .getSupportFragmentManager().findFragmentByTag(AbstractTimePeriodEditorFragment.TAG)).getDialog();
        // a period of every day from 07:15 to 11:45; an end picked before the start goes back to the start
        ((TextView) period.findViewById(R.id.edtTimePeriod)).setText("Mornings");
        pickTime(editor, period.findViewById(R.id.rlDailyFrom), 7, 15);
        // An end of 06:00, earlier than the 07:15 start, is reset to the start, so the field still
        // reads 07:15.
        pickTime(editor, period.findViewById(R.id.rlDailyTo), 6, 0);
        assertEquals("07:15", String.valueOf(((TextView) period.findViewById(R.id.tvDailyTo)).getText()));
        pickTime(editor, period.findViewById(R.id.rlDailyTo), 11, 45);
        assertEquals("11:45", String.valueOf(((TextView) period.findViewById(R.id.tvDailyTo)).getText()));
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(waitFor(editor::isFinishing, 10000));
        JSONObject work = serverSlot("Work");
        assertEquals("Mornings", work.getJSONArray("slot_details").getJSONObject(0).getString("detail_name"));
        // The server holds the period as one time string, start and end joined by a dash:
        // 07:15-11:45.
        assertEquals("07:15-11:45", work.getJSONArray("slot_details").getJSONObject(0).getString("time"));
        listScreen.resume();
        assertTrue(waitFor(() -> listed(list.findViewById(R.id.container), R.id.rvTimeslot).contains("Work"), 10000));

        // edit its name
        list.onTimeslotSelected(work.getString("time_slot_id"));
        FrsipTimeslotEditorActivity edit = (FrsipTimeslotEditorActivity) AppHost.next(list, 10000);
        listScreen.pause();
        ((TextView) edit.findViewById(R.id.edtName)).setText("Work days");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(waitFor(edit::isFinishing, 10000));
        // A rename keeps the slot's single period, and no slot of the old name is left on the
        // server.
        assertEquals(1, serverSlot("Work days").getJSONArray("slot_details").length());
        assertNull(serverSlot("Work"));
        listScreen.resume();

        // delete it
        list.onTimeslotSelected(work.getString("time_slot_id"));
        FrsipTimeslotEditorActivity gone = (FrsipTimeslotEditorActivity) AppHost.next(list, 10000);
        listScreen.pause();
        // The delete menu item removes the slot from the server, and the list loses it once
        // resumed.
        shadowOf(gone).clickMenuItem(R.id.action_delete);
        assertTrue(waitFor(gone::isFinishing, 10000));
        assertNull(serverSlot("Work days"));
        listScreen.resume();
        assertTrue(waitFor(() -> !listed(list.findViewById(R.id.container), R.id.rvTimeslot).contains("Work"), 10000));
    }

    /** Taps a time row of the period editor and sets that time on the picker it opens. */
    static void pickTime(FrsipTimeslotEditorActivity editor, View row, int hour, int minute) {
        // The tap shows the time picker fragment; the time is set on its dialog and confirmed, and
        // the looper is idled so the editor has taken the time before the caller reads it.
        row.performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(TimePickerFragment.TAG)).getDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void timeSlotPriorityChangedByDraggingIsSavedAndReadBack() throws Exception {
        // Two weekday slots with the same times are both matched to Desk, so only their priority
        // sets their order.
        String desk = rest("post", "numberingplan/numberstatus", "status_name", "Desk", "step", "[]").getString("id");
        for (String name : new String[] {"First", "Second"}) {
            String slot = rest("post", "numberingplan/timeslot", "slot_name", name, "detail",
                    "[{\"detail_name\":\"d\",\"time\":\"08:00-17:00\",\"week\":\"12345\"}]").getString("id");
            rest("put", "frsipswitchboard/schedule/matching/status", "time_slot_id", slot, "number_status_id", desk);
        }
        FrsipTimeslotActivity list = (FrsipTimeslotActivity) openTimeslots(AppHost.signIn("alice", "secret")).get();
        shadowOf(list).clickMenuItem(R.id.action_priority);
        FrsipTimeSlotPriorityActivity priority = (FrsipTimeSlotPriorityActivity) AppHost.next(list, 10000);
        PriorityFragment fragment = (PriorityFragment) priority.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(waitFor(() -> names(fragment).contains("First") && names(fragment).contains("Second"), 10000));
        // The slot listed first is called before, the other after, whichever order the server gave
        // them.
        String before = names(fragment).indexOf("First") < names(fragment).indexOf("Second") ? "First" : "Second";
        String after = before.equals("First") ? "Second" : "First";

        // the user drags the lower of the two above the other and saves
        fragment.presenter.moveTimeSlot(names(fragment).indexOf(after), names(fragment).indexOf(before));
        shadowOf(priority).clickMenuItem(R.id.action_save);
        assertTrue(waitFor(priority::isFinishing, 10000));
        // After saving, the slot moved up has the smaller priority number on the server.
        assertTrue(Integer.parseInt(serverSlot(after).getString("time_slot_priority"))
                < Integer.parseInt(serverSlot(before).getString("time_slot_priority")));

        // opened again, the screen reads the new order back
        shadowOf(list).clickMenuItem(R.id.action_priority);
        FrsipTimeSlotPriorityActivity again = (FrsipTimeSlotPriorityActivity) AppHost.next(list, 10000);
        PriorityFragment reread = (PriorityFragment) again.getSupportFragmentManager().findFragmentById(R.id.container);
        // The reopened screen must list the moved slot ahead of the other, read from the server
        // again.
        assertTrue(waitFor(() -> names(reread).indexOf(after) >= 0 && names(reread).indexOf(after) < names(reread).indexOf(before), 10000));
    }

    static java.util.List<String> names(PriorityFragment fragment) {
        // Names come in the presenter's current order, so index comparisons on the list reflect
        // the order shown.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (unnamed.TimeSlot2 slot : fragment.presenter.getTimeSlots()) {
            names.add(slot.getName());
        }
        return names;
    }

    @Test
    public void ringSettingsOfTheStepsAreStoredAndReadBack() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        openSettings(main).getStatusPreference().performClick();
        ActivityController<? extends Activity> listScreen = open(main);
        FrsipStatusActivity list = (FrsipStatusActivity) listScreen.get();
        list.findViewById(R.id.fabAddStatus).performClick();
        FrsipStatusEditorActivity editor = (FrsipStatusEditorActivity) AppHost.next(list, 10000);
        listScreen.pause();
        ((TextView) editor.findViewById(R.id.edtName)).setText("Rings");
        // a secondary ring device step with the "unavailable" greeting, then a hang-up step
        androidx.appcompat.app.AlertDialog add = stepDialog(editor, -1);
        // The secondary ring device row then the unavailable-greeting row are chosen, which reads
        // back as a secondary ring device step of mode 1.
        add.findViewById(R.id.rlVoiceMail).performClick();
        add.findViewById(R.id.rlUnavailableGreeting).performClick();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the editor takes the next tap a second later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(editor.acceptingUpdates);
        androidx.appcompat.app.AlertDialog hangUp = stepDialog(editor, -1);
        // The disconnect row makes the second step a hang-up step.
        hangUp.findViewById(R.id.rlDisconnect).performClick();
        hangUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(waitFor(editor::isFinishing, 10000));
        JSONObject rings = serverStatus("Rings");
        // Both steps reach the server, and the list read back from it keeps their order: the ring
        // device step first, the hang-up step second.
        assertEquals(2, rings.getJSONArray("steps").length());

        listScreen.resume();
        assertTrue(waitFor(() -> listed(list.viewPager, R.id.rvStatus).contains("Rings"), 10000));
        CallItem read = list.statusManager.getStatus(rings.getString("value"));
        assertEquals(1, ((SecondaryRingDevice) read.getSteps(0).get(0)).getMode());
        assertTrue(read.getSteps(0).get(1) instanceof HangupStep);
    }
}
