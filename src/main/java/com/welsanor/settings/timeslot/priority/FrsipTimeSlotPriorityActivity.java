/*
 * Shows the time slots so their priorities can be edited and saved. onCreate obtains a
 * ScheduleManager configured with the subclass's feature flag and permission level, then hosts the
 * subclass's PriorityFragment driven by a PriorityPresenter that is given that repository. The
 * save action hands the presenter's slot list to the repository, closing the screen on success and
 * showing a toast on failure.
 */
package com.welsanor.settings.timeslot.priority;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;

import androidx.fragment.app.FragmentTransaction;
import unnamed.OverrideSettings;
import unnamed.PriorityFragment;
import unnamed.PriorityPresenter;
import unnamed.ScheduleManager;
import unnamed.SlotsCallback;

/**
 * Screen for editing the priorities of the time slots.
 */
public abstract class FrsipTimeSlotPriorityActivity extends FrsipBaseActivity {

    public static final String TAG = FrsipTimeSlotPriorityActivity.class.getSimpleName();

    /**
     * Must be created before setupPriorityList, because the presenter receives it.
     */
    public ScheduleManager priorityRepository;
    public PriorityPresenter priorityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeslot_priority);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        priorityRepository = ScheduleManager.getInstance(this,
                OverrideSettings.Companion.create(this, isFeatureEnabled(),
                getPermissionLevel()));
        setupPriorityList();
    }

    public final void setupPriorityList() {
        PriorityFragment fragment = createPriorityFragment();
        // The presenter holds the slot list that savePriorities later sends.
        priorityAdapter = new PriorityPresenter(this, fragment, priorityRepository);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timeslot_priority, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            savePriorities();
        }
        // Both actions still fall through to the superclass handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public final void savePriorities() {
        // The whole slot list from the presenter is saved in one call.
        priorityRepository.saveSlots(priorityAdapter.getTimeSlots(), new SlotsCallback() {
            @Override
            public void onSuccess() {
                onBackPressed();
            }

            @Override
            public void onError(boolean hasPermissionError, String errorMessage) {
                // A permission error shows a fixed message; other errors show the text the
                // repository passed back.
                if (hasPermissionError) {
                    Toast.makeText(FrsipTimeSlotPriorityActivity.this,
                            R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrsipTimeSlotPriorityActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // Returns 0; onCreate sets the layout itself with setContentView.
        return 0;
    }

    public abstract PriorityFragment createPriorityFragment();

    public abstract boolean isFeatureEnabled();

    public abstract int getPermissionLevel();
}
