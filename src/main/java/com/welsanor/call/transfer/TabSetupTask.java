/*
 * Posted to a Handler from the activity's onCreate on phones, it requests permission code 5 from
 * the activity's fragment, passing a TabSetupCallback that resizes the pager.
 */
package com.welsanor.call.transfer;

import com.google.android.material.tabs.TabLayout;

public class TabSetupTask implements Runnable {
    final TransferCallActivity activity;
    final TabLayout tabLayout;

    public TabSetupTask(TransferCallActivity activity,
                        TabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void run() {
        // Without a fragment no request is made, so the pager keeps its three pages.
        if (this.activity.getFragment() == null) return;
        this.activity.getFragment().requestPermission(5, new TabSetupCallback(this));
    }
}
