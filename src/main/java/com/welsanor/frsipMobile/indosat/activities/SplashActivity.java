/*
 * Points the shared splash screen at this app's login activity and supplies its theme and layout
 * ids. onCreate adds nothing beyond the base class.
 */
package com.welsanor.frsipMobile.indosat.activities;

import android.os.Bundle;

import com.welsanor.frsipMobile.indosat.login.LoginActivity;

import org.linphone.RootSplashActivity;
import org.linphone.setup.RootLoginActivity;

/**
 * Splash screen of the app.
 */

public class SplashActivity extends RootSplashActivity {

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getThemeResId() {
        return android.R.color.darker_gray;
    }

    @Override
    public int getLayoutResId() {
        return 2131558647;
    }

}
