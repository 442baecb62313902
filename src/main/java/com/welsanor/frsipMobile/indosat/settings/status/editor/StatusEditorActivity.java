package com.welsanor.frsipMobile.indosat.settings.status.editor;

import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.DefaultStatusPresenter;
import unnamed.StatusPresenter;

/**
 * Status editor that uses the same presenter factory as StatusActivity, so both screens build
 * presenters the same way from the editable flag.
 */
public class StatusEditorActivity extends RootStatusEditorActivity {
    @Override
    public StatusPresenter createStatusEditorPresenter(boolean editable) {
        return DefaultStatusPresenter.create(editable);
    }

    @Override
    public int getHeaderColor() {
        return 2131099709;
    }

    @Override
    public int getPrimaryColor() {
        return 2131099709;
    }

    @Override
    public int getToolbarTitleColor() {
        return android.R.color.white;
    }

    @Override
    public int getToolbarIconColor() {
        return android.R.color.white;
    }

    @Override
    public int getToolbarSubtitleColor() {
        return 17170440;
    }

    @Override
    public int getThemeResId() {
        return 2131099710;
    }
}
