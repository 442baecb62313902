/*
 * Configures the shared login flow. It creates the login and QR-code fragments fresh on each call
 * and names the main, profile and share-to activities the flow can move to. The login feature is
 * switched on unconditionally, and the background comes from a fixed resource literal.
 */
package com.welsanor.frsipMobile.indosat.login;

import com.welsanor.chat.activities.RootShareToActivity;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.login.profile.ProfilesActivity;
import com.welsanor.frsipMobile.indosat.share.to.ShareToActivity;
import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;

import org.linphone.RootMainActivity;
import org.linphone.setup.RootLoginActivity;

import unnamed.ProfileSetupFragment;
import unnamed.AppQrCodeLoginFragment;
import unnamed.BaseLoginFragment;
import unnamed.QrCodeLoginFragment;

public class LoginActivity extends RootLoginActivity {
  @Override
  public BaseLoginFragment getLoginFragment() {
    // Each call builds a new ProfileSetupFragment, so the base class never gets the same instance
    // back twice.
    return new ProfileSetupFragment();
  }

  @Override
  public Class<? extends RootMainActivity> getMainActivityClass() {
    return MainActivity.class;
  }

  @Override
  public Class<? extends FrsipProfileActivity> getProfileActivityClass() {
    return ProfilesActivity.class;
  }

  @Override
  public QrCodeLoginFragment getQrCodeLoginFragment() {
    // Also new on every call; AppQrCodeLoginFragment must stay a subtype of QrCodeLoginFragment
    // for this override to compile.
    return new AppQrCodeLoginFragment();
  }

  @Override
  public Class<? extends RootShareToActivity> getShareToActivityClass() {
    return ShareToActivity.class;
  }

  @Override
  public int getBackgroundColorRes() {
    // This literal differs from the one the other screens in this app use for their backgrounds.
    return 17170432;
  }

  @Override
  public boolean isLoginFeatureEnabled() {
    return true;
  }
}
