package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.activities.FrsipChatWindowActivity;
import com.welsanor.messaging.activities.FrsipCreateConversationActivity;

import java.util.ArrayList;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;

/**
 * Screen for starting a conversation. Subclasses choose which chat window opens and the status bar
 * color.
 */
public abstract class RootCreateConversationActivity extends FrsipCreateConversationActivity {

    @Override
    public Class<? extends FrsipChatWindowActivity> getChatActivityClass() {
        return getConversationActivityClass();
    }

    public abstract Class<? extends RootConversationActivity> getConversationActivityClass();

    @Override
    public ArrayList<ContactInfo> getContacts(String query) {
        // Each search opens its own ContactDatabase. The map keys are dropped, and results follow
        // the map's value order. An empty map gives an empty list.
        Map<String, Map<String, String>> contacts = new ContactDatabase(this).getImContacts(query);
        ArrayList<ContactInfo> results = new ArrayList<>();
        for (Map<String, String> contact : contacts.values()) {
            results.add(new ContactInfo(contact));
        }
        return results;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A background resource of 0 means none was given, so black is used instead.
        AppUtils.setStatusBarColor(this,
                getBackgroundResource() == 0 ? android.R.color.black : getBackgroundResource());
    }

    public abstract int getBackgroundResource();

}
