package com.welsanor.chat.activities;

import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.activities.FrsipShareToActivity;

import unnamed.AppUtils;
import unnamed.BaseActivityProvider;
import unnamed.ChatListFragment;

public abstract class RootShareToActivity extends FrsipShareToActivity {

    /**
     * The returned provider is used directly as the share list fragment.
     */
    public abstract BaseActivityProvider getShareFragmentClass();

    @Override
    public ChatListFragment getShareFragment() {
        return getShareFragmentClass();
    }

    @Override
    public boolean isSharingDisabled() {
        // Any network type other than 0 disables sharing.
        return NetworkManager.getNetworkType(this) != 0;
    }

    @Override
    public boolean isSignedIn() {
        return AppUtils.isAutoStartEnabled(this);
    }
}
