package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;
import com.welsanor.messaging.activities.FrsipOneToOneDetailPageActivity;

import unnamed.AppUtils;

/**
 * Group detail screen. Tapping a member opens the one-to-one detail class that the subclass
 * supplies.
 */
public abstract class RootGroupConversationDetailsActivity extends FrsipGroupDetailPageActivity {

    @Override
    public Class<? extends FrsipOneToOneDetailPageActivity> getOneToOneDetailPageActivity() {
        return getConversationDetailsClass();
    }

    public abstract Class<? extends RootConversationDetailsActivity> getConversationDetailsClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A background resource of 0 falls back to a black status bar.
        AppUtils.setStatusBarColor(this,
                getBackgroundResource() == 0 ? android.R.color.black : getBackgroundResource());
    }

    public abstract int getBackgroundResource();

}
