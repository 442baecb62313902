/*
 * Status-editor base for Root screens: it supplies the steps list fragment itself, takes the
 * numbering dialog from an abstract presenter factory, and derives editability and status type
 * from AppUtils as the other Root activities do.
 */
package com.welsanor.settings.status.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;

import unnamed.AppUtils;
import unnamed.StatusPresenter;
import unnamed.StepEditorFragment;
import unnamed.StepsFragment;

/**
 * base activity in which the user edits a status
 */
public abstract class RootStatusEditorActivity extends FrsipStatusEditorActivity {

    public abstract StatusPresenter createStatusEditorPresenter(boolean isCheckLimit);

    public abstract int getThemeResId();

    @Override
    public Fragment createStatusFragment(int type) {
        // The type argument is ignored; every call builds a new StepsFragment.
        return StepsFragment.newInstance();
    }

    @Override
    public StepEditorFragment createNumberingDialog(boolean checkLimit) {
        return createStatusEditorPresenter(checkLimit);
    }

    @Override
    public boolean isEditable() {
        return AppUtils.isHttpInNumberingPlan(this);
    }

    @Override
    public int getStatusType() {
        return (int) AppUtils.getServerTimezoneOffset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in RootStatusActivity, 0 means unset and falls back to 17170444.
        int resId = getThemeResId() == 0 ? 17170444 : getThemeResId();
        AppUtils.setStatusBarColor(this, resId);
    }
}
