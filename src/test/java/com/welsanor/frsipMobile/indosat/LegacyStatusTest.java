/*
 * Drives the legacy status screens on the settings tab against a server started as version 2.9
 * with four legacy keys, then checks the outcome through the server's REST calls. Each test first
 * posts its statuses over REST, because the list is fetched when the screen opens. openMyStatus
 * signs in and reaches the status list. openStepsOfNewStatus posts a status, then opens its steps
 * screen by long-pressing the last row. saveStep fills and saves the step screen. serverStatuses
 * reads the server's list, where the tests find their new status as the last entry.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.dialogMessage;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootMainActivity;
import org.linphone.SettingsActivity;
import org.linphone.StepsActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SettingsMenuFragment;

/**
 * The legacy status screens a server older than 3.0 gets on the settings tab, over the AES-encrypted XML channel
 * (port 13134) of the replacement server, which shares its state with the REST calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a tall phone: Robolectric's default screen leaves these lists no room for rows
public class LegacyStatusTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // The list is mutable so that the key flags can be appended after the version option.
        List<String> options = new ArrayList<>(List.of("--version", "2.9"));
        // the key literals of the legacy screens
        for (String key : new String[] {"AES_KEY_PLACEHOLDER", "YOUR_16_BYTE_KEY", "YOUR_AES_KEY_HERE", "REPLACE_WITH_KEY"}) {
            // Each key gets its own flag, so the four keys add eight arguments.
            options.add("--legacy-key");
            options.add(key);
        }
        AppHost.startServer(options, "alice:secret:1001:Alice A");
    }

    /** Signs in, opens the settings tab's "My status" row and waits for the status list; returns the main screen. */
    static RootMainActivity openMyStatus() throws Exception {
        RootMainActivity main = (RootMainActivity) AppHost.signIn("alice", "secret");
        main.findViewById(R.id.menu_settings_layout).performClick();
        // Both conditions are needed: the cast to SettingsMenuFragment and the read of its
        // settingsList right below only hold once that fragment is the active one and resumed.
        assertTrue("no legacy settings menu", waitFor(() -> main.activeFragment instanceof SettingsMenuFragment
                && main.activeFragment.isResumed(), 15000));
        ListView menu = ((SettingsMenuFragment) main.activeFragment).settingsList;
        // The click passes a null view and position 0, so the menu's click handling must work from
        // the position alone.
        menu.performItemClick(null, 0, 0);
        // A set adapter is not enough; the wait also needs laid-out children, because callers read
        // rows with getChildAt, which returns only views that have been laid out.
        assertTrue("no status list", waitFor(() -> main.activeFragment instanceof SettingsActivity
                && ((SettingsActivity) main.activeFragment).statusList.getAdapter() != null
                && ((SettingsActivity) main.activeFragment).statusList.getChildCount() > 0, 15000));
        return main;
    }

    /** Makes a status without steps on the server and opens its steps screen from the list; returns the main screen. */
    static RootMainActivity openStepsOfNewStatus(String name) throws Exception {
        StatusTest.rest("post", "numberingplan/numberstatus", "status_name", name, "step", "[]");
        RootMainActivity main = openMyStatus();
        ListView list = ((SettingsActivity) main.activeFragment).statusList;
        // The status just posted is expected at the end of the list. With, for example, three
        // statuses the long press goes to position 2.
        int last = list.getCount() - 1;
        // a long press opens the status's steps
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(last), last, last);
        assertTrue(waitFor(() -> main.activeFragment instanceof StepsActivity && main.activeFragment.isResumed(), 15000));
        return main;
    }

    /** Fills the step screen the steps screen has opened and saves it; Android resumes the main screen after. */
    static void saveStep(RootMainActivity main, Consumer<Activity> fill) throws Exception {
        // Waits up to 10000 ms for the screen the steps screen started.
        Activity step = AppHost.next(main, 10000);
        // The main screen is paused while the step screen is in front and resumed after, so it
        // goes through the lifecycle it would on a device when the step screen closes.
        AppHost.controllers.get(main).pause();
        fill.accept(step);
        step.findViewById(R.id.saveStep).performClick();
        // Saving must finish the step screen; otherwise resuming the main screen below would not
        // match what Android does.
        assertTrue(step.isFinishing());
        AppHost.controllers.get(main).resume().postResume();
        AppHost.idle();
    }

    /**
     * The statuses come back inside the schedule form view, under numberStatusList.
     */
    static JSONArray serverStatuses() throws Exception {
        return StatusTest.rest("get", "frsipswitchboard/schedule/view/form").getJSONArray("numberStatusList");
    }

    @Test
    public void theStatusListComesFromTheServerAndATappedStatusBecomesTheActiveOne() throws Exception {
        StatusTest.rest("post", "numberingplan/numberstatus", "status_name", "Desk", "step", "[]");
        // Posted after Desk, Away is expected as the last row, at getCount() - 1.
        StatusTest.rest("post", "numberingplan/numberstatus", "status_name", "Away", "step", "[]");
        RootMainActivity main = openMyStatus();
        ListView list = ((SettingsActivity) main.activeFragment).statusList;
        int away = list.getCount() - 1;
        View row = list.getChildAt(away);
        assertEquals("Away", ((TextView) row.findViewById(R.id.statusName)).getText().toString());

        list.performItemClick(row, away, away);
        // Waits until the shown dialog carries the activation message, up to 15000 ms.
        assertTrue(waitFor(() -> main.getString(R.string.message_status_activated_successfully).equals(dialogMessage()), 15000));
        // the REST side sees the same state: Away is the status in force
        JSONObject today = StatusTest.rest("get", "frsipswitchboard/schedule");
        // The first entry of today's timeline is taken as the status now in force.
        assertEquals("Away", today.getJSONArray("timeline").getJSONObject(0).getJSONObject("status").getString("status_name"));
    }

    @Test
    public void aNewStatusWithAStepIsSavedAndAnEmptyNameIsRefused() throws Exception {
        StatusTest.rest("post", "numberingplan/numberstatus", "status_name", "Home", "step", "[]");
        RootMainActivity main = openMyStatus();
        SettingsActivity statuses = (SettingsActivity) main.activeFragment;

        statuses.statusAddButton.performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // OK with the name still empty must be refused with the error message asserted next.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(main.getString(R.string.enter_a_valid_status_name), dialogMessage());
        // Dismissing the error with its OK brings the name dialog back, which is then fetched as
        // the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // the OK opened the name dialog again
        name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Lunch");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid name moves straight to the steps screen, which then asks whether to add a step.
        assertTrue(waitFor(() -> main.activeFragment instanceof StepsActivity && main.activeFragment.isResumed(), 15000));
        // "add a step?" yes: the step screen
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saveStep(main, step -> {
            ((EditText) step.findViewById(R.id.ringTime)).setText("20");
            ((CheckBox) step.findViewById(R.id.deskAndSoft)).setChecked(true);
            ((EditText) step.findViewById(R.id.otherNumbers)).setText("5551234");
        });

        main.activeFragment.getView().findViewById(R.id.saveStatus).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.message_status_saved_successfully).equals(dialogMessage()), 15000));
        JSONArray list = serverStatuses();
        // The newly saved status is read as the server list's last entry.
        JSONObject lunch = list.getJSONObject(list.length() - 1);
        assertEquals("Lunch", lunch.getString("display"));
        JSONObject saved = lunch.getJSONArray("legacy_steps").getJSONObject(0);
        // The first saved step gets index "1", and the checked desk-and-soft box is stored as
        // "yes".
        assertEquals("1", saved.getString("index"));
        assertEquals("20", saved.getString("ringTime"));
        assertEquals("yes", saved.getString("deskAndSoft"));
        // The other numbers are saved as an array; the single number typed is its first element.
        assertEquals("5551234", saved.getJSONArray("otherNum").getString(0));
    }

    @Test
    public void anEditedStatusIsSavedUnderItsNewNameWithTheStepAdded() throws Exception {
        RootMainActivity main = openStepsOfNewStatus("Gym");
        View steps = main.activeFragment.getView();
        // Here the step screen is reached through the add button, not the dialog shown after a new
        // name.
        steps.findViewById(R.id.addStepButton).performClick();
        saveStep(main, step -> {
            ((CheckBox) step.findViewById(R.id.voicemail)).setChecked(true);
            ((EditText) step.findViewById(R.id.greeting)).setText("busy");
        });
        ((EditText) steps.findViewById(R.id.statusName)).setText("Gym class");

        steps.findViewById(R.id.saveStatus).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.message_status_saved_successfully).equals(dialogMessage()), 15000));
        assertTrue("save stays locked after the save", steps.findViewById(R.id.saveStatus).isEnabled());
        JSONArray server = serverStatuses();
        JSONObject gymClass = server.getJSONObject(server.length() - 1);
        // The status is expected in the same last place under its new name, not as a new entry
        // beside the old one.
        assertEquals("Gym class", gymClass.getString("display"));
        JSONObject saved = gymClass.getJSONArray("legacy_steps").getJSONObject(0);
        // Only the greeting is checked on the saved step; the voicemail box set with it is not
        // read back.
        assertEquals("busy", saved.getString("greeting"));
    }

    @Test
    public void aDeletedStatusWithoutStepsIsGoneFromTheServer() throws Exception {
        RootMainActivity main = openStepsOfNewStatus("Old");
        // a status without steps: the screen's lock of its buttons while deleting has no step row's button to lock
        main.activeFragment.getView().findViewById(R.id.delStatus).performClick();
        // Confirms the delete in the dialog that the delete button opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.message_delete_status_success).equals(dialogMessage()), 15000));
        JSONArray server = serverStatuses();
        // Every remaining entry is checked, so the status must be gone from the list, not just
        // moved to another place.
        for (int i = 0; i < server.length(); i++) {
            assertFalse("Old".equals(server.getJSONObject(i).getString("display")));
        }
    }
}
