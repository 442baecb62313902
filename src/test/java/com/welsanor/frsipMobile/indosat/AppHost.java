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

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.squareup.picasso.Picasso;
import com.welsanor.frsipMobile.indosat.services.IndosatService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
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

    /** The services the host has created, one each, as Android keeps them. */
    public static final Map<Class<?>, Service> services = new HashMap<>();
    /** The controller of each screen started, to pause and resume it as Android does when another screen covers it. */
    public static final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new HashMap<>();
    public static Process server;
    private static List<String> serverCommand;
    public static String serial;
    public static int port;
    public static int eventsPort;
    public static Process xmpp;
    public static int xmppPort;
    private static final List<org.linphone.core.LinphoneCore> farEnds = new ArrayList<>();
    /** The DTMF digits the far ends have received. */
    public static final StringBuilder farEndDtmf = new StringBuilder();
    private static final String PROSODY_CONFIG = new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath();

    private AppHost() {
    }

    /** Starts the replacement server with the users given as user:password[:extension[:name]]. */
    public static void startServer(String... users) throws Exception {
        startServer(List.of(), users);
    }

    /** Starts the replacement server with more of its options (e.g. --version 5.2) and the users. */
    public static void startServer(List<String> options, String... users) throws Exception {
        port = freePort();
        eventsPort = Integer.getInteger("frsip.events.port", freePort()); // the event socket's port the app names, where a test needs it
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "stubserver.Main", "--port", "" + port,
                "--events-port", "" + eventsPort));
        command.addAll(options);
        for (String user : users) {
            command.add("--user");
            command.add(user);
        }
        serverCommand = command;
        launchServer();
        System.setProperty("frsip.server.address", "127.0.0.1:" + port);
        AndroidKeyStoreStandIn.install();
    }

    /** Starts the server as it was started last, on the same ports (a stopped server comes back). */
    public static void launchServer() throws Exception {
        // other runs on this machine may hold the app's fixed ports (events, legacy channel) a while: the server says
        // which of its parts it could not start, and is started again until it has them all
        BufferedReader out;
        Matcher m;
        boolean partly;
        long end = System.currentTimeMillis() + 300000;
        do {
            server = new ProcessBuilder(serverCommand).redirectErrorStream(true).start();
            out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
            m = null;
            partly = false;
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                m = Pattern.compile("certificate-serial (\\d+)").matcher(line);
                if (m.find()) {
                    break;
                }
                System.err.println(line);
                partly |= line.contains("not started on port");
                m = null;
            }
            if (partly && System.currentTimeMillis() < end) {
                server.destroy();
                Thread.sleep(1000);
            }
        } while (partly && System.currentTimeMillis() < end);
        assertNotNull("the server did not start", m);
        serial = m.group(1);
        BufferedReader log = out;
        Thread drain = new Thread(() -> {
            try {
                while (log.readLine() != null) {
                    // the server's log is not needed
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
        System.clearProperty("frsip.events.port");
    }

    /**
     * Starts Debian's prosody (stubs/prosody) on a free loopback port with a data folder under target/, with the
     * users given as user:password (the replacement server's users), and turns the flavour's chat on.
     */
    public static void startXmpp(String... users) throws Exception {
        xmppPort = freePort();
        File data = new File("target/prosody-" + xmppPort).getAbsoluteFile();
        data.mkdirs();
        for (String user : users) {
            String[] p = user.split(":");
            assertEquals(0, prosody(data, "prosodyctl", "--config", PROSODY_CONFIG, "register", p[0], "127.0.0.1", p[1])
                    .waitFor());
        }
        xmpp = prosody(data, "prosody", "--config", PROSODY_CONFIG, "-F");
        assertTrue("prosody did not start", waitForPort(xmppPort, 20000));
        System.setProperty("frsip.xmpp.port", "" + xmppPort);
        System.setProperty("frsip.chat.enabled", "true");
    }

    /** Kills prosody, as a crash or a lost network drops its clients, and starts it again on its port with its data. */
    public static void restartXmpp() throws Exception {
        xmpp.destroyForcibly().waitFor();
        xmpp = prosody(new File("target/prosody-" + xmppPort).getAbsoluteFile(), "prosody", "--config", PROSODY_CONFIG, "-F");
        assertTrue("prosody did not start", waitForPort(xmppPort, 20000));
    }

    public static void stopXmpp() {
        if (xmpp != null) {
            xmpp.destroy();
        }
        // the suite runs in one JVM: the next test class gets the flavour as it ships
        System.clearProperty("frsip.chat.enabled");
        System.clearProperty("frsip.xmpp.port");
    }

    /** Another user's own XMPP client on prosody, signed in; it hands each message it receives to onMessage. */
    public static XMPPTCPConnection xmppClient(String user, String password, Consumer<Message> onMessage) throws Exception {
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName("127.0.0.1").setHost("127.0.0.1")
                .setPort(xmppPort).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        client.addAsyncStanzaListener(stanza -> onMessage.accept((Message) stanza), new StanzaTypeFilter(Message.class));
        client.connect();
        client.login();
        return client;
    }

    private static Process prosody(File data, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(data, "console.log"));
        builder.environment().put("FRSIP_XMPP_DATA", data.getPath());
        builder.environment().put("FRSIP_XMPP_PORT", "" + xmppPort);
        return builder.start();
    }

    private static boolean waitForPort(int port, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    /** The services the app started: see {@link #startServices}. */
    public static void runStartedServices() throws Exception {
        startServices();
    }

    /** Reads the replacement server's admin call (e.g. "devices?username=alice") as JSON. */
    public static JSONObject admin(String call) throws Exception {
        return rest("GET", "/admin/" + call, null);
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Stores the user's accept of the server's certificate and hands Robolectric the app's service binders. */
    public static void setUp() {
        services.clear();
        notCreated.clear();
        controllers.clear();
        Application app = RuntimeEnvironment.getApplication();
        // what the user's "accept this certificate" answer stores
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(serial, true).commit();
        // Robolectric binds a service only to a binder it is given: the one the service returns for
        // the intent the app binds with
        // the call service is created when the app first starts or binds it (BIND_AUTO_CREATE), after the sign-in
        Intent call = new Intent(Intent.ACTION_MAIN).setClass(app, IndosatService.class);
        org.robolectric.android.controller.ServiceController<IndosatService> callService = Robolectric.buildService(IndosatService.class, call);
        notCreated.put(IndosatService.class, callService);
        services.put(IndosatService.class, callService.get());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(call, call.getComponent(), callService.get().new LocalBinder() {
            @Override
            public org.linphone.RootService getService() {
                create(IndosatService.class);
                return super.getService();
            }
        });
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
        // the calls of the test end with it, as with the process that held them; a far end hangs up
        for (org.linphone.core.LinphoneCore farEnd : farEnds) {
            farEnd.destroy();
        }
        farEnds.clear();
        farEndDtmf.setLength(0);
        org.linphone.core.LinphoneCore core = com.welsanor.call.LinphoneManager.getCoreIfNotDestroyed();
        if (core != null) {
            org.linphone.core.LinphoneCall[] calls = core.getCalls();
            core.terminateAllCalls();
            // the app's screens hear of the ends and releases in this test, not in the next one
            waitFor(() -> java.util.Arrays.stream(calls)
                    .allMatch(call -> call.getState() == org.linphone.core.LinphoneCall.State.CallReleased), 5000);
            idle();
            idle();
        }
        // the app sets Picasso's process-wide instance once per process; each test here is a new process
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // the request queue keeps the application it was made for; a request still going (a retried token refresh)
        // would answer into the next test's app and sign it out
        if (ImageRequestManager.instance != null) {
            ImageRequestManager.instance.requestQueue.cancelAll(request -> true);
            ImageRequestManager.instance.requestQueue.stop();
        }
        ImageRequestManager.instance = null;
        com.welsanor.call.BluetoothManager.instance = null; // keeps the first app's AudioManager
        // so does the messaging manager's own queue (the contact detail's record fetch)
        unnamed.MessagingManager messaging = unnamed.MessagingManager.instance;
        if (messaging != null && messaging.requestQueue != null) {
            messaging.requestQueue.cancelAll(request -> true);
            messaging.requestQueue.stop();
            messaging.requestQueue = null;
        }
        // the messaging service ends with its app: else its listener in Smack's process-wide registry answers the next
        // tests' logins (bob's too) and makes their connection manager on this app
        // (so does the push-to-talk service, with its relay socket and player)
        for (android.app.Service service : services.values()) {
            if (service instanceof com.welsanor.messaging.services.FrsipMessagingService
                    || service instanceof PushToTalkService) {
                service.onDestroy();
            }
        }
        // the XMPP connection manager keeps the first app (the diagnose screen's test login reads its user there)
        if (unnamed.ConnectionManager.instance != null) {
            unnamed.ConnectionManager.instance.messageResender.executor.shutdownNow();
            unnamed.ConnectionManager.instance.stopConnection();
        }
        unnamed.ConnectionManager.instance = null;
        // each test is a new start of the app: its messaging singletons go with the old one
        unnamed.MessagingManager.instance = null;
        unnamed.MessageManager.instance = null;
        unnamed.MessageSyncManager.instance = null;
        unnamed.ChatMessageStore.instance = null;
        // so is the local broadcast manager, with the receivers of the last test's screens
        Field local = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        ContactManager.PrefsLoader.instance = null;
        // the profile store keeps the first app's preference file: the next test's app would start signed in
        unnamed.ProfileStore.prefs = null;
        unnamed.ProfileStore.profileInstance = null;
        unnamed.ProfileStore.migrationPending = true;
        // the login form's saved-profile state, as a new process starts it
        BaseLoginFragment.selectedProfile = null;
        BaseLoginFragment.profiles = new ArrayList<>();
        BaseLoginFragment.rememberMe = false;
        BaseLoginFragment.rememberPassword = false;
        // the schedule store, the contacts screens and the phone-book sync keep the first app of the process
        unnamed.ScheduleManager.instance = null;
        unnamed.OverrideSettings.Companion.instance = null;
        unnamed.OverrideSettings.Companion.creator = unnamed.ConstructorReference.INSTANCE;
        unnamed.RefreshState.instance = null;
        unnamed.AbstractContactsFragment.contactDetail = null;
        unnamed.AbstractContactsFragment.selectedItem = null;
        unnamed.SyncStatus.setSyncInProgress(false);
        // the meetings repository keeps the first app's request queue
        unnamed.SdkController.INSTANCE.clearClient();
        // the image chooser's working copies and thumbnail loaders belong to the last test's app
        unnamed.FileCache.instance = null;
        unnamed.ImageCacheManager.instance = null;
    }

    /** Services the host holds that Android has not created yet: see {@link #create}. */
    static final Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> notCreated = new HashMap<>();

    /** Creates the service the first time the app starts or binds it, as Android does. */
    static void create(Class<?> cls) {
        org.robolectric.android.controller.ServiceController<?> service = notCreated.remove(cls);
        if (service != null) {
            service.create();
        }
    }

    private static void bind(Application app, Class<? extends Service> cls, Intent intent) {
        Service service = Robolectric.buildService(cls, intent).create().get();
        services.put(cls, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /**
     * Does what Android does with the services the app has started since the last call: creates each one once and
     * hands it the start intent. Returns the last service started.
     */
    public static Service startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Service last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            Service service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                services.put(cls, service);
                // a screen that binds to the running service by its class gets its binder
                Intent bind = new Intent(app, cls);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
            }
            create(cls);
            service.onStartCommand(intent, 0, 1);
            last = service;
        }
        idle();
        return last;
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
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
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
        // a user types once the app's start-up calls have answered: a 401 of one of them would sign out the session
        // begun meanwhile
        assertTrue("start-up requests still running", waitFor(AppHost::requestsDone, 30000));
        ((TextView) login.findViewById(R.id.setup_username)).setText(user);
        ((TextView) login.findViewById(R.id.setup_password)).setText(password);
        idle();
        login.findViewById(R.id.setup_apply).performClick();
        idle();
    }

    /** Whether the app's request queue has no request left that has not answered (Volley keeps them in a set). */
    static boolean requestsDone() {
        if (ImageRequestManager.instance == null) {
            return true;
        }
        try {
            Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(ImageRequestManager.instance.requestQueue);
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /**
     * Calls the replacement server as another client would (REST under /RESTful/index.php/, or /admin/ to set it
     * up) and returns its JSON answer; the token, when given, is sent as the app sends it.
     */
    public static org.json.JSONObject rest(String method, String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(form[i], "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        javax.net.ssl.HttpsURLConnection c = open("https://127.0.0.1:" + port
                + (path.startsWith("/admin/") ? path : "/RESTful/index.php/" + path));
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-frSIP-App-Token", token);
        }
        if (body.length() > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
    }

    /** A connection to the replacement server's address (its certificate taken as the app's user accepted it). */
    public static javax.net.ssl.HttpsURLConnection open(String url) throws Exception {
        javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
        javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
        ssl.init(null, new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type) {
            }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[0];
            }
        }}, null);
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((host, session) -> true);
        return c;
    }

    /**
     * Ends the call on the call screen, with the device reporting that screen in the app's task above the main
     * screen, and waits for it to close; the screens the call screen opened on the way (a permission request) are
     * passed over.
     */
    public static void hangUp(Activity main, Activity screen) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = new android.content.ComponentName(screen, com.welsanor.frsipMobile.indosat.activities.MainActivity.class);
        task.topActivity = screen.getComponentName();
        shadowOf((android.app.ActivityManager) screen.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(List.of(task));
        screen.findViewById(R.id.flEndCall).performClick();
        assertTrue(waitFor(screen::isFinishing, 5000));
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A far end: another phone on the stand-in SIP network (a second stand-in core in this process, whose listener
     * only notes the DTMF digits it hears), registered as the extension on the signed-in user's SIP domain. The
     * test iterates it.
     */
    public static org.linphone.core.LinphoneCore farEnd(String extension) throws Exception {
        org.linphone.core.LinphoneCore core = org.linphone.core.LinphoneCoreFactory.instance().createLinphoneCore(
                (org.linphone.core.LinphoneCoreListener) java.lang.reflect.Proxy.newProxyInstance(
                        AppHost.class.getClassLoader(), new Class<?>[] {org.linphone.core.LinphoneCoreListener.class},
                        (proxy, method, args) -> method.getName().equals("dtmfReceived")
                                ? farEndDtmf.append((char) (int) (Integer) args[2]) : null), null, null, null,
                RuntimeEnvironment.getApplication());
        String domain = com.welsanor.call.LinphoneManager.getCore().getDefaultProxyConfig().getDomain();
        org.linphone.core.LinphoneProxyConfig account = core.createProxyConfig("sip:" + extension + "@" + domain,
                domain, null, true);
        core.addProxyConfig(account);
        core.setDefaultProxyConfig(account);
        core.iterate();
        farEnds.add(core);
        return core;
    }
}
