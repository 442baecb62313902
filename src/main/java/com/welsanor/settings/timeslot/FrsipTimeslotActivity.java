/*
 * Runs the time-slot list screen. onCreate builds the toolbar, a ScheduleManager configured from
 * isEditable and getSlotLimit, a tinted add button, and then the list fragment with its
 * TimeslotPresenter. Selections open the timeslot or status editor activity, while time-period
 * dialogs report back through listener callbacks that change the item list of the slot held in
 * timeslot. After each such change checkPermission passes the slot to ScheduleManager.updateSlot;
 * success restarts the presenter and failure shows a fixed no-permission toast.
 */
package com.welsanor.settings.timeslot;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity;
import com.welsanor.settings.timeslot.priority.FrsipTimeSlotPriorityActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import unnamed.AbstractTimePeriodEditorFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.OverrideSettings;
import unnamed.ScheduleManager;
import unnamed.SlotUpdateCallback;
import unnamed.TimePeriod;
import unnamed.TimePeriodPresenter;
import unnamed.TimeSlot2;
import unnamed.TimeslotFragment;
import unnamed.TimeslotPresenter;

/**
 * abstract base activity that lists the time slots and edits their time periods
 */
public abstract class FrsipTimeslotActivity extends FrsipBaseActivity
        implements TimeslotPresenter.Callback, TimePeriodPresenter.Listener {

    public FloatingActionButton addButton;
    /**
     * Created in setupFragment and restarted by checkPermission after a successful update, so it
     * must exist before any slot change is sent.
     */
    public TimeslotPresenter presenter;
    public ScheduleManager timeslotManager;
    /**
     * The slot whose time periods are being edited; it is set when a period dialog opens and read
     * by the later listener callbacks, which do nothing while it is null.
     */
    public TimeSlot2 timeslot;


    public abstract Class<? extends FrsipTimeslotEditorActivity> getEditorClass();

    public abstract Class<? extends FrsipStatusEditorActivity> getStatusEditorClass();

    public abstract Class<? extends FrsipTimeSlotPriorityActivity> getPriorityClass();

    public abstract boolean isEditable();

    public abstract int getSlotLimit();

    public abstract TimeslotFragment createListFragment();

    public abstract AbstractTimePeriodEditorFragment createSlotFragment(boolean checkLimit);

    public abstract int getTintColor();

    public abstract int getRippleColor();

    public abstract int getIconColor();

    @Override
    public int getLayoutResId() {
        // The layout is set directly in onCreate with activity_timeslot, not through this value.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeslot);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built before setupFragment, because the presenter is created with this manager.
        timeslotManager = ScheduleManager.getInstance(FrsipTimeslotActivity.this, OverrideSettings.Companion.create(FrsipTimeslotActivity.this,
                isEditable(), getSlotLimit()));


        addButton = (FloatingActionButton) findViewById(R.id.fabAddTimeSlot);
        // A tint of 0 counts as unset and becomes black. Ripple and icon colors are passed to
        // ContextCompat as returned.
        int color = getTintColor() == 0 ? android.R.color.black : getTintColor();
        addButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        addButton.setRippleColor(ContextCompat.getColor(this, FrsipTimeslotActivity.this.getRippleColor()));
        addButton.setColorFilter(ContextCompat.getColor(this, FrsipTimeslotActivity.this.getIconColor()));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditor(null);
            }
        });

        setupFragment();
    }

    public final void setupFragment() {
        TimeslotFragment listFragment = createListFragment();
        presenter = new TimeslotPresenter(FrsipTimeslotActivity.this, listFragment, timeslotManager, this);

        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        // replace removes any fragment already in R.id.container, and commit schedules the change
        // rather than applying it at once.
        trans.replace(R.id.container, listFragment);
        trans.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timeslot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // back button clicked
            onBackPressed();
        } else if (item.getItemId() == R.id.action_priority) {
            // priority button clicked
            openPriorities();
        }

        // The home and priority items run their action and still fall through to super, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeslotSelected(String slotId) {
        openEditor(slotId);
    }

    @Override
    public void onStatusSelected(String statusId) {
        Intent intent = new Intent(FrsipTimeslotActivity.this, getStatusEditorClass());
        // A null or empty id starts the status editor without a STATUS_ID extra.
        if (statusId != null && !statusId.isEmpty()) {
            intent.putExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID", statusId);
        }
        startActivity(intent);
    }

    @Override
    public void onAddTimePeriod(TimeSlot2 timeSlot) {
        // Held so that the period callbacks change this slot; true is the checkLimit flag for an
        // added period.
        timeslot = timeSlot;
        AbstractTimePeriodEditorFragment editor = createSlotFragment(true);
        new TimePeriodPresenter(FrsipTimeslotActivity.this, editor, this);
        editor.show(getSupportFragmentManager(), AbstractTimePeriodEditorFragment.TAG);
    }

    @Override
    public void onEditTimePeriod(TimeSlot2 timeSlot, TimePeriod timePeriod, int position) {
        timeslot = timeSlot;
        AbstractTimePeriodEditorFragment editor = createSlotFragment(false);
        // Editing passes false for the limit flag, plus the period's position and whether the slot
        // reports isOwner.
        new TimePeriodPresenter(FrsipTimeslotActivity.this, editor, this,
                position, timePeriod, timeSlot.isOwner());
        editor.show(getSupportFragmentManager(), AbstractTimePeriodEditorFragment.TAG);
    }

    @Override
    public void onTimePeriodChanged(TimePeriod timePeriod) {
        if (timeslot != null) {
            List<TimePeriod> items = timeslot.getItems();
            if (items.size() == 0) {
                items.add(timePeriod);
            } else {
                // Appends by shifting: with items [A, B] the last element is inserted again at
                // index 1, giving [A, B, B], and then index 2 is set to the new period T, leaving
                // [A, B, T].
                items.add(items.size() - 1, items.get(items.size() - 1));
                items.set(items.size() - 1, timePeriod);
            }
            checkPermission(timeslot);
        }
    }

    @Override
    public void onPositionChanged(int index) {
        if (timeslot != null) {
            // index must lie within the list, or List.remove throws IndexOutOfBoundsException.
            timeslot.getItems().remove(index);
            checkPermission(timeslot);
        }
    }

    @Override
    public void onEditRequested(int position, TimePeriod timePeriod) {
        if (timeslot != null) {
            // Replaces the period at position in place, so the list length stays the same.
            timeslot.getItems().set(position, timePeriod);
            checkPermission(timeslot);
        }
    }

    public final void openEditor(String timeslotId) {
        Intent intent = new Intent(FrsipTimeslotActivity.this, getEditorClass());
        if (timeslotId != null && !timeslotId.isEmpty()) {
            intent.putExtra("com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity.TIMESLOT_ID", timeslotId);
        }
        startActivity(intent);
    }

    public final void openPriorities() {
        Intent intent = new Intent(FrsipTimeslotActivity.this, getPriorityClass());
        startActivity(intent);
    }


    /**
     * Shared by all three period callbacks, each calling it after its list change so updateSlot
     * receives the changed slot.
     */
    public final void checkPermission(final TimeSlot2 timeSlot) {

        timeslotManager.updateSlot(timeSlot, true, new SlotUpdateCallback() {
            @Override
            public void onSuccess(boolean isAfterUnderlying) {
                // isAfterUnderlying is not read; every success restarts the presenter.
                presenter.start();
            }

            @Override
            public void onError(boolean canPublish, final String message) {
                // canPublish and message are not read, so every failure shows the same
                // no-permission text.
                Toast.makeText(FrsipTimeslotActivity.this, R.string.numbering_plan_no_permission_message,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
