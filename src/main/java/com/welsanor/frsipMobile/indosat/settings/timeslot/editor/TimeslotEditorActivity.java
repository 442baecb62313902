package com.welsanor.frsipMobile.indosat.settings.timeslot.editor;

import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.DefaultSlotPresenter;
import unnamed.SlotPresenter;

public class TimeslotEditorActivity extends RootTimeslotEditorActivity {
    /**
     * Returns a slot presenter from the same factory TimeslotActivity uses, passing the modified
     * flag through.
     */
    @Override
    public SlotPresenter createRootPeriodDialog(boolean modified) {
        return DefaultSlotPresenter.create(modified);
    }

    @Override
    public int getHeaderColor() {
        return 2131099709;
    }

    @Override
    public int getToolbarTitleColor() {
        return android.R.color.white;
    }

    @Override
    public int getSecondaryColor() {
        return 2131099985;
    }

    @Override
    public int getPrimaryColor() {
        return 2131099709;
    }

    /**
     * The toolbar uses the value the other screens give as their theme or background.
     */
    @Override
    public int getToolbarColor() {
        return 2131099710;
    }
}
