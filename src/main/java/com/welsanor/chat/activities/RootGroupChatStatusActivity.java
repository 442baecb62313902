package com.welsanor.chat.activities;

import com.welsanor.messaging.activities.FrsipGroupChatStatusActivity;

/**
 * Group message status screen of the app. Subclasses give the primary and accent colours: the
 * toolbar takes the primary one, the status bar the accent one.
 */
public abstract class RootGroupChatStatusActivity extends FrsipGroupChatStatusActivity {

    public abstract int getPrimaryColorRes();

    public abstract int getAccentColorRes();

    @Override
    public int getBackgroundColorRes() {
        return getPrimaryColorRes();
    }

    @Override
    public int getThemeResource() {
        return getAccentColorRes();
    }
}
