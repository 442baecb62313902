/*
 * Walks the first-launch path: the launcher opens the login form, a good password leads to the
 * main screen with its six tab layouts and the dialer tab selected, and an empty or wrong password
 * leaves an alert dialog instead. The server holds a single account.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.dialogMessage;
import static com.welsanor.frsipMobile.indosat.AppHost.launch;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start as a new user meets it: launcher, login form, sign-in against the replacement server
 * (stubs/server, on this machine), main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A");
    }

    @Test
    public void launcherOpensTheLoginFormAndSignInReachesTheMainScreen() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());

        signIn(login, "alice", "secret");
        // The main screen is the next activity the login form starts; next waits up to 30 seconds
        // for the sign-in round trip.
        Activity main = next(login, 30000);
        assertEquals(MainActivity.class, main.getClass());
        for (int tab : new int[] {R.id.menu_dialer_layout, R.id.menu_contacts_layout, R.id.menu_history_layout,
                R.id.menu_chat_layout, R.id.menu_settings_layout, R.id.menu_about_layout}) {
            assertNotNull(main.findViewById(tab));
        }
        assertTrue(main.findViewById(R.id.menu_dialer_layout).isSelected());
    }

    @Test
    public void anEmptyPasswordIsRefusedWithTheFormsMessage() throws Exception {
        Activity login = launch();
        signIn(login, "alice", "");
        // The message is the app's own string, and it is read without waiting, so the dialog is
        // already up when signIn returns.
        assertEquals(login.getString(R.string.first_launch_no_login_password), dialogMessage());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersAnswer() throws Exception {
        Activity login = launch();
        signIn(login, "alice", "wrong");
        // The wrong password is turned down only once the server replies, so the dialog is waited
        // for before the server's own text is compared.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
        assertEquals("Invalid username or password", dialogMessage());
    }
}
