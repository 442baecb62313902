/*
 * Supplies the shared conference-details screen with new dialog and room fragments on every call,
 * plus two colour resources.
 */
package com.welsanor.frsipMobile.indosat.meet.me.details;

import com.welsanor.meet.me.details.RootConferenceDetailsActivity;

import unnamed.AppChangePasswordFragment;
import unnamed.AppParticipantsFragment;
import unnamed.ChangePasswordFragment;
import unnamed.ContactCacheFragment;
import unnamed.ParticipantsFragment;
import unnamed.InviteParticipantFragment;

public final class ConferenceDetailsActivity extends RootConferenceDetailsActivity {
  @Override
  public ChangePasswordFragment createPasswordDialog() {
    return new AppChangePasswordFragment();
  }

  @Override
  public InviteParticipantFragment createInviteDialog() {
    // The invite dialog is a ContactCacheFragment returned where an InviteParticipantFragment is
    // expected, so it has to remain a subtype of that class.
    return new ContactCacheFragment();
  }

  @Override
  public ParticipantsFragment createRoomFragment() {
    return new AppParticipantsFragment();
  }

  @Override
  public int getTintColorRes() {
    // The tint and background use the two resource literals that recur as primary and accent in
    // the messaging screens.
    return 2131099709;
  }

  @Override
  public int getBackgroundColorRes() {
    return 2131099710;
  }
}
