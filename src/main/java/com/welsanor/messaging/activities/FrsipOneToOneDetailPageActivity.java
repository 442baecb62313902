package com.welsanor.messaging.activities;

import android.os.Bundle;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.messaging.R;

/**
 * Detail page of a one-to-one chat partner, opened from the chat window and from a group's
 * member list with the partner's JID as extra. The app layer adds the detail fragment to
 * flFragmentContainer.
 */
public abstract class FrsipOneToOneDetailPageActivity extends FrsipBaseActivity {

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
