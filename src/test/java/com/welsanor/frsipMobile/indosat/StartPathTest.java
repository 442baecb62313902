package com.welsanor.frsipMobile.indosat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.login.LoginActivity;
import com.welsanor.frsipMobile.indosat.services.IndosatService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AndroidKeyStoreStandIn;

/**
 * The start as a new user meets it: launcher, login form, sign-in against the replacement server
 * (stubs/server, on this machine), main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static Process server;
    private static String serial;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "stubserver.Main", "--port", "" + port,
                "--events-port", "" + freePort(), "--user", "alice:secret:1001:Alice A")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        Matcher m = Pattern.compile("certificate-serial (\\d+)").matcher(out.readLine());
        assertTrue(m.find());
        serial = m.group(1);
        System.setProperty("frsip.server.address", "127.0.0.1:" + port);
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void forgetPicasso() throws Exception {
        // the app sets Picasso's process-wide instance once per process; each test here is a new process
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Before
    public void setUpHost() {
        // what the user's "accept this certificate" answer stores
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(serial, true).commit();
        // Robolectric binds a service only to a binder it is given: the one the service returns for
        // the intent the app binds with
        bind(app, IndosatService.class, new Intent(Intent.ACTION_MAIN).setClass(app, IndosatService.class));
        bind(app, PushToTalkService.class, new Intent(app, PushToTalkService.class));
    }

    private static void bind(Application app, Class<? extends Service> cls, Intent intent) {
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    @Test
    public void launcherOpensTheLoginFormAndSignInReachesTheMainScreen() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());

        signIn(login, "alice", "secret");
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
        assertEquals(login.getString(R.string.first_launch_no_login_password), dialogMessage());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersAnswer() throws Exception {
        Activity login = launch();
        signIn(login, "alice", "wrong");
        long end = System.currentTimeMillis() + 30000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("Invalid username or password", dialogMessage());
    }

    /** Starts the launcher activity, as the home screen does, and returns the screen it opens. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        return next(start(launch), 10000);
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start another one, and starts that one. */
    private Activity next(Activity from, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("no next screen after " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    private void signIn(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.setup_username)).setText(user);
        ((TextView) login.findViewById(R.id.setup_password)).setText(password);
        idle();
        login.findViewById(R.id.setup_apply).performClick();
        idle();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
