package org.linphone.setup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

import org.linphone.RootMainActivity;

import unnamed.BaseLoginFragment;
import unnamed.DialogHelper;
import unnamed.LoginPresenter;
import unnamed.QrCodeLoginFragment;
import unnamed.RemoteWipeDialogHelper;
import welsanor.com.root.R;

/**
 * Hosts the flavour's sign-in form with its presenter; once the credentials are saved it opens the
 * main screen. The statics hold what the last sign in learned about the server.
 */
public abstract class RootLoginActivity extends AppCompatActivity {

    public static final String USER_SIGN_IN = "org.linphone.setup.RootLoginActivity.USER_SIGN_IN";
    public static final String USER_SIGN_OUT = "org.linphone.setup.RootLoginActivity.USER_SIGN_OUT";

    public static String serverVersion = "";
    public static boolean versionCheck30;
    public static boolean versionCheck32;
    /** When set, a sign in is also announced on the server's TCP control channel. */
    public static boolean notifyOnLogin;

    public abstract BaseLoginFragment getLoginFragment();

    public abstract Class<? extends RootMainActivity> getMainActivityClass();

    public abstract Class<? extends FrsipProfileActivity> getProfileActivityClass();

    public abstract QrCodeLoginFragment getQrCodeLoginFragment();

    public abstract Class<? extends RootShareToActivity> getShareToActivityClass();

    public abstract int getBackgroundColorRes();

    public abstract boolean isLoginFeatureEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(getBackgroundColorRes());

        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = isLoginFeatureEnabled() ? getLoginFragment() : getQrCodeLoginFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        if (fragment instanceof BaseLoginFragment) {
            new LoginPresenter(this, (BaseLoginFragment) fragment,
                    getIntent().getBooleanExtra("remote_wipe", false));
        }
        // the server wiped this device (RootApplication.remoteWipe): the user is told so
        if (savedInstanceState == null && getIntent().getBooleanExtra("remote_wipe", false)) {
            new RemoteWipeDialogHelper(this).showDialog();
        }
    }

    /**
     * Opens the QR code scanner; its result goes to the sign-in form.
     */
    public void startScan(DialogHelper.DialogCallback callback) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.startActivityForResult(new Intent(this, RootQrcodeScannerActivity.class),
                    RootQrcodeScannerActivity.getRequestCode());
        }
    }

    /**
     * The form opens the saved profiles from this activity (request 6904): the profile picked goes back to the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (requestCode == 6904 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The form saved the accepted credentials: the user is signed in, so the main screen opens.
     */
    public void onCredentialsSaved(String username, String password, String domain) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.pref_autostart_key), true).apply();
        Intent intent = new Intent(this, getMainActivityClass());
        intent.putExtra(USER_SIGN_IN, true);
        startActivity(intent);
        finish();
    }
}
