package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipEditContactDetailActivity;

import unnamed.AppUtils;
import unnamed.ContactEditorFragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Contact editor screen. The subclass supplies the editor fragment and the status bar color.
 */
public abstract class RootRemoteContactEditorActivity extends FrsipEditContactDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this,
                getBackgroundResource() == 0 ? android.R.color.black : getBackgroundResource());
        // The editor fragment is added only on first creation, since the fragment manager restores
        // it after recreation.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(
                    R.id.flFragmentContainer, createEditorFragment());
            fragmentTransaction.commit();
        }
    }

    public abstract ContactEditorFragment createEditorFragment();

    public abstract int getBackgroundResource();

}
