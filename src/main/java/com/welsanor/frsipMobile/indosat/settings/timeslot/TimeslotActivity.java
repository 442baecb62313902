/*
 * Fills in the inherited timeslot screen. It opens TimeslotEditorActivity for slots and reuses
 * StatusEditorActivity for statuses, takes its fragment and presenter from static factories, and
 * returns fixed colour integers.
 */
package com.welsanor.frsipMobile.indosat.settings.timeslot;

import com.welsanor.frsipMobile.indosat.settings.status.editor.StatusEditorActivity;
import com.welsanor.frsipMobile.indosat.settings.timeslot.editor.TimeslotEditorActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.timeslot.editor.RootTimeslotEditorActivity;

import unnamed.DefaultSlotPresenter;
import unnamed.SlotListFragment;

public class TimeslotActivity extends RootTimeslotActivity {
    @Override
    public Class<? extends RootStatusEditorActivity> getRootStatusEditorClass() {
        // The status editor is shared with StatusActivity rather than being a timeslot-specific
        // class.
        return StatusEditorActivity.class;
    }

    @Override
    public Class<? extends RootTimeslotEditorActivity> getTimeslotEditorClass() {
        return TimeslotEditorActivity.class;
    }

    @Override
    public SlotListFragment getSlotModel() {
        return SlotListFragment.create();
    }

    @Override
    public DefaultSlotPresenter createSlotPresenter(boolean editable) {
        return DefaultSlotPresenter.create(editable);
    }

    @Override
    public int getTintColor() {
        return 2131099709;
    }

    @Override
    public int getIconColor() {
        return android.R.color.white;
    }

    @Override
    public int getRippleColor() {
        // Same value that StatusActivity returns from getSecondaryColor; TimeslotEditorActivity
        // uses a different ripple value.
        return 2131099987;
    }

    @Override
    public int getThemeColor() {
        return 2131099710;
    }
}
