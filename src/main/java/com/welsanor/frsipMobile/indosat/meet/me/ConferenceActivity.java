/*
 * Configures the shared conference list screen. It names the details activity opened from the
 * list, builds a new list fragment per call and returns the app's shared resource literal as its
 * theme.
 */
package com.welsanor.frsipMobile.indosat.meet.me;

import com.welsanor.frsipMobile.indosat.meet.me.details.ConferenceDetailsActivity;
import com.welsanor.meet.me.RootConferenceActivity;
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity;

import unnamed.AppConferenceFragment;
import unnamed.ConferenceFragment;

public final class ConferenceActivity extends RootConferenceActivity {
  @Override
  public Class<? extends FrsipConferenceDetailsActivity> getDetailsActivityClass() {
    return ConferenceDetailsActivity.class;
  }

  @Override
  public ConferenceFragment createListFragment() {
    // A new AppConferenceFragment is created on each call, typed as the base ConferenceFragment.
    return new AppConferenceFragment();
  }

  @Override
  public int getThemeResource() {
    return 2131099710;
  }
}
