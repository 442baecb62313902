/*
 * Hosts today's schedule as a two-page tabbed pager whose pages are ScheduleData fragments, each
 * driven by its own TodaySchedulePresenter. onCreate builds the shared ScheduleManager from the
 * subclass's override settings, then wires the pager and tabs. The pager's getItem creates each
 * page's presenter and stores it in firstPresenter or secondPresenter, and the options menu and
 * override actions read those two fields. Override dialog results and deactivation both end in
 * startPresenters, which restarts both pages.
 */
package com.welsanor.settings.today.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.google.android.material.tabs.TabLayout;

import unnamed.Account2;
import unnamed.ActionCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import unnamed.OverrideDialogFragment;
import unnamed.OverridePresenter;
import unnamed.OverrideSettings;
import unnamed.ScheduleData;
import unnamed.ScheduleManager;
import unnamed.TodaySchedulePresenter;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * <p>
 * A base activity showing today's schedule in two tabs.
 * </p>
 * <p>
 * Subclasses supply {@link #getTimeslotActivityClass()},
 * {@link #getStatusActivityClass()}, {@link #getScheduleData()}, the override
 * dialog and settings, and the tab colours.
 * </p>
 */
public abstract class FrsipTodayScheduleActivity extends FrsipBaseActivity implements OverridePresenter.Callback,
        TodaySchedulePresenter.SchedulePresenterListener {

    /**
     * Built once in onCreate and passed to every presenter, to the override presenter and to
     * deactivateOverride, so all of them share one ScheduleManager.
     */
    public ScheduleManager permissionChecker;
    /**
     * Set by the pager adapter when page 0 is built and replaced whenever that page is built
     * again.
     */
    public TodaySchedulePresenter firstPresenter;
    /**
     * Set by the pager adapter for any position other than 0, which with getCount of 2 means page
     * 1.
     */
    public TodaySchedulePresenter secondPresenter;
    public ViewPager viewPager;
    public SchedulePagerAdapter pagerAdapter;

    /**
     * @return the activity started for editing a status.
     */
    public abstract Class<? extends FrsipStatusActivity> getStatusActivityClass();

    /**
     * @return the activity started for editing a timeslot.
     */
    public abstract Class<? extends FrsipTimeslotActivity> getTimeslotActivityClass();


    /**
     * @return the fragment shown on a schedule page.
     */
    public abstract ScheduleData getScheduleData();

    /**
     * @return the dialog used for setting an override.
     */
    public abstract OverrideDialogFragment createOverrideDialog();

    /**
     * @return colour resource of the tab background, or {@code 0} for black.
     */
    public abstract int getBackgroundColorRes();

    /**
     * @return colour resource of the tab indicator.
     */
    public abstract int getIndicatorColorRes();

    /**
     * @return colour resource of the selected tab text.
     */
    public abstract int getSelectedTextColorRes();

    /**
     * @return colour resource of the unselected tab text.
     */
    public abstract int getUnselectedTextColorRes();

    /**
     * The layout is set directly with setContentView in onCreate.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    /**
     * @return whether override is enabled.
     */
    public abstract boolean isOverrideEnabled();

    /**
     * @return the override type.
     */
    public abstract int getOverrideType();

    /**
     * Invalidating makes the system call onCreateOptionsMenu again, which re-checks both
     * presenters' override state and picks the matching menu.
     */
    @Override
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_schedule);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The override flag and type come from the subclass, so subclass overrides must return
        // valid values before super.onCreate finishes this step.
        permissionChecker = ScheduleManager.getInstance(this,
                OverrideSettings.Companion.create(this,
                        isOverrideEnabled(), getOverrideType()));

        viewPager = findViewById(R.id.vpTodaySchedule);
        // The adapter uses the support fragment manager, so the pages live as fragments of this
        // activity.
        pagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tlTodaySchedule);
        // A background resource of 0 falls back to black, for example getBackgroundColorRes
        // returning 0 gives android.R.color.black.
        tabLayout.setBackgroundColor(ContextCompat.getColor(this,
                getBackgroundColorRes() != 0 ? getBackgroundColorRes() : android.R.color.black));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, getUnselectedTextColorRes()),
                ContextCompat.getColor(this, getSelectedTextColorRes()));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, getIndicatorColorRes()));
        // Linking the tabs to the pager takes tab titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Reads both presenters, so both pages must have been built by the adapter before the menu is
     * created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!firstPresenter.isOverrideActive() && !secondPresenter.isOverrideActive()) {
            getMenuInflater().inflate(R.menu.menu_today_schedule, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_today_schedule_override, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch still falls through to the superclass, whose result is returned for all
        // items.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        else if(item.getItemId() == R.id.action_edit_timeslot)
            startActivity(new Intent(this, getTimeslotActivityClass()));
        else if (item.getItemId() == R.id.action_edit_status)
            startActivity(new Intent(this, getStatusActivityClass()));
        else if (item.getItemId() == R.id.action_override)
            showOverrideDialog();
        else if (item.getItemId() == R.id.action_deactivate_override)
            deactivateOverride();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the adapter removes the page fragments on pause; reattaching in onResume makes
        // the pager request pages again, so getItem creates new presenters that replace
        // firstPresenter and secondPresenter.
        viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps the adapter from being set twice, for instance on the first resume
        // right after onCreate already attached it.
        if (viewPager.getAdapter() == null)
            viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Called through OverridePresenter.Callback when setting an override fails, and shows the same
     * no-permission message used by deactivateOverride.
     */
    @Override
    public void onOverrideFailed() {
        Toast.makeText(this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A successful override restarts both presenters so both pages reload with the new state.
     */
    @Override
    public void onOverrideApplied() {
        startPresenters();
    }

    public final void showOverrideDialog() {
        OverrideDialogFragment overrideDialob = createOverrideDialog();
        // The presenter is not kept in a field; this activity is passed as its callback, so
        // results arrive in onOverrideFailed or onOverrideApplied.
        new OverridePresenter(this, overrideDialob, permissionChecker, this);
        overrideDialob.show(getSupportFragmentManager(), OverrideDialogFragment.TAG);
    }

    /**
     * Starts page 0 before page 1; both presenters must exist, which holds only after the adapter
     * has built both pages.
     */
    public final void startPresenters() {
        firstPresenter.start();
        secondPresenter.start();
    }

    public final void deactivateOverride() {
        // The account is taken from the first presenter when it exists, otherwise from the second.
        Account2 activeAccount = firstPresenter != null ? firstPresenter.getAccount()
                : secondPresenter.getAccount();
        // Errors show the no-permission toast whatever isException and exceptionMessage hold;
        // success restarts both presenters as onOverrideApplied does.
        permissionChecker.changeItem(activeAccount, new ActionCallback() {
            @Override
            public void onError(boolean isException,
                          String exceptionMessage) {
                Toast.makeText(FrsipTodayScheduleActivity.this,
                        R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                startPresenters();
            }
        });
    }

    public class SchedulePagerAdapter extends FragmentStatePagerAdapter {

        public SchedulePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so getPageTitle reads only indexes 0 and 1 of the
            // all_status_type array.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.all_status_type)[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each call asks the subclass for a fresh fragment and builds a new presenter for it
            // with its page position; position 1, for example, replaces secondPresenter.
            ScheduleData scheduleData = getScheduleData();
            TodaySchedulePresenter presenter = new TodaySchedulePresenter(
                    FrsipTodayScheduleActivity.this, scheduleData, permissionChecker,
                    position, FrsipTodayScheduleActivity.this);
            if (position == 0)
                firstPresenter = presenter;
            else
                secondPresenter = presenter;
            return scheduleData;
        }
    }
}
