/*
 * Rebuilds the transfer screen's pager once TabSetupTask's permission request calls back: either
 * handler puts a new adapter with four or three pages on the activity, sets it on the shared
 * ViewPager and rebinds the task's TabLayout.
 */
package com.welsanor.call.transfer;

import unnamed.DialogHelper;

public class TabSetupCallback implements DialogHelper.DialogCallback {
    private final TabSetupTask task;

    public TabSetupCallback(TabSetupTask task) {
        this.task = task;
    }

    @Override
    public void onFourTabsReady() {
        this.task.activity.pagerAdapter = this.task.activity.new
                TransferPagerAdapter(this.task.activity.getSupportFragmentManager(), 4);
        this.task.activity.viewPager.setAdapter(this.task.activity.pagerAdapter);
        // Rebinding after setAdapter makes the tabs read their titles and count from the new
        // adapter rather than the one set up in onCreate.
        this.task.tabLayout.setupWithViewPager(this.task.activity.viewPager);
    }

    @Override
    public void onThreeTabsReady() {
        this.task.activity.pagerAdapter = this.task.activity.new
                TransferPagerAdapter(this.task.activity.getSupportFragmentManager(), 3);
        this.task.activity.viewPager.setAdapter(this.task.activity.pagerAdapter);
        this.task.tabLayout.setupWithViewPager(this.task.activity.viewPager);
    }
}
