/*
 * These Robolectric tests deliver Firebase tokens and messages, boot broadcasts and legacy GCM
 * receives to the app, then check what the app starts, registers or shows. A shadow reports Google
 * Play services as available, and the server is started once for the class with a single user.
 * Tests that need a lapsed SIP registration share signedInWithRegistrationLapsed(), which clears
 * the recorded service starts. runStartedServiceAndWaitForRegistration() then takes the service a
 * push started, runs it and waits for RegistrationOk. Token registration is checked against the
 * server's admin device list, matched on the app's uuid.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.admin;
import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.launch;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.fcm.IndosatFirebaseMessagingService;
import com.welsanor.frsipMobile.indosat.gcm.GcmIntentService;
import com.welsanor.frsipMobile.indosat.services.IndosatService;

import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootApplication;
import org.linphone.RootService;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.AppUtils;
import unnamed.DeviceRegistrar;

/**
 * Push, boot and device registration as the device delivers them: Firebase hands the app's
 * messaging service a token or a message, the system broadcasts boot and the legacy GCM receive.
 * The replacement server reports version 5.2, so the app registers its device for push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServices.class)
public class PushTest extends HostedTestBase {

    /** The device's Google Play services, which the host provides: present and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * This replaces the real availability check for every context and minApkVersion, so the
         * app always takes its Play-services path.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The same user, alice with password secret, is the one every test signs in as.
        AppHost.startServer(List.of("--version", "5.2"), "alice:secret:1001:Alice A");
        // chat on, with no XMPP server: chat messages reach the app by push alone
        System.setProperty("frsip.chat.enabled", "true");
    }

    /**
     * Each call builds and creates a fresh messaging-service instance, and every token or message
     * delivery in these tests goes through one.
     */
    private static IndosatFirebaseMessagingService fcm() {
        return Robolectric.buildService(IndosatFirebaseMessagingService.class).create().get();
    }

    /** The push token the server holds for this device (the app's uuid). */
    private static String registrationIdOnServer() throws Exception {
        // The server keys each device by the app identifier. The lookup returns null when no
        // device of alice's carries this uuid, for instance before any registration.
        String uuid = AppUtils.getAppIdentifier(RuntimeEnvironment.getApplication());
        JSONArray devices = admin("devices?username=alice").getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (uuid.equals(devices.getJSONObject(i).optString("uuid"))) {
                return devices.getJSONObject(i).getString("registrationId");
            }
        }
        return null;
    }

    @Test
    public void theDeviceRegistersItsTokenAfterSignInAndAgainForANewToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = launch();
        // The token arrives before sign-in, and after idling the registrar still reports 0, so
        // nothing was registered while signed out.
        fcm().onNewToken("token-1");
        idle();
        assertEquals(0, DeviceRegistrar.isRegistered(app));

        signIn(login, "alice", "secret");
        next(login, 30000);
        // After sign-in the app registers using token-1, the token it got while signed out.
        assertTrue(waitFor(() -> DeviceRegistrar.isRegistered(app) == 1, 30000));
        assertEquals("token-1", registrationIdOnServer());

        // A refreshed token must replace the server's registration id. The lambda cannot throw
        // checked exceptions, so the admin call's failures are rethrown as AssertionError.
        fcm().onNewToken("token-2");
        assertTrue(waitFor(() -> {
            try {
                return "token-2".equals(registrationIdOnServer());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000));
        assertTrue(waitFor(() -> DeviceRegistrar.isRegistered(app) == 1, 30000));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = launch();
        fcm().onNewToken("token-1");
        // Clearing the recorded starts means the next getNextStartedService sees only what the
        // boot broadcast started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // While signed out, boot starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        signIn(login, "alice", "secret");
        next(login, 30000);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Once signed in, the first service boot starts is the call service.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(IndosatService.class.getName(), started.getComponent().getClassName());
    }

    /** Signs in; then the SIP registration lapses. */
    private static RootApplication signedInWithRegistrationLapsed() throws Exception {
        Activity login = launch();
        fcm().onNewToken("token-1");
        signIn(login, "alice", "secret");
        RootApplication app = (RootApplication) next(login, 30000).getApplication();
        // The test waits until the service is attached, the Linphone manager exists and the core
        // reports RegistrationOk before dropping the registration.
        assertTrue(waitFor(() -> app.rootService != null && LinphoneManager.isInstanceCreated()
                && LinphoneManager.getInstance().getRegistrationState() == LinphoneCore.RegistrationState.RegistrationOk,
                30000));
        // the SIP server drops the registration; the account stays enabled
        LinphoneProxyConfig cfg = LinphoneManager.getCore().getDefaultProxyConfig();
        // The change made between edit() and done() is applied on done(), and the core then moves
        // to RegistrationCleared.
        cfg.edit();
        cfg.enableRegister(false);
        cfg.done();
        assertTrue(waitFor(() -> LinphoneManager.getInstance().getRegistrationState()
                == LinphoneCore.RegistrationState.RegistrationCleared, 10000));
        // Register is enabled again outside an edit()/done() pair, and the tests then expect the
        // push-started service to bring RegistrationOk back. Clearing the recorded starts leaves
        // only what the push starts.
        cfg.enableRegister(true);
        shadowOf(app).clearStartedServices();
        return app;
    }

    /** The service the push started runs, as the system runs it; its SIP core registers again. */
    private static void runStartedServiceAndWaitForRegistration(Application app) {
        // The push must have started the call service with pushReceivedAction.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(IndosatService.class.getName(), started.getComponent().getClassName());
        assertEquals(RootService.pushReceivedAction, started.getAction());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as the system would
        // for the first start.
        Robolectric.buildService(IndosatService.class, started).create().startCommand(0, 1);
        assertTrue(waitFor(() -> LinphoneManager.isInstanceCreated()
                && LinphoneManager.getInstance().getRegistrationState() == LinphoneCore.RegistrationState.RegistrationOk,
                30000));
    }

    @Test
    public void aCallPushStartsTheServiceWhichRegistersAgain() throws Exception {
        RootApplication app = signedInWithRegistrationLapsed();
        Bundle data = new Bundle();
        data.putString("fcmType", "call");
        data.putString("uuid", "push-1");
        // A call-type message with its uuid is what makes the messaging service start the call
        // service.
        fcm().onMessageReceived(new RemoteMessage(data));
        runStartedServiceAndWaitForRegistration(app);
    }

    @Test
    public void aGcmPushStartsTheServiceWhichRegistersAgain() throws Exception {
        RootApplication app = signedInWithRegistrationLapsed();
        // This is the legacy receive broadcast with an empty sipaccount extra. Its receiver must
        // hand it to GcmIntentService, which must in turn start the call service.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sipaccount", "");
        app.sendBroadcast(receive);
        idle();
        Intent gcm = shadowOf(app).getNextStartedService();
        assertNotNull("GCM receive handed to no service", gcm);
        assertEquals(GcmIntentService.class.getName(), gcm.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, gcm).create().startCommand(0, 1);
        // peekNextStartedService leaves the start in place, so the helper's getNextStartedService
        // can still take it.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        runStartedServiceAndWaitForRegistration(app);
    }

    @Test
    public void aGcmPushThatFcmHandledIsDropped() throws Exception {
        RootApplication app = signedInWithRegistrationLapsed();
        Bundle data = new Bundle();
        data.putString("fcmType", "call");
        data.putString("uuid", "push-2");
        fcm().onMessageReceived(new RemoteMessage(data));
        // The FCM push starts at least one service, and the loop then drains the rest so only the
        // GCM copy's effects remain.
        assertNotNull(shadowOf(app).getNextStartedService());
        idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // the rest of what the FCM push started
        }

        // The GCM copy carries the same uuid, push-2, that FCM already delivered.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("fcmType", "call")
                .putExtra("uuid", "push-2"));
        idle();
        Intent gcm = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), gcm.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, gcm).create().startCommand(0, 1);
        // waitFor must time out here, meaning that within 3 seconds GcmIntentService starts
        // nothing for the duplicate uuid.
        assertFalse(waitFor(() -> shadowOf(app).peekNextStartedService() != null, 3000));
    }

    @Test
    public void aChatPushShowsTheMessageWhileXmppIsNotConnected() throws Exception {
        Activity login = launch();
        fcm().onNewToken("token-1");
        signIn(login, "alice", "secret");
        Application app = next(login, 30000).getApplication();
        Bundle data = new Bundle();
        // An im-type push carries the message id, both JIDs, the sender and the text. The
        // class-level setup enables chat without an XMPP server.
        data.putString("fcmType", "im");
        data.putString("msgId", "m-1");
        data.putString("fromJid", "bob@127.0.0.1/phone");
        data.putString("toJid", "alice@127.0.0.1");
        data.putString("sender", "bob");
        data.putString("content", "Hello Alice");
        fcm().onMessageReceived(new RemoteMessage(data));
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The chat notification is found by its text among everything posted, and its title must
        // be the sender.
        Notification chat = shown.stream()
                .filter(n -> "Hello Alice".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
                .findFirst().orElse(null);
        assertNotNull("no chat notification among " + shown.size(), chat);
        assertEquals("bob", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
