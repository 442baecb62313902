package com.welsanor.messaging.activities;

import android.os.Bundle;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.messaging.R;

/**
 * Editor page of a phone book contact, opened from a contact's detail page outside the main
 * screen. The app layer adds the editor fragment to flFragmentContainer.
 */
public abstract class FrsipEditContactDetailActivity extends FrsipBaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_detail_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
