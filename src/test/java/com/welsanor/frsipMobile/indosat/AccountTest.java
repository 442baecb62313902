/*
 * Robolectric tests of the account lifecycle, run against a test server started once for the
 * class. Each test drives the real screens or feeds server commands to
 * RootApplication.dispatchCommands, then waits with waitFor or next. It then checks both the app's
 * stored state and what the server reports through AppHost.admin or AppHost.rest. openSettings,
 * registered, runRefreshJob and profileRow are the shared steps.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.blockage.BlockListActivity;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.login.profile.ProfilesActivity;
import com.welsanor.frsiplibrary.activities.profile.ProfileView;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;

import com.welsanor.frsipMobile.indosat.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AbstractSettingsFragment;
import unnamed.AppUtils;
import unnamed.BlockEntry;
import unnamed.BlockListStore;
import unnamed.ContactManager;
import unnamed.ProfilePickerFragment;
import unnamed.ProfileStore;

/**
 * The account's jobs from the main screen's settings tab and the login form, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so all tests share this server and its account. The tests sign
        // in as alice with secret.
        AppHost.startServer("alice:secret:1001:Alice A");
    }

    /** Whether the server lists the device of this uuid among alice's. */
    static boolean registered(String uuid) {
        try {
            // Matches the uuid together with its quotes, so only a JSON string equal to it counts:
            // "ab" does not match a device "abc".
            return AppHost.admin("devices?username=alice").getJSONArray("devices").toString()
                    .contains("\"" + uuid + "\"");
        } catch (Exception e) {
            // Rethrown unchecked so that callers, including lambdas given to waitFor, need not
            // handle the admin call's checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the settings tab. The account row with the sign-out button shows where the build has chat; this
     * flavour has none, so the row is shown the way a chat build's presenter shows it.
     */
    static AbstractSettingsFragment openSettings(Activity main) {
        main.findViewById(R.id.menu_settings_layout).performClick();
        idle();
        // Assumes the click has made the settings fragment the active one; otherwise the cast
        // fails.
        AbstractSettingsFragment settings = (AbstractSettingsFragment) ((RootMainActivity) main).activeFragment;
        settings.setChatVisible(true);
        // The tests click the button right after this returns, so it must already be shown and
        // enabled.
        assertTrue("no sign-out button on the settings tab", waitFor(() -> {
            View button = main.findViewById(R.id.flSignOut);
            return button != null && button.isShown() && button.isEnabled();
        }, 10000));
        return settings;
    }

    @Test
    public void signOutOnTheSettingsTabUnregistersTheDeviceAndShowsTheLoginForm() throws Exception {
        Activity main = signIn("alice", "secret");
        String uuid = AppUtils.getAppIdentifier(main);
        // Waiting for registration first means the later check for its absence proves the sign-out
        // removed it.
        assertTrue(waitFor(() -> registered(uuid), 10000));

        openSettings(main);
        main.findViewById(R.id.flSignOut).performClick();
        Activity login = next(main, 10000);

        assertEquals(LoginActivity.class, login.getClass());
        // The main screen must also be closing, not left running under the login form.
        assertTrue(main.isFinishing());
        assertTrue(waitFor(() -> !registered(uuid), 10000));
        assertEquals("", ProfileStore.getUsername(login));
    }

    @Test
    public void signOutOfAllDevicesEndsEveryDevicesSession() throws Exception {
        Activity main = signIn("alice", "secret");
        AbstractSettingsFragment settings = openSettings(main);
        assertTrue(waitFor(() -> registered(AppUtils.getAppIdentifier(main)), 10000));

        // Opens the dialog directly so the test can reach its all-devices checkbox.
        settings.showSignOutDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbSignoutFromAllDevices)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = next(main, 10000);

        assertEquals(LoginActivity.class, login.getClass());
        // Zero devices for alice, rather than just this device's absence, shows that every session
        // ended.
        assertEquals(0, AppHost.admin("devices?username=alice").getJSONArray("devices").length());
    }

    @Test
    public void aRememberedProfileIsListedPickedAndSignsInWithoutTyping() throws Exception {
        Activity login = AppHost.launch();
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.remember_my_password)).setChecked(true);
        // Both boxes were ticked first, so this sign-in saves a profile together with its
        // password.
        signIn(login, "alice", "secret");
        Activity main = next(login, 30000);
        openSettings(main);
        main.findViewById(R.id.flSignOut).performClick();
        login = next(main, 10000);
        ((TextView) login.findViewById(R.id.setup_username)).setText("");

        // The username field was emptied just above, so the check after the pick proves the name
        // came from the profile.
        login.findViewById(R.id.select_from_profile).performClick();
        Activity profiles = next(login, 10000);
        assertEquals(ProfilesActivity.class, profiles.getClass());
        ProfileView row = profileRow(profiles, "alice");
        // The row's label shows that the password was saved, which is what lets the later sign-in
        // go ahead with nothing typed.
        assertEquals(profiles.getString(R.string.with_password), row.passwordView.getText().toString());
        row.performClick();
        assertTrue(waitFor(profiles::isFinishing, 5000));
        // The picker's result code and intent are handed to the login form by hand through
        // receiveResult, which calls its onActivityResult.
        shadowOf(login).receiveResult(new Intent(login, ProfilesActivity.class), shadowOf(profiles).getResultCode(),
                shadowOf(profiles).getResultIntent());
        idle();

        assertEquals("alice", ((TextView) login.findViewById(R.id.setup_username)).getText().toString());
        login.findViewById(R.id.setup_apply).performClick();
        assertEquals(MainActivity.class, next(login, 30000).getClass());
    }

    @Test
    public void aSavedProfileIsDeletedFromTheList() throws Exception {
        Activity login = AppHost.launch();
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        // Only remember_me is ticked, so the profile is saved without its password, as the row's
        // label then shows.
        signIn(login, "alice", "secret");
        Activity main = next(login, 30000);
        openSettings(main);
        main.findViewById(R.id.flSignOut).performClick();
        login = next(main, 10000);
        login.findViewById(R.id.select_from_profile).performClick();
        Activity profiles = next(login, 10000);

        ProfileView row = profileRow(profiles, "alice");
        assertEquals(profiles.getString(R.string.without_password), row.passwordView.getText().toString());
        // A long click starts the picker's action mode. The delete item is then sent straight to
        // its callback instead of through a click on a menu view.
        row.performLongClick();
        idle();
        ProfilePickerFragment picker = (ProfilePickerFragment) ((FragmentActivity) profiles).getSupportFragmentManager()
                .findFragmentByTag("FrsipProfileFragment");
        picker.getActionModeCallback().onActionItemClicked(picker.actionMode,
                picker.actionMode.getMenu().findItem(R.id.action_delete));
        idle();

        assertEquals(0, ((RecyclerView) profiles.findViewById(R.id.recyclerView)).getChildCount());
        // The stored profiles are checked too, which shows the deletion reached storage and not
        // only the visible list.
        assertTrue(ContactManager.PrefsLoader.getInstance(profiles).getProfiles().isEmpty());
    }

    @Test
    public void theTokenRefreshJobKeepsTheSessionAndA401SignsOutWithTheCodesMessage() throws Exception {
        Activity main = signIn("alice", "secret");
        // Signing in must schedule the refresh job under RefreshTokenWorker.JOB_ID.
        assertTrue(main.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .anyMatch(job -> job.getId() == RefreshTokenWorker.JOB_ID));
        // While the token is valid, a run finishes without asking to be rescheduled.
        assertFalse(runRefreshJob());

        // another device of alice's signs out of all devices: this one's token ends too
        String other = AppHost.rest("POST", "post/frsipmobile/device/login", null, "username", "alice", "password", "secret",
                "uuid", "other").getString("token");
        // The token comes from a second sign-in as uuid "other". Calling logoutall with it ends
        // alice's sessions, including this device's.
        AppHost.rest("POST", "post/frsipmobile/device/logoutall", other, "username", "alice");
        // Now the refresh fails and the run asks to be rescheduled. The app also signs out to the
        // login form and shows the token_has_expired toast.
        assertTrue(runRefreshJob());

        assertEquals(LoginActivity.class, next(main, 10000).getClass());
        assertEquals(main.getString(R.string.token_has_expired), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the token refresh as the device's job scheduler would; returns whether it asks to be rescheduled. */
    static boolean runRefreshJob() {
        // Builds and creates the service through Robolectric, then starts the job with no
        // JobParameters.
        RefreshTokenWorker worker = Robolectric.buildService(RefreshTokenWorker.class).create().get();
        worker.onStartJob(null);
        // The work may finish after onStartJob returns, so this waits for the shadow to record
        // jobFinished. That call's reschedule flag is what gets returned.
        assertTrue(waitFor(() -> shadowOf(worker).getIsJobFinished(), 10000));
        return shadowOf(worker).getIsRescheduleNeeded();
    }

    @Test
    public void theServersLogoutCommandSignsOutOnlyTheDeviceItNames() throws Exception {
        Activity main = signIn("alice", "secret");
        RootApplication app = (RootApplication) main.getApplication();
        // An AppLogout command naming another device's identifier must leave this session alone,
        // so the username stays alice.
        app.dispatchCommands(new ArrayList<>(List.of(Map.of("AppLogout", "another-device"))));
        idle();
        assertEquals("alice", ProfileStore.getUsername(app));

        // With this device's own identifier, the same command signs out, explains why in a toast
        // and clears the username.
        app.dispatchCommands(new ArrayList<>(List.of(Map.of("AppLogout", AppUtils.getAppIdentifier(app)))));
        assertEquals(LoginActivity.class, next(main, 10000).getClass());
        assertEquals(main.getString(R.string.logged_out_because_of_other_devices), ShadowToast.getTextOfLatestToast());
        assertEquals("", ProfileStore.getUsername(app));
    }

    @Test
    public void theServersWipeCommandRemovesTheSavedProfilesAndSaysSo() throws Exception {
        Activity login = AppHost.launch();
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.remember_my_password)).setChecked(true);
        signIn(login, "alice", "secret");
        Activity main = next(login, 30000);
        RootApplication app = (RootApplication) main.getApplication();
        // There is exactly one saved profile before the wipe, so an empty list afterwards is the
        // wipe's doing.
        assertEquals(1, ContactManager.PrefsLoader.getInstance(app).getProfiles().size());

        app.dispatchCommands(new ArrayList<>(List.of(Map.of("AppLogoutWipe", ""))));
        login = next(main, 10000);

        assertTrue(ContactManager.PrefsLoader.getInstance(app).getProfiles().isEmpty());
        // The wipe also leaves the login form's username empty and shows a dialog with
        // remote_wipe_message.
        assertEquals("", ((TextView) login.findViewById(R.id.setup_username)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.remote_wipe_message),
                ((TextView) dialog.findViewById(R.id.tvRemoteWipe)).getText().toString());
    }

    @Test
    public void theBlockListComesFromTheServerAndUnblockRemovesTheEntryThere() throws Exception {
        Activity main = signIn("alice", "secret");
        // alice blocks bob from another of her devices; the server tells this one to update its list
        String other = AppHost.rest("POST", "post/frsipmobile/device/login", null,
                "username", "alice", "password", "secret", "uuid", "blocker").getString("token");
        // Blocks bob on the server with the other device's token. This device learns of it only
        // through the updateBlocklist command that follows.
        AppHost.rest("POST", "post/frsipmobile/blocklist", other, "number", "bob");
        ((RootApplication) main.getApplication()).dispatchCommands(new ArrayList<>(List.of(Map.of("updateBlocklist", ""))));
        // The command makes the app fetch the list; waiting for one local entry confirms the fetch
        // stored bob.
        assertTrue(waitFor(() -> BlockListStore.loadBlockList(main).size() == 1, 10000));

        Activity blockList = AppHost.start(new Intent(main, BlockListActivity.class));
        ListView list = blockList.findViewById(R.id.chatsList);
        assertEquals("bob", ((BlockEntry) list.getAdapter().getItem(0)).jid);
        // Clicking the row asks for confirmation, and the positive button then unblocks.
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0, 10000));
        // Read back with the other device's token, the server's list is empty too, so unblocking
        // removed the entry on the server.
        assertEquals(0, AppHost.rest("GET", "get/frsipmobile/blocklist/view/list", other)
                .getJSONArray("list").length());
    }

    static ProfileView profileRow(Activity profiles, String name) {
        RecyclerView list = profiles.findViewById(R.id.recyclerView);
        // A one-element array is used because the lambda cannot assign a local variable.
        ProfileView[] found = new ProfileView[1];
        assertTrue("no profile " + name, waitFor(() -> {
            // Polls only the rows the RecyclerView currently holds as children. If no match
            // appears, the assertion fails, so null is never returned.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof ProfileView
                        && ((ProfileView) list.getChildAt(i)).nameView.getText().toString().equals(name)) {
                    found[0] = (ProfileView) list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 5000));
        return found[0];
    }
}
