package org.linphone;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.frsiplibrary.applications.FrsipApplication;

import org.linphone.setup.RootLoginActivity;

import unnamed.AppUtils;

/**
 * Shows the flavour's splash layout, then opens the main screen when someone is signed in and the
 * sign-in screen otherwise.
 */
public abstract class RootSplashActivity extends AppCompatActivity {

    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();

    /**
     * The colour the splash window is painted with.
     */
    public abstract int getThemeResId();

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(getThemeResId());
        setContentView(getLayoutResId());

        Class<?> next = AppUtils.isLoggedIn(this)
                ? ((FrsipApplication) getApplication()).getLaunchActivity()
                : getLoginActivityClass();
        startActivity(new Intent(this, next));
        finish();
    }
}
