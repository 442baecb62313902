/*
 * Fills in the inherited today-schedule screen. It links this app's status and timeslot activities
 * and takes its schedule model and adapter from static factories. It also returns fixed theme and
 * colour integers, which repeat the values used by the status and timeslot screens.
 */
package com.welsanor.frsipMobile.indosat.settings.schedule;

import com.welsanor.frsipMobile.indosat.settings.status.StatusActivity;
import com.welsanor.frsipMobile.indosat.settings.timeslot.TimeslotActivity;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;

import unnamed.ItemDelegate;
import unnamed.ScheduleAdapter;
import unnamed.ScheduleModel;
import unnamed.ThemeConfig;

public class TodayScheduleActivity extends RootTodayScheduleActivity {
    @Override
    public Class<? extends RootStatusActivity> getStatusActivityClass2() {
        return StatusActivity.class;
    }

    @Override
    public Class<? extends RootTimeslotActivity> getTimeslotActivityClass2() {
        return TimeslotActivity.class;
    }

    @Override
    public ScheduleModel getScheduleModel() {
        // Each call goes back to the factory; the model comes from ThemeConfig.create and the
        // adapter below from ItemDelegate.create.
        return ThemeConfig.create();
    }

    @Override
    public ScheduleAdapter getScheduleAdapter() {
        return ItemDelegate.create();
    }

    @Override
    public int getThemeResId() {
        return 2131099710;
    }

    @Override
    public int getBackgroundColorRes() {
        return 2131099709;
    }

    @Override
    public int getSelectedTextColorRes() {
        return android.R.color.white;
    }

    @Override
    public int getIndicatorColorRes() {
        return android.R.color.white;
    }

    @Override
    public int getUnselectedTextColorRes() {
        // A raw integer, unlike the android.R.color.white used for the selected text and indicator
        // colours.
        return 17170440;
    }
}
