package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectionManager;

/**
 * Chat against a real XMPP server (Debian's prosody, stubs/prosody) and the replacement server: the
 * messaging service's login after sign-in, the chat list, 1:1 chats.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B");
        AppHost.startXmpp("alice:secret", "bob:secret2");
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopXmpp();
        AppHost.stopServer();
    }

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        ConnectionManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).stopConnection();
        AppHost.tearDown();
    }

    @Test
    public void afterSignInTheMessagingServiceLogsInToTheXmppServer() throws Exception {
        Activity main = signIn("alice", "secret");
        runStartedServices();
        ConnectionManager connection = ConnectionManager.getInstance(main);
        assertTrue(waitFor(connection::isConnected, 20000));
        assertEquals("alice@127.0.0.1/frSIP-Mobile", connection.getConnection().getUser());
        assertEquals(R.drawable.status_connected,
                shadowOf(((ImageView) main.findViewById(R.id.ivMessageStatus)).getDrawable()).getCreatedFromResId());
    }
}
