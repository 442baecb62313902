package com.welsanor.chat.services;

import android.content.Intent;
import android.os.IBinder;

import com.welsanor.call.LinphoneManager;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.linphone.RootApplication;
import org.linphone.core.LinphoneCore;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppBuild;
import unnamed.AppUtils;

/**
 * Messaging service base. It keeps the app's foreground state current and adjusts the video UI
 * when a session starts.
 */
public abstract class RootMessagingService extends FrsipMessagingService {

    public static final String TAG = RootMessagingService.class.getSimpleName();

    public ActivityLifecycleTracker rootApplication;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, and bind requests receive no interface.
        return null;
    }

    @Override
    public void onMessageNotification() {
        // Every message notification refreshes the foreground state.
        rootApplication.clearUnreadBadge();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application must be a RootApplication, or this cast throws.
        rootApplication = (RootApplication) getApplication();
    }

    @Override
    public void initMessagingSession() {
        // If the core has been destroyed, the video UI is left unchanged.
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        if (lc != null) {
            // Without the message permission the video UI is switched off. With it,
            // setVideoUiIfUnset is asked to turn it on, unless video is disabled for this build.
            if (!AppUtils.getMessagePermission(this).isGranted()) {
                LinphoneManager.getInstance().setVideoUiEnabled(this, lc, false);
            } else if (!AppBuild.isVideoDisabled()) {
                LinphoneManager.getInstance().setVideoUiIfUnset(this, lc, true);
            }
        }
    }

}
