/*
 * Adapts the editor for Root: the feature flag and permission level come from AppUtils, period
 * dialog creation is delegated to createRootPeriodDialog, and the status bar is coloured after the
 * base setup.
 */
package com.welsanor.settings.timeslot.editor;

import android.os.Bundle;

import unnamed.AbstractTimePeriodEditorFragment;
import unnamed.AppUtils;

/**
 * Implementation of {@link FrsipTimeslotEditorActivity} specific to Root.
 */
public abstract class RootTimeslotEditorActivity extends FrsipTimeslotEditorActivity {

    public abstract int getToolbarColor();

    @Override
    public int getPermissionLevel() {
        return (int) AppUtils.getPermissionLevel(this);
    }

    @Override
    public AbstractTimePeriodEditorFragment createPeriodDialog(boolean isNew) {
        return createRootPeriodDialog(isNew);
    }

    public abstract AbstractTimePeriodEditorFragment createRootPeriodDialog(boolean isNew);

    @Override
    public boolean isFeatureEnabled() {
        return AppUtils.isHttpInNumberingPlan(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A toolbar colour of 0 falls back to black, as the icon colour does in the base class.
        AppUtils.setStatusBarColor(this,
                getToolbarColor() == 0 ? android.R.color.black : getToolbarColor());
    }
}
