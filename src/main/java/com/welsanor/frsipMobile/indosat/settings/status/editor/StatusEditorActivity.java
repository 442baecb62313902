/*
 * Fills in the inherited status editor screen. It builds its presenter with the same
 * DefaultStatusPresenter factory as StatusActivity, and it returns fixed colour integers.
 */
package com.welsanor.frsipMobile.indosat.settings.status.editor;

import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.DefaultStatusPresenter;
import unnamed.StatusPresenter;

public class StatusEditorActivity extends RootStatusEditorActivity {
    @Override
    public StatusPresenter createStatusEditorPresenter(boolean editable) {
        // The editable flag goes straight to the factory; a new presenter is made on each call.
        return DefaultStatusPresenter.create(editable);
    }

    @Override
    public int getTabBackgroundColor() {
        return 2131099709;
    }

    @Override
    public int getAccentColor() {
        return 2131099709;
    }

    @Override
    public int getTabTextSelectedColor() {
        return android.R.color.white;
    }

    @Override
    public int getIndicatorColor() {
        return android.R.color.white;
    }

    @Override
    public int getTabTextColor() {
        return 17170440;
    }

    @Override
    public int getThemeResId() {
        return 2131099710;
    }
}
