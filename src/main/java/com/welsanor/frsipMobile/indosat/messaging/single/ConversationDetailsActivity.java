/*
 * Gives the inherited conversation details screen a fixed background integer and the contact
 * detail fragment it shows.
 */
package com.welsanor.frsipMobile.indosat.messaging.single;

import com.welsanor.chat.activities.RootConversationDetailsActivity;

import unnamed.ContactDetailFragment;
import unnamed.ContactDetailFragmentImpl;

/**
 * Activity that displays a conversation detail page.
 */
public class ConversationDetailsActivity extends RootConversationDetailsActivity {

    @Override
    public int getBackgroundResource() {
        return 2131099710;
    }

    @Override
    public ContactDetailFragment getContactDetailFragment() {
        // A new ContactDetailFragmentImpl is built on each call, and nothing is cached here.
        return new ContactDetailFragmentImpl();
    }
}
