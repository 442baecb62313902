/*
 * Profile screen whose server display is switched off and whose accent is the app's shared
 * resource literal.
 */
package com.welsanor.frsipMobile.indosat.login.profile;

import com.welsanor.frsiplibrary.activities.profile.FrsipProfileActivity;

public class ProfilesActivity extends FrsipProfileActivity {
  @Override
  public boolean shouldShowServer() {
    return false;
  }

  @Override
  public int getAccentColor() {
    return 2131099710;
  }
}
