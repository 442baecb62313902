/*
 * Narrows the status-list screen to Root types. The editor class, list fragment and numbering
 * dialog each come from an abstract method here, so subclasses must return a
 * RootStatusEditorActivity class, a StatusFragment and a StatusPresenter. Editing is allowed
 * according to AppUtils.isHttpInNumberingPlan, and the status bar is tinted after the base
 * activity is created.
 */
package com.welsanor.settings.status;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.welsanor.settings.status.editor.RootStatusEditorActivity;

import unnamed.AppUtils;
import unnamed.StatusFragment;
import unnamed.StatusPresenter;
import unnamed.StepEditorFragment;

/**
 * base activity that shows the list of statuses
 */
public abstract class RootStatusActivity extends FrsipStatusActivity {

    public abstract Class<? extends RootStatusEditorActivity> getStatusEditorClass();

    public abstract StatusFragment createStatusFragment2();

    public abstract StatusPresenter createStatusPresenter(boolean isCheckLimit);

    public abstract int getThemeResId();

    @Override
    public Class<? extends FrsipStatusEditorActivity> getEditorClass() {
        return getStatusEditorClass();
    }

    @Override
    public Fragment createStatusFragment() {
        return createStatusFragment2();
    }

    @Override
    public StepEditorFragment createNumberingDialog(boolean checkLimit) {
        // The checkLimit flag is passed through unchanged to the subclass presenter.
        return createStatusPresenter(checkLimit);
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
        // A zero from getThemeResId selects the fixed id 17170444 instead.
        int resId = getThemeResId() == 0 ? 17170444 : getThemeResId();
        AppUtils.setStatusBarColor(this, resId);
    }


}
