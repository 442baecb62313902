package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipOneToOneDetailPageActivity;

import unnamed.AbstractContactsFragment;
import unnamed.AppUtils;
import unnamed.ContactDatabase;
import unnamed.ContactDetailFragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * One-to-one contact detail screen. Subclasses supply the detail fragment and the status bar
 * color, where 0 falls back to black.
 */
public abstract class RootConversationDetailsActivity extends FrsipOneToOneDetailPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this,
                getBackgroundResource() == 0 ? android.R.color.black : getBackgroundResource());
        // The launching intent must carry extras, or getExtras() returns null and this call
        // throws.
        String jidFromIntent = getIntent().getExtras().getString(
                        "com.welsanor.messaging.application.MessagingApplication.JID");
        ContactDatabase contactDatabase = new ContactDatabase(this);
        // The detail fragment reads the contact from these shared fields
        AbstractContactsFragment.showingDetail = true;
        AbstractContactsFragment.editingContact = false;
        // These fields are set on every creation, before any fragment is added, because the detail
        // fragment reads the contact from them.
        AbstractContactsFragment.contactDetail = contactDatabase.findByImUser(jidFromIntent);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(
                    R.id.flFragmentContainer, getContactDetailFragment());
            fragmentTransaction.commit();
        }
    }

    public abstract ContactDetailFragment getContactDetailFragment();

    public abstract int getBackgroundResource();

}
