package com.welsanor.messaging.activities;

import android.content.Intent;
import android.os.Bundle;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.messaging.application.MessagingApplication;

public abstract class MessagingBaseActivity extends FrsipBaseActivity {
    public static String UPDATE_MISSED_CHAT_COUNT_ACTION = "com.welsanor.messaging.activities.MessagingBaseActivity.UPDATE_MISSED_CHAT_COUNT";

    /**
     * Opens the chat window named in the intent when the intent asks to show
     * a chat and the activity was not launched from history.
     *
     * @param intent the activity intent
     */
    public void handleShowChatIntent(Intent intent) {
        boolean showChatIntent = intent.getBooleanExtra("doShowChat", false);
        // This checks the intent passed in, so a later intent can still open the chat after the
        // task was reopened from recents.
        boolean wasRunning = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                != 0;
        if (showChatIntent && !wasRunning) {
            // reset this flag
            intent.putExtra("doShowChat", false);
            // The extra is also removed, so handling the same intent again will not reopen the
            // chat.
            intent.removeExtra("doShowChat");
            // Notifications are dismissed whenever the flag is set, even if no chat ID follows.
            dismissNotifications();
            String otherId = intent.getStringExtra("other_id");
            String serverName = intent.getStringExtra("serverName");
            // only if the chat ID is not null
            if (otherId != null) {
                Intent chatIntent = new Intent(this, getChatWindowClass());
                chatIntent.putExtra("other_id", otherId);
                chatIntent.putExtra("serverName", serverName);
                // isMUC is copied only when it is true. Otherwise the extra is left off the chat
                // intent.
                if (intent.getBooleanExtra("isMUC", false)) {
                    chatIntent.putExtra("isMUC", true);
                }
                startActivity(chatIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh launches go through the same check as intents delivered later to onNewIntent.
        handleShowChatIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MessagingApplication) getApplication())
                .attachActivity((MessagingBaseActivity) null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShowChatIntent(intent);
    }

    public abstract Class<? extends FrsipChatWindowActivity> getChatWindowClass();

    public abstract void dismissNotifications();
}
