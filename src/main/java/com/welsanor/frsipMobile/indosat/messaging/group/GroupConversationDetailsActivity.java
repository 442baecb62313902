/*
 * Fills in the inherited group conversation details screen. It names this app's
 * create-conversation and single-conversation-details activities, and it returns fixed integers
 * for the background and the header colour.
 */
package com.welsanor.frsipMobile.indosat.messaging.group;

import com.welsanor.chat.activities.RootConversationDetailsActivity;
import com.welsanor.chat.activities.RootCreateConversationActivity;
import com.welsanor.chat.activities.RootGroupConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.ConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.CreateConversationActivity;

public class GroupConversationDetailsActivity extends RootGroupConversationDetailsActivity {
    @Override
    public Class<? extends RootCreateConversationActivity> getCreateConversationActivity() {
        return CreateConversationActivity.class;
    }

    @Override
    public Class<? extends RootConversationDetailsActivity> getConversationDetailsClass() {
        return ConversationDetailsActivity.class;
    }

    @Override
    public int getBackgroundResource() {
        // Same value that ConversationDetailsActivity and CreateConversationActivity return for
        // their backgrounds, so the details screens keep one background.
        return 2131099710;
    }

    @Override
    public int getHeaderColorRes() {
        return 2131099709;
    }
}
