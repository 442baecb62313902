/*
 * Points the inherited message search screen at ConversationActivity, which is the class that
 * getConversationClass hands back whenever it is asked.
 */
package com.welsanor.frsipMobile.indosat.messaging.search;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.search.RootSearchMessagesActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;

/**
 * Activity to search for messages.
 */
public class SearchMessagesActivity extends RootSearchMessagesActivity {

    @Override
    public Class<? extends RootConversationActivity> getConversationClass() {
        return ConversationActivity.class;
    }
}
