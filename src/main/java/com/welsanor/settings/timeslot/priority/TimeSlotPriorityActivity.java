/*
 * Concrete Root priority screen: it supplies a plain PriorityFragment, reads the feature flag and
 * permission level from AppUtils, and colours the status bar with colorPrimaryDark after the base
 * setup.
 */
package com.welsanor.settings.timeslot.priority;

import android.os.Bundle;

import welsanor.com.root.R;

import unnamed.AppUtils;
import unnamed.PriorityFragment;

/**
 * Implementation of {@link FrsipTimeSlotPriorityActivity} for Root.
 */
public class TimeSlotPriorityActivity extends FrsipTimeSlotPriorityActivity {

    @Override
    public PriorityFragment createPriorityFragment() {
        return PriorityFragment.newInstance();
    }

    @Override
    public boolean isFeatureEnabled() {
        return AppUtils.isHttpInNumberingPlan(this);
    }

    @Override
    public int getPermissionLevel() {
        // Cast to int to match the base class's int return type.
        return (int) AppUtils.getPermissionLevel(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }
}
