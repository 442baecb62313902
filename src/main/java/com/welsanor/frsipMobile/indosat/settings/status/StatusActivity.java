/*
 * Fills in the inherited status screen. It creates the status list fragment and presenter from
 * static factories and opens StatusEditorActivity for editing. It also returns fixed colour
 * integers, and the tab background and primary colour share one value.
 */
package com.welsanor.frsipMobile.indosat.settings.status;

import com.welsanor.frsipMobile.indosat.settings.status.editor.StatusEditorActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.DefaultStatusPresenter;
import unnamed.StatusListFragment;
import unnamed.StatusListView;
import unnamed.StatusPresenter;

public class StatusActivity extends RootStatusActivity {

    @Override
    public StatusListView createStatusFragment2() {
        return StatusListFragment.create();
    }

    @Override
    public StatusPresenter createStatusPresenter(boolean editable) {
        // The editable flag is passed through unchanged, so the base screen decides whether the
        // presenter allows edits.
        return DefaultStatusPresenter.create(editable);
    }

    @Override
    public Class<? extends RootStatusEditorActivity> getStatusEditorClass() {
        return StatusEditorActivity.class;
    }

    @Override
    public int getTabBackgroundColor() {
        // Same value as getPrimaryColor and as the header colour of the other screens.
        return 2131099709;
    }

    /**
     * The FAB ripple is the list background colour, which differs from the header colour.
     * TimeslotActivity uses the same pair of values.
     */
    @Override
    public int getSecondaryColor() {
        return 2131099987;
    }

    @Override
    public int getTabTextSelectedColor() {
        return android.R.color.white;
    }

    @Override
    public int getPrimaryColor() {
        return 2131099709;
    }

    @Override
    public int getFabColor() {
        return android.R.color.white;
    }

    @Override
    public int getIndicatorColor() {
        return android.R.color.white;
    }

    @Override
    public int getTabTextColor() {
        // A raw integer, while the selected tab text, FAB and indicator use android.R.color.white.
        return 17170440;
    }

    @Override
    public int getThemeResId() {
        return 2131099710;
    }
}
