package com.welsanor.frsipMobile.indosat;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wiring every test class of the hosted app shares: the host set up before each test and torn down after it (a
 * subclass's own @Before runs after, its @After before), the servers the class started stopped after the class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTestBase {

    @AfterClass
    public static void stopHostServers() {
        AppHost.stopXmpp();
        AppHost.stopServer();
    }

    @Before
    public void setUpHost() {
        AppHost.setUp();
    }

    @After
    public void tearDownHost() throws Exception {
        AppHost.tearDown();
    }
}
