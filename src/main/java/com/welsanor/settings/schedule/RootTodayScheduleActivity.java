/*
 * Adapts the today-schedule screen to the Root activities. Each base hook forwards to an abstract
 * method with a narrower return type, so subclasses must supply Root status and timeslot
 * activities, a ScheduleModel and a ScheduleAdapter. Whether overrides are enabled, and their
 * type, come from AppUtils, and onCreate tints the status bar after the base screen is set up.
 */
package com.welsanor.settings.schedule;

import android.os.Bundle;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import unnamed.AppUtils;
import unnamed.OverrideDialogFragment;
import unnamed.ScheduleAdapter;
import unnamed.ScheduleData;
import unnamed.ScheduleModel;

public abstract class RootTodayScheduleActivity extends FrsipTodayScheduleActivity {

    public abstract ScheduleModel getScheduleModel();

    public abstract int getThemeResId();

    @Override
    public OverrideDialogFragment createOverrideDialog() {
        return getScheduleModel();
    }

    @Override
    public ScheduleData getScheduleData() {
        return getScheduleAdapter();
    }

    @Override
    public Class<? extends FrsipStatusActivity> getStatusActivityClass() {
        return getStatusActivityClass2();
    }

    @Override
    public Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass() {
        return getTimeslotActivityClass2();
    }

    public abstract ScheduleAdapter getScheduleAdapter();

    @Override
    public boolean isOverrideEnabled() {
        return AppUtils.isHttpInNumberingPlan(this);
    }

    @Override
    public int getOverrideType() {
        // The offset from AppUtils is cast to int and returned as the override type.
        return (int) AppUtils.getServerTimezoneOffset(this);
    }


    public abstract Class<? extends RootTimeslotActivity> getTimeslotActivityClass2();

    public abstract Class<? extends RootStatusActivity> getStatusActivityClass2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme id of 0 counts as unset and is replaced by the fixed id 17170444; getThemeResId
        // is called twice, so it must return the same value both times.
        int resId = getThemeResId() == 0 ? 17170444 : getThemeResId();
        AppUtils.setStatusBarColor(this, resId);
    }

}
