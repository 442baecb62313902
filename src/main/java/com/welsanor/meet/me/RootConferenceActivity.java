/*
 * Base conference screen that, once created, passes the subclass theme resource to
 * AppUtils.setStatusBarColor.
 */
package com.welsanor.meet.me;

import android.os.Bundle;

import com.welsanor.meetMe.conference.FrsipConferenceActivity;

import unnamed.AppUtils;

public abstract class RootConferenceActivity extends FrsipConferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme resource of 0 falls back to android.R.color.black, so subclasses may return 0.
        AppUtils.setStatusBarColor(this, getThemeResource() != 0 ? getThemeResource() : android.R.color.black);
    }

    public abstract int getThemeResource();
}
