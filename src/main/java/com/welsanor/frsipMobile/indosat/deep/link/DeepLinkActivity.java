/*
 * Gives the shared deep-link entry screen this app's main and splash activity classes. The base
 * class decides which of the two a given link opens.
 */
package com.welsanor.frsipMobile.indosat.deep.link;

import com.welsanor.deep.link.RootDeepLinkActivity;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.activities.SplashActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;

public class DeepLinkActivity extends RootDeepLinkActivity {
  @Override
  public Class<? extends RootMainActivity> getMainActivityClass() {
    return MainActivity.class;
  }

  @Override
  public Class<? extends RootSplashActivity> getSplashActivityClass() {
    return SplashActivity.class;
  }
}
