/*
 * Base activity for call screens that keeps a bound connection to a call service while in the
 * foreground and routes permission prompts through a headless validator fragment. onCreate applies
 * lock-screen window flags and attaches or restores the fragment; onResume binds the service class
 * chosen by the subclass and onPause unbinds it. The connection callback stores the service so
 * later calls can ask it to show or refresh its call view, and then invokes the onServiceBound
 * hook. Permission requests are posted to the handler so they run after the current message.
 */
package com.welsanor.call;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager.LayoutParams;

import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import org.linphone.core.LinphoneCall;

import unnamed.AppBuild;
import unnamed.AppUtils;
import androidx.fragment.app.FragmentTransaction;
import unnamed.Logger;
import unnamed.PermissionsValidatorFragment;

/**
 * Subclasses choose the bound service through getCallServiceClass and may react to binding by
 * overriding onServiceBound.
 */
public abstract class CallActivity extends FrsipBaseActivity {
    public FrsipCallService callService;
    public PermissionsValidatorFragment mCurrentFragment;
    /**
     * One connection object is reused for every bind and unbind, since unbindService must receive
     * the same object that was bound.
     */
    public final CallServiceConnection serviceConnection = new CallServiceConnection();
    /**
     * True only between a successful bindService in onResume and the unbind in onPause; if
     * bindService returns false, onPause skips unbinding.
     */
    public boolean serviceBound;
    // Shows the activity over the lock screen, turns the screen on and dismisses the keyguard
    public final int windowFlags = (LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON);

    public abstract Class<? extends FrsipCallService> getCallServiceClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addWindowFlags();
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void addWindowFlags() {
        getWindow().addFlags(this.windowFlags);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(this, getCallServiceClass());
        // BIND_AUTO_CREATE creates the service if it is not already running, and pairing this with
        // onPause limits the binding to the resumed period.
        serviceBound = bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        Logger.log("binding service " + serviceBound, new Object[0]);
    }

    public final void showFragment() {
        // The validator fragment is added by tag without a container view and kept as the target
        // for requestPermission.
        PermissionsValidatorFragment restored = (PermissionsValidatorFragment) getSupportFragmentManager()
                .findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        // After a configuration change the fragment manager restores the earlier fragment, so
        // reusing it avoids adding a second validator under the same tag.
        if (restored != null) {
            this.mCurrentFragment = restored;
            return;
        }
        PermissionsValidatorFragment permissionsValidatorFragment = PermissionsValidatorFragment.Companion.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(permissionsValidatorFragment, PermissionsValidatorFragment.Companion.getTAG());
        // commit is asynchronous, but the field is set at once so requests posted afterwards reach
        // this instance.
        transaction.commit();
        this.mCurrentFragment = permissionsValidatorFragment;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (serviceBound) {
            unbindService(this.serviceConnection);
            serviceBound = false;
            Logger.log("service unbinded", new Object[0]);
        }
    }

    public void updateNetworkStatus() {
        // Posting defers the request until after the current message on this thread's looper.
        // Do Not Disturb access (permission code 8) is asked only in builds that show network or
        // connection status.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                PermissionsValidatorFragment currentFragment;
                if (AppBuild.showsNetworkStatus() || AppBuild.showsConnectionState()) {
                    currentFragment = mCurrentFragment;
                    if (currentFragment != null) {
                        currentFragment.requestPermission(8, null);
                    }
                }
            }
        });
    }

    public void refreshFragment() {
        // Unlike updateNetworkStatus, request code 6 is sent whenever a fragment exists, with no
        // build check.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                PermissionsValidatorFragment currentFragment = mCurrentFragment;
                if (currentFragment != null) {
                    currentFragment.requestPermission(6, null);
                }
            }
        });
    }

    /**
     * Null before the first connection and after an unexpected disconnect.
     */
    public FrsipCallService getService() {
        return this.callService;
    }

    public PermissionsValidatorFragment getFragment() {
        return this.mCurrentFragment;
    }

    public void onServiceBound() {

    }

    public final void applyCallState(LinphoneCall linphoneCall, boolean status) {
        // The call view is touched only when overlays are allowed: always below API 23, otherwise
        // only with the draw-over-other-apps permission; the call argument is not read.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            FrsipCallService service = getService();

            if (service != null) {
                service.showCallView(status);
            }
        }
    }

    public final void releaseService() {
        // Same overlay gate as applyCallState, but asks the service to refresh its existing call
        // view.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            FrsipCallService service = getService();

            if (service != null) {
                service.refreshCallView();
            }
        }
    }

    public final class CallServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the local binder, so this connection works only with a
            // FrsipCallService running in the same process.
            callService = ((FrsipCallService.LocalBinder) service).getService();
            if(AppUtils.isCallServiceNotifiedOnBind() && callService != null){
                callService.showActiveCall();
            }
            // Runs after callService is set, so overrides can rely on getService.
            onServiceBound();
            Logger.info("* * * service connected * * *");
            Logger.info("* * * service binded    * * *");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost unexpectedly; the unbind
            // in onPause does not trigger it, so callService keeps its last value then.
            callService = null;
            Logger.info("* * * service disconnected * * *");
            Logger.info("* * * service unbinded    * * *");
        }
    }
}
