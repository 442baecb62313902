/*
 * Fills in the inherited create-conversation screen. It names ConversationActivity as the screen
 * to open, and it returns fixed colour values for the background, tabs and toolbar.
 */
package com.welsanor.frsipMobile.indosat.messaging.single;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootCreateConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;

public class CreateConversationActivity extends RootCreateConversationActivity {

    @Override
    public int getBackgroundResource() {
        return 2131099710;
    }

    @Override
    public int getTabSelectedTextColor() {
        return android.R.color.white;
    }

    @Override
    public Class<? extends RootConversationActivity> getConversationActivityClass() {
        return ConversationActivity.class;
    }

    @Override
    public int getTabIndicatorColor() {
        return android.R.color.white;
    }

    @Override
    public int getTabTextColor() {
        // A raw integer, while the selected text and indicator colours use the
        // android.R.color.white constant.
        return 17170440;
    }

    @Override
    public int getToolbarColor() {
        return 2131099709;
    }
}
