package com.welsanor.settings.number.status;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;
import com.welsanor.settings.number.status.editor.FrsipStatusEditorActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import unnamed.CallItem;
import unnamed.CallStep;
import unnamed.DialStep;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.HangupStep;
import unnamed.NeighbourView;
import unnamed.NumberingPlanPresenter;
import unnamed.OverrideSettings;
import unnamed.RingSettingsPresenter;
import unnamed.ScheduleManager;
import unnamed.SecondaryRingDevice;
import unnamed.StatusChangeCallback;
import unnamed.StepEditorFragment;

/**
 * A screen that lists the statuses in two tabs and opens the status editor.
 */
public abstract class FrsipStatusActivity extends FrsipBaseActivity
        implements NumberingPlanPresenter.PlanListener, RingSettingsPresenter.RingDeviceCallback {

    /**
     * Manager instance to do the background operations.
     */
    public ScheduleManager statusManager;

    /**
     * This holds the status whose steps are being changed.
     */
    public CallItem statusList;

    /**
     * This is the pager adapter of the two status tabs.
     */
    public StatusPagerAdapter pagerAdapter;

    /**
     * This is the first presenter.
     */
    public NumberingPlanPresenter firstPresenter;

    /**
     * This is the second presenter.
     */
    public NumberingPlanPresenter secondPresenter;

    /**
     * This is the floating button to add a new status.
     */
    public FloatingActionButton fabAdd;

    /**
     * This is the pager showing the status tabs.
     */
    public ViewPager viewPager;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // isEditable and getStatusType are called during onCreate, so subclasses must answer them
        // without state they set later.
        statusManager = ScheduleManager.getInstance(this,
                OverrideSettings.Companion.create(this, isEditable(), getStatusType()));

        fabAdd = (FloatingActionButton) findViewById(R.id.fabAddStatus);

        // Only the FAB background falls back to black on 0. Ripple and icon colors are resolved as
        // given.
        int primaryColor;
        if (getPrimaryColor() == 0) {
            primaryColor = android.R.color.black;
        } else {
            primaryColor = getPrimaryColor();
        }
        fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, primaryColor)));
        fabAdd.setRippleColor(ContextCompat.getColor(this, getSecondaryColor()));
        fabAdd.setColorFilter(ContextCompat.getColor(this, getFabColor()));
        // A null id makes the editor add a new status.
        fabAdd.setOnClickListener(view -> startEditor(null));
        viewPager = (ViewPager) findViewById(R.id.vpAllStatus);
        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        // firstPresenter and secondPresenter are assigned only in getItem, so each stays null
        // until the pager has built that page.
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tlAllStatus);

        int color;
        if (getTabBackgroundColor() == 0) {
            color = android.R.color.black;
        } else {
            color = getTabBackgroundColor();
        }
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, color));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, getTabTextColor())
                , ContextCompat.getColor(this, getTabTextSelectedColor()));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, getIndicatorColor()));

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is detached while paused and reattached in onResume.
        viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already set the adapter, so the first resume keeps it. Later resumes restore it
        // after onPause cleared it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onRingRemoved(int number, int ring) {
        // statusList is set only when a step dialog is opened from onNumberAssigned or
        // onNumberChanged. Before that, ring callbacks change and save nothing.
        if (statusList != null) {
            statusList.getItems(number).remove(ring);
            saveStatuses(statusList);
        }
    }

    @Override
    public void onRingUpdated(int itemNumber, int ringPosition, CallStep callStep) {
        if (statusList != null) {
            List<CallStep> entries = statusList.getItems(itemNumber);
            entries.set(ringPosition, callStep);
            saveStatuses(statusList);
        }
    }

    @Override
    public void onRingAdded(int itemNumber, CallStep callStep) {
        if (statusList != null) {
            List<CallStep> entries = statusList.getItems(itemNumber);

            if (entries.size() == 0) {
                entries.add(callStep);
            } else {
                // duplicate the last step, then replace the copy at the end with the new step
                entries.add(entries.size() - 1, entries.get(entries.size() - 1));
                entries.set(entries.size() - 1, callStep);
            }
            saveStatuses(statusList);
        }
    }

    @Override
    public void onStatusSelected(String statusId) {
        startEditor(statusId);
    }

    @Override
    public void onNumberAssigned(CallItem status, CallStep oldStep, int itemNumber, int ringNumber) {
        // Only these three step kinds open the step editor. Any other old step is ignored.
        if (oldStep instanceof SecondaryRingDevice ||
                oldStep instanceof DialStep || oldStep instanceof HangupStep) {
            // Stored so that onRingRemoved, onRingUpdated and onRingAdded change and save this
            // status.
            statusList = status;
            StepEditorFragment dialog = createNumberingDialog(false);
            new RingSettingsPresenter(this, dialog,
                    ringNumber, itemNumber, oldStep, this, statusManager);
            dialog.show(getSupportFragmentManager(), StepEditorFragment.TAG);
        }
    }

    @Override
    public void onNumberChanged(CallItem status, int itemNumber) {
        statusList = status;
        // The new step goes after the last one. This is index 0 for an empty tab.
        int ringNumber = statusList.getItems(itemNumber).size();
        StepEditorFragment dialog = createNumberingDialog(true);
        new RingSettingsPresenter(this, dialog,
                itemNumber, this, ringNumber, statusManager);
        dialog.show(getSupportFragmentManager(), StepEditorFragment.TAG);
    }

    /**
     * Saves status.
     *
     * @param status is the CallItem to be applied.
     */
    public final void saveStatuses(CallItem status) {
        // On success both tabs reload. Both presenters must exist by then, which means both pages
        // must already have been built.
        statusManager.applyStatus(status, new StatusChangeCallback() {
            @Override
            public void onSuccess() {
                if (FrsipStatusActivity.this.firstPresenter != null) {
                    FrsipStatusActivity.this.firstPresenter.start();
                }
                if (FrsipStatusActivity.this.secondPresenter != null) {
                    FrsipStatusActivity.this.secondPresenter.start();
                }
            }

            @Override
            public void onError(boolean noPermission, String reason) {
                if (!noPermission) {
                    Toast.makeText(FrsipStatusActivity.this, reason, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(FrsipStatusActivity.this, R.string.numbering_plan_no_permission_message,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * @return the type of status passed to the settings when creating the manager.
     */
    public abstract int getStatusType();

    /**
     * @return the Fragment of a tab. It must be a {@link NeighbourView}.
     */
    @NonNull
    public abstract Fragment createStatusFragment();

    /**
     * @return the flag passed to the settings when creating the manager.
     */
    public abstract boolean isEditable();

    /**
     * @return the background color of the FAB, or 0 to use black.
     */
    @ColorRes
    public abstract int getPrimaryColor();

    /**
     * @return the ripple color of the FAB.
     */
    @ColorRes
    public abstract int getSecondaryColor();

    /**
     * @return the tinting color of FAB icon.
     */
    @ColorRes
    public abstract int getFabColor();

    /**
     * @return the color of tab, or 0 to use black.
     */
    @ColorRes
    public abstract int getTabBackgroundColor();

    /**
     * @return the color of tab text of the SELECTED tab.
     */
    @ColorRes
    public abstract int getTabTextSelectedColor();

    /**
     * @return the color of tab text of the UNSELECTED tab.
     */
    @ColorRes
    public abstract int getTabTextColor();

    /**
     * @return the color of the indicator of tab.
     */
    @ColorRes
    public abstract int getIndicatorColor();

    /**
     * @return the dialog fragment used to add (true) or edit (false) a step.
     */
    @NonNull
    public abstract StepEditorFragment createNumberingDialog(boolean isNewStep);

    /**
     * Opens the status editor.
     *
     * @param statusId is the id of the status to edit, or null or empty to add a new status.
     */
    public final void startEditor(String statusId) {
        Intent intent = new Intent(this, getEditorClass());
        if (statusId != null && !statusId.isEmpty()) {
            // The key must match the one read in FrsipStatusEditorActivity.initFields. Without
            // this extra the editor treats the status as new.
            intent.putExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID", statusId);
        }
        startActivity(intent);
    }

    /**
     * @return the status editor class.
     */
    public abstract Class<? extends FrsipStatusEditorActivity> getEditorClass();

    /**
     * Holds the two status tabs.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter(FragmentManager fh) {
            super(fh);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array must hold at least two entries, one per tab.
            return getResources().getStringArray(R.array.all_status_type)[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment api = createStatusFragment();
            // The fragment is cast to NeighbourView, so createStatusFragment must return one
            // or this throws ClassCastException.
            NumberingPlanPresenter presenter = new NumberingPlanPresenter(FrsipStatusActivity.this,
                    (NeighbourView)api, statusManager, position, FrsipStatusActivity.this);
            // Position is only 0 or 1 because getCount returns 2. A page built again replaces the
            // stored presenter.
            if (0 == position) {
                firstPresenter = presenter;
            } else {
                secondPresenter = presenter;
            }
            return api;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
