package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.launch;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.rest;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.welsanor.frsipMobile.indosat.login.LoginActivity;
import com.welsanor.frsipMobile.indosat.services.IndosatService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

/**
 * The server's event socket carries its commands to the app. The call service's server monitor: the server names a backup host at sign-in, and the monitor
 * probes the SIP port (5061, as the code names it) of the profile's host. The SIP server's port is
 * a listening socket this test opens and closes, as the server going down and up would.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest extends HostedTestBase {

    private static final int SIP_PORT = 5061;

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's event socket is on the port its code names
        System.setProperty("frsip.events.port", "12122");
        AppHost.startServer(List.of("--backup-host", "127.0.0.2"), "alice:secret:1001:Alice A");
    }

    /** The server's administrator signs this device out: the command goes over the event socket the app keeps open. */
    @Test
    public void theServersLogoutCommandReachesTheAppOverItsEventSocket() throws Exception {
        Activity main = signIn("alice", "secret");
        String device = AppUtils.getAppIdentifier(main);
        assertTrue("the app's event socket did not connect", waitFor(() -> {
            try {
                return rest("POST", "/admin/command", null, "username", "alice", "command", "AppLogout", "value", device)
                        .getInt("clients") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000));
        assertEquals(LoginActivity.class, next(main, 10000).getClass());
        assertEquals(main.getString(R.string.logged_out_because_of_other_devices), ShadowToast.getTextOfLatestToast());
    }

    private static ServerSocket listen() throws Exception {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), SIP_PORT));
        return socket;
    }

    @Test
    public void callsMoveToTheBackupWhileTheHostIsDownAndBackWhenItIsUp() throws Exception {
        ServerSocket sip = listen();
        Application app = null;
        try {
            Activity login = launch();
            signIn(login, "alice", "secret");
            app = next(login, 30000).getApplication();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            String domainKey = app.getString(R.string.pref_domain_key);

            // the system runs the call service the sign-in started; it starts the monitor
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null
                    && !IndosatService.class.getName().equals(started.getComponent().getClassName())) {
                // other services
            }
            assertNotNull("call service not started", started);
            Robolectric.buildService(IndosatService.class, started).create();
            assertTrue(prefs.getString(domainKey, "").startsWith("127.0.0.1"));

            sip.close();
            assertTrue(waitFor(() -> "127.0.0.2".equals(prefs.getString(domainKey, "")), 40000));

            sip = listen();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(waitFor(() -> "127.0.0.1".equals(prefs.getString(domainKey, "")), 20000));
        } finally {
            sip.close();
        }
    }
}
