/*
 * Completes FrsipTimeslotActivity for Root screens. The editor classes, list fragment and period
 * editor come from abstract methods, the priority screen is always TimeSlotPriorityActivity, and
 * editability and the slot limit come from AppUtils. onCreate then tints the status bar from
 * getThemeColor.
 */
package com.welsanor.settings.timeslot;

import android.os.Bundle;

import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;
import com.welsanor.settings.timeslot.priority.FrsipTimeSlotPriorityActivity;
import com.welsanor.settings.timeslot.priority.TimeSlotPriorityActivity;

import unnamed.AbstractTimePeriodEditorFragment;
import unnamed.AppUtils;
import unnamed.TimeslotFragment;

/**
 * base activity that lists the time slots
 */
public abstract class RootTimeslotActivity extends FrsipTimeslotActivity {

    public abstract Class<? extends RootTimeslotEditorActivity> getTimeslotEditorClass();

    public abstract Class<? extends RootStatusEditorActivity> getRootStatusEditorClass();

    public abstract TimeslotFragment getSlotModel();

    public abstract AbstractTimePeriodEditorFragment createSlotPresenter(boolean isCheckLimit);

    public abstract int getThemeColor();

    @Override
    public Class<? extends FrsipTimeslotEditorActivity> getEditorClass() {
        return getTimeslotEditorClass();
    }

    @Override
    public Class<? extends FrsipStatusEditorActivity> getStatusEditorClass() {
        return getRootStatusEditorClass();
    }

    @Override
    public Class<? extends FrsipTimeSlotPriorityActivity> getPriorityClass() {
        return TimeSlotPriorityActivity.class;
    }

    @Override
    public boolean isEditable() {
        return AppUtils.isHttpInNumberingPlan(this);
    }

    @Override
    public int getSlotLimit() {
        // The server timezone offset from AppUtils is cast to int and used as the slot limit that
        // the base onCreate passes into OverrideSettings.
        return (int) AppUtils.getServerTimezoneOffset(this);
    }

    @Override
    public TimeslotFragment createListFragment() {
        return getSlotModel();
    }

    @Override
    public AbstractTimePeriodEditorFragment createSlotFragment(boolean isCheckLimit) {
        return createSlotPresenter(isCheckLimit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the add button and list are already built; a theme
        // color of 0 is replaced by android.R.color.black before the status bar is tinted.
        int color = getThemeColor() == 0 ? android.R.color.black : getThemeColor();
        AppUtils.setStatusBarColor(this, color);
    }
}
