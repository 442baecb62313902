/*
 * Shows an alarm over the lock screen: it keeps the screen on, dismisses the keyguard, asks the
 * application's push-to-talk service to show its alarm dialog for the current subscription event,
 * and plays the alert sound. When drawing overlays is not allowed, it attaches a headless
 * permissions fragment and posts a permission request through the handler.
 */
package com.welsanor.pushtotalk.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.LinphoneManager;
import com.welsanor.pushtotalk.services.PushToTalkService;

import welsanor.com.root.R;

import org.linphone.RootApplication;
import org.linphone.core.LinphoneEvent;

import androidx.fragment.app.FragmentTransaction;
import unnamed.PermissionUtils;
import unnamed.PermissionsValidatorFragment;

public class AlarmDummyActivity extends AppCompatActivity {

    public PermissionsValidatorFragment dummyFragment;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment is set up here, before the layout, so dummyFragment is already set when it
        // is checked further down.
        if(!PermissionUtils.canDrawOverlays(this)){
            setupPermissionsFragment();

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_alarm_dummy);

        // Without the service, the activity only shows its layout: no dialog, no sound and no
        // permission request.
        if (getPushToTalkService() == null) {
            return;
        }
        LinphoneEvent fullPresenceSubscriptionEvent =
                LinphoneManager.getInstance().getSubscriptionEvent();

        getPushToTalkService().showAlarmDialog(fullPresenceSubscriptionEvent, this);

        getPushToTalkService().playAlertSound();
        if(!PermissionUtils.canDrawOverlays(this)&& dummyFragment!=null){
            // Posting queues the request until after onCreate returns, so the fragment transaction
            // committed in setupPermissionsFragment has a chance to run first.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    dummyFragment.requestPermission(6, null);
                }
            });
        }

    }

    public final PushToTalkService getPushToTalkService() {
        RootApplication application = (RootApplication) getApplication();
        return application.getPushToTalkService();
    }
    public final void setupPermissionsFragment(){

        // Reuses a fragment restored under the same tag, so recreating the activity does not add a
        // second one.
        dummyFragment = (PermissionsValidatorFragment) getSupportFragmentManager()
                .findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        if (dummyFragment == null) {
            dummyFragment = PermissionsValidatorFragment.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dummyFragment,
                    PermissionsValidatorFragment.Companion.getTAG());
            transaction.commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Back is honoured only while overlays are not allowed; once they are, pressing back
        // leaves the activity open.
        if(!PermissionUtils.canDrawOverlays(this)) {
            super.onBackPressed();
        }
    }
}
