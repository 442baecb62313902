package com.welsanor.frsipMobile.indosat;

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

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.squareup.picasso.Picasso;
import com.welsanor.frsipMobile.indosat.services.IndosatService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AndroidKeyStoreStandIn;

import unnamed.BaseLoginFragment;
import unnamed.ContactManager;
import unnamed.ImageRequestManager;

/**
 * The host's part that every test of a job shares: the replacement server (stubs/server) on this machine, the
 * keystore stand-in, the service binders Robolectric needs, the launcher, the sign-in form and idling.
 * Call {@link #startServer} from @BeforeClass, {@link #setUp} from @Before, {@link #tearDown} from @After and
 * {@link #stopServer} from @AfterClass.
 */
public final class AppHost {

    public static Process server;
    public static String serial;
    public static int port;
    public static int eventsPort;

    private AppHost() {
    }

    /** Starts the replacement server with the users given as user:password[:extension[:name]]. */
    public static void startServer(String... users) throws Exception {
        port = freePort();
        eventsPort = freePort();
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "stubserver.Main", "--port", "" + port,
                "--events-port", "" + eventsPort));
        for (String user : users) {
            command.add("--user");
            command.add(user);
        }
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        Matcher m = Pattern.compile("certificate-serial (\\d+)").matcher(out.readLine());
        assertTrue(m.find());
        serial = m.group(1);
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's log is not needed
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        System.setProperty("frsip.server.address", "127.0.0.1:" + port);
        AndroidKeyStoreStandIn.install();
    }

    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Stores the user's accept of the server's certificate and hands Robolectric the app's service binders. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // what the user's "accept this certificate" answer stores
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(serial, true).commit();
        // Robolectric binds a service only to a binder it is given: the one the service returns for
        // the intent the app binds with
        bind(app, IndosatService.class, new Intent(Intent.ACTION_MAIN).setClass(app, IndosatService.class));
        bind(app, PushToTalkService.class, new Intent(app, PushToTalkService.class));
        // the app's Firebase project (google-services.json, a build input the sources lack): a local one that
        // no push reaches, well formed as Firebase checks it
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("stand-in").setApiKey("AIza" + "0".repeat(35)).build());
        }
        // the device's sounds (ringtones): each plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static void tearDown() throws Exception {
        // the app sets Picasso's process-wide instance once per process; each test here is a new process
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // the request queue keeps the application it was made for
        ImageRequestManager.instance = null;
        ContactManager.PrefsLoader.instance = null;
        // the login form's saved-profile state, as a new process starts it
        BaseLoginFragment.selectedProfile = null;
        BaseLoginFragment.profiles = new ArrayList<>();
        BaseLoginFragment.rememberMe = false;
        BaseLoginFragment.rememberPassword = false;
    }

    private static void bind(Application app, Class<? extends Service> cls, Intent intent) {
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** Starts the launcher activity, as the home screen does, and returns the screen it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        return next(start(launch), 10000);
    }

    /** Launches the app and signs in on its form; returns the main screen. */
    public static Activity signIn(String user, String password) throws Exception {
        Activity login = launch();
        signIn(login, user, password);
        return next(login, 30000);
    }

    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start another one, and starts that one. */
    public static Activity next(Activity from, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        // the system's own screens (a permission request) are passed over
        while (((intent = shadowOf(from).getNextStartedActivity()) == null || intent.getComponent() == null)
                && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("no next screen after " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    public static void signIn(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.setup_username)).setText(user);
        ((TextView) login.findViewById(R.id.setup_password)).setText(password);
        idle();
        login.findViewById(R.id.setup_apply).performClick();
        idle();
    }

    /** Idles the main looper until the condition holds or the time is up; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long waitMillis) {
        long end = System.currentTimeMillis() + waitMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
        }
        return true;
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
