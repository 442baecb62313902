/*
 * Fills in the inherited share target screen. It supplies a MessagingActivityProvider for the
 * share content and LoginActivity for sign-in, returns the status bar and header colours, and
 * starts this app's background service on request.
 */
package com.welsanor.frsipMobile.indosat.share.to;

import android.app.Activity;
import android.content.Intent;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsipMobile.indosat.login.LoginActivity;
import com.welsanor.frsipMobile.indosat.services.IndosatService;

import unnamed.BaseActivityProvider;
import unnamed.MessagingActivityProvider;

/**
 * Share target screen. startMessagingService starts IndosatService with an ACTION_MAIN intent.
 */
public class ShareToActivity extends RootShareToActivity {
    @Override
    public BaseActivityProvider getShareFragmentClass() {
        // A new provider is made on each call.
        return new MessagingActivityProvider();
    }

    @Override
    public Class<? extends Activity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public int getStatusBarColorRes() {
        return 2131099710;
    }

    @Override
    public int getHeaderColorResource() {
        return 2131099709;
    }

    @Override
    public void startMessagingService() {
        // setClass makes the intent explicit, so IndosatService is the target whatever the action
        // is.
        startService(new Intent(Intent.ACTION_MAIN).setClass(this,
                IndosatService.class));
    }
}
