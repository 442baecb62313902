package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.services.IndosatService;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.linphone.RootApplication;
import org.linphone.core.LinphoneCore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.NumpadView;

/**
 * The voicemail count and the SIP keep-alive, from the main screen after sign-in, on the stand-in SIP engine (stubs/)
 * and the replacement server. The SIP manager outlives a test's app (it is not destroyed between tests) and keeps
 * the first app it was made with: the voicemail test, which stores the count through it, runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoicemailTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B");
    }

    /** Long-presses the dialer's key 1 (the voicemail box) and ends the call on the call screen. */
    private static void callVoicemail(Activity main) throws Exception {
        ((NumpadView) main.findViewById(R.id.Dialer)).keyButtons[0].performLongClick();
        idle();
        AppHost.startServices();
        Activity screen = AppHost.next(main, 10000);
        assertEquals("voicemail", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().getUserName());
        AppHost.hangUp(main, screen);
    }

    private static String voicemailNotice(Activity main) {
        for (Notification n : shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            if (title.contains("voicemail")) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void aVoicemailCallFetchesTheServersCountWhichTheNotificationAndTheDialerShow() throws Exception {
        // the dialer's key 1 shows the count on servers with meetings (features follow the last server's version)
        RootApplication app = (RootApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppUtils.PREF_LAST_LOGIN_SERVER_VERSION, "5.0").commit();
        app.migrateMeetMeFeatures();
        Activity main = AppHost.signIn("alice", "secret");
        AppHost.admin("voicemail?username=alice&count=3");
        callVoicemail(main);
        assertTrue(AppHost.waitFor(() -> voicemailNotice(main) != null, 10000));
        assertEquals("You've got 3 new voicemail", voicemailNotice(main));
        Button key = ((NumpadView) main.findViewById(R.id.Dialer)).keyButtons[0];
        assertEquals("1 (3)", key.getText().toString());

        AppHost.admin("voicemail?username=alice&count=0");
        callVoicemail(main);
        assertTrue(AppHost.waitFor(() -> "1".equals(key.getText().toString()), 10000));
    }

    @Test
    public void leavingDozeStartsTheCallServiceAgainAndTheStatusIconShowsTheRegistration() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        ImageView icon = main.findViewById(R.id.ivCallStatus);
        assertTrue(AppHost.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.status_connected,
                10000));
        assertTrue(LinphoneManager.getCore().getDefaultProxyConfig().isRegistered());
        AppHost.startServices();

        // the device dozes, then wakes: the app's doze receiver starts the call service again once it is online
        PowerManager power = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsDeviceIdleMode(true);
        main.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        idle();
        assertNull(shadowOf(main.getApplication()).peekNextStartedService());
        shadowOf(power).setIsDeviceIdleMode(false);
        main.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        idle();
        assertTrue("the call service was not started again", AppHost.startServices() instanceof IndosatService);
        assertEquals(LinphoneCore.RegistrationState.RegistrationOk, LinphoneManager.getInstance().getRegistrationState());
        assertEquals(R.drawable.status_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
