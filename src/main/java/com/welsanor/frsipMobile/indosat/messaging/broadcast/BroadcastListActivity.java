/*
 * Supplies ConversationActivity as the chat window class that the inherited broadcast list screen
 * asks for through chatWindowClass.
 */
package com.welsanor.frsipMobile.indosat.messaging.broadcast;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.messaging.activities.FrsipBroadcastListActivity;
import com.welsanor.messaging.activities.FrsipChatWindowActivity;

public final class BroadcastListActivity extends FrsipBroadcastListActivity {
    @Override
    public Class<? extends FrsipChatWindowActivity> chatWindowClass() {
        return ConversationActivity.class;
    }

}
