/*
 * Fills in the inherited timeslot editor. It builds a DefaultSlotPresenter for the period dialog
 * and returns fixed colour integers.
 */
package com.welsanor.frsipMobile.indosat.settings.timeslot.editor;

import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.DefaultSlotPresenter;

public class TimeslotEditorActivity extends RootTimeslotEditorActivity {
    @Override
    public DefaultSlotPresenter createRootPeriodDialog(boolean modified) {
        return DefaultSlotPresenter.create(modified);
    }

    @Override
    public int getBackgroundTint() {
        return 2131099709;
    }

    @Override
    public int getIconColor() {
        return android.R.color.white;
    }

    @Override
    public int getRippleColor() {
        // Differs from the ripple value in TimeslotActivity, while the tint, accent and toolbar
        // values match the other screens.
        return 2131099985;
    }

    @Override
    public int getAccentColor() {
        return 2131099709;
    }

    @Override
    public int getToolbarColor() {
        return 2131099710;
    }
}
