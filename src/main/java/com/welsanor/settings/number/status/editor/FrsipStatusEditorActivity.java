package com.welsanor.settings.number.status.editor;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.settings.R;
import com.welsanor.settings.activity.FrsipBaseEditorActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallItem;
import unnamed.CallStep;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ItemListPresenter;
import unnamed.OverrideSettings;
import unnamed.RingSettingsPresenter;
import unnamed.ScheduleManager;
import unnamed.StatusCallback;
import unnamed.StatusChangeCallback;
import unnamed.StatusSubmitCallback;
import unnamed.StepEditorFragment;
import unnamed.StepsFragment;
import unnamed.TextInputValidator;

/**
 * Activity responsible for adding a new status, or updating or deleting the existing one. The steps
 * of the status are shown in two tabs and edited through dialogs.
 */
public abstract class FrsipStatusEditorActivity extends FrsipBaseEditorActivity
        implements ItemListPresenter.Listener, RingSettingsPresenter.RingDeviceCallback {

    /**
     * Log tag of this class.
     */
    public static final String TAG = FrsipStatusEditorActivity.class.getSimpleName();

    /**
     * Indicate if activity need to add a new status, or update an existing one.
     */
    public boolean isNew = true;

    /**
     * Represents the status to be edited. This may be set to null.
     */
    public CallItem originalStatus;

    /**
     * Represents the status built from the inputs, to be added or updated.
     */
    public CallItem editedStatus;

    /**
     * Used to add insert and display the status name.
     */
    public TextInputValidator nameField;

    /**
     * Used to add insert and display the status description.
     */
    public TextInputValidator descriptionField;

    /**
     * Shows the adapter used to show the pages of the pager.
     */
    public EditorPagerAdapter pagerAdapter;

    /**
     * Manager instance to do the background operations.
     */
    public ScheduleManager statusManager;

    /**
     * Pager showing the step tabs.
     */
    public ViewPager viewPager;

    /**
     * The ID of the current status.
     */
    public String statusId = "";

    /**
     * Accepts actions such as add and edit.
     */
    public boolean acceptingUpdates = true;

    /**
     * Updates the status of the given activity.
     */
    public static void saveStatus(FrsipStatusEditorActivity activity) {
        // Used by the Save button of the unsaved-changes dialog.
        activity.updateStatus();
    }

    /**
     * Retrieves the original status.
     */
    public static CallItem getOriginalStatus(FrsipStatusEditorActivity activity) {
        return activity.originalStatus;
    }

    /**
     * Used to hold the steps of the first page of the pager.
     */
    public ItemListPresenter firstEditorPresenter;

    /**
     * Used to hold the steps of the second page of the pager.
     */
    public ItemListPresenter secondEditorPresenter;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // build functional objects
        statusManager = ScheduleManager.getInstance(this,
                OverrideSettings.Companion.create(this, isEditable(), getStatusType()));

        // init UI fields
        initFields();
        // initFields must run before this, because it sets isNew from the intent. It needs
        // statusManager built first to look up the status.
        if (isNew) {
            getSupportActionBar().setTitle(R.string.add_new_status);
        } else {
            getSupportActionBar().setTitle(R.string.edit_status);
        }
        // The pager comes after initFields because each tab's presenter takes its starting steps
        // from originalStatus.
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is offered only for an existing status. deleteStatus submits originalStatus,
        // which is non-null only then.
        if (isNew) {
            // add save menu
            getMenuInflater().inflate(R.menu.menu_status_add, menu);
        } else {
            // add save and delete menu options
            getMenuInflater().inflate(R.menu.menu_status_editor, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Change listeners are attached only for an existing status. A new status therefore always
        // leaves through onBackPressed without the dialog.
        if (item.getItemId() == android.R.id.home) {
            // user presses home button.
            // check if there are changes. If there are changes, show dialog.
            if (hasUnsavedChanges()) {
                showUnsavedChangesDialog(new FrsipBaseEditorActivity.SaveCallback() {
                    @Override
                    public void onSave() {
                        saveStatus(FrsipStatusEditorActivity.this);
                    }
                });
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.action_save) {
            // user presses save
            if (!nameField.validate()) {
                // ready to submit
                if (isNew) {
                    // add new status
                    saveNewStatus();
                } else {
                    // update the status
                    updateStatus();
                }
            }
        } else if(item.getItemId() == R.id.action_delete) {
            // user presses delete.
            deleteStatus();
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is detached while paused and put back in onResume.
        viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already attached the adapter, so only a resume after onPause reattaches it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onRingRemoved(int itemNumber, int ringNumber) {
        // Tab 0 maps to the first presenter. Any other number goes to the second.
        if (itemNumber == 0) {
            firstEditorPresenter.removeItem(ringNumber);
        } else {
            secondEditorPresenter.removeItem(ringNumber);
        }
    }

    @Override
    public void onRingUpdated(int itemNumber, int ringNumber, CallStep callStep) {
        if (itemNumber == 0) {
            firstEditorPresenter.setItem(ringNumber, callStep);
        } else {
            secondEditorPresenter.setItem(ringNumber, callStep);
        }
    }

    @Override
    public void onRingAdded(int itemNumber, CallStep callStep) {
        if (itemNumber == 0) {
            firstEditorPresenter.addItem(callStep);
        } else {
            secondEditorPresenter.addItem(callStep);
        }
    }

    @Override
    public void onItemChanged(int itemNumber, int index, CallStep callStep) {
        // After a dialog opens, further taps are dropped for one second, so a quick double tap
        // opens only one dialog.
        if (acceptingUpdates) {
            StepEditorFragment dialog = createNumberingDialog(false);
            new RingSettingsPresenter(this, dialog,
                    itemNumber, index, callStep, this, statusManager);
            dialog.show(getSupportFragmentManager(), StepEditorFragment.TAG);
            suppressActionsBriefly();
        }
    }

    @Override
    public void onInserted(int itemNumber, int index) {
        if (acceptingUpdates) {
            StepEditorFragment dialog = createNumberingDialog(true);
            new RingSettingsPresenter(this, dialog,
                    itemNumber, this, index, statusManager);
            dialog.show(getSupportFragmentManager(), StepEditorFragment.TAG);
            suppressActionsBriefly();
        }
    }

    /**
     * Saves the new status.
     */
    public final void saveNewStatus() {
        // editedStatus is rebuilt from the fields and both tabs before every save.
        buildStatus();
        statusManager.applyStatusQuiet(editedStatus, new StatusCallback() {
            @Override
            public void onSuccess() {
                // The editor closes only on success. On error it stays open with the inputs kept.
                FrsipStatusEditorActivity.this.finish();
            }

            @Override
            public void onError(boolean noPermission, String reason) {
                if (noPermission) {
                    Toast.makeText(FrsipStatusEditorActivity.this, R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT)
                        .show();
                } else {
                    Toast.makeText(FrsipStatusEditorActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes the status.
     */
    public final void deleteStatus() {
        // Submits originalStatus as it was loaded. Edits in the fields and tabs are not used here.
        statusManager.submitStatus(originalStatus, new StatusSubmitCallback() {
            @Override
            public void onSuccess() {
                FrsipStatusEditorActivity.this.finish();
            }

            @Override
            public void onError(boolean noPermission, String reason) {
                if (noPermission) {
                    Toast.makeText(FrsipStatusEditorActivity.this, R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(FrsipStatusEditorActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Updates the status.
     */
    public final void updateStatus() {
        buildStatus();
        statusManager.applyStatus(editedStatus, new StatusChangeCallback() {
            @Override
            public void onSuccess() {
                FrsipStatusEditorActivity.this.finish();
            }

            @Override
            public void onError(boolean noPermission, String reason) {
                if (noPermission) {
                    Toast.makeText(FrsipStatusEditorActivity.this, R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(FrsipStatusEditorActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Initializes UI fields.
     */
    public final void initFields() {
        nameField = new TextInputValidator((AppCompatEditText) findViewById(R.id.edtName),
                (TextInputLayout) findViewById(R.id.tilName), getString(R.string.please_input_name),
                true);
        descriptionField = new TextInputValidator((AppCompatEditText) findViewById(R.id.edtDescription),
                (TextInputLayout) findViewById(R.id.tilDescription));

        // check valid parameter
        statusId = getIntent().getStringExtra("com.welsanor.settings.number.stastus.editor.FrsipStatusEditorActivity.STATUS_ID");
        // A missing or empty id, or one the manager does not know, leaves isNew true, so the
        // screen adds a new status.
        if (statusId != null && !statusId.isEmpty()) {
            originalStatus = statusManager.getStatus(statusId);
            if (originalStatus == null) {
                isNew = true;
            } else {
                isNew = false;
                // The text is set before the change listeners are attached, so filling the fields
                // is not reported as a change.
                nameField.setText(originalStatus.getName());
                descriptionField.setText(originalStatus.getDescription());

                // apply change listener
                nameField.setChangeListener(originalStatus.getName(), this);
                descriptionField.setChangeListener(originalStatus.getDescription(), this);
            }
        }
    }

    /**
     * Gets the final result of the steps and build a final status.
     */
    public final void buildStatus() {
        // Both presenters must exist here, so the pager must have built both tab pages before any
        // save.
        List<CallStep> rings0 = firstEditorPresenter.getItems();
        List<CallStep> rings1 = secondEditorPresenter.getItems();

        // Only an existing status keeps its id. statusId is non-empty whenever isNew is false.
        if (!isNew) {
            editedStatus = new CallItem(statusId, nameField.getText(),
                    descriptionField.getText(),
                    rings0,
                    rings1);
        } else {
            editedStatus = new CallItem(nameField.getText(),
                    descriptionField.getText(),
                    rings0,
                    rings1);
        }
    }

    /**
     * Suppress actions for a second.
     */
    public final void suppressActionsBriefly() {
        // The flag is cleared for 1000 ms. The no-argument Handler posts to the calling thread,
        // here the main thread, so the reset runs there.
        acceptingUpdates = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptingUpdates = true;
            }
        }, 1000);
    }

    /**
     * Shows the statuses in pager.
     */
    public final void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vpAddUpdateStatus);
        pagerAdapter = new EditorPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tlAddUpdateStatus);

        // setup colors at runtime
        int color;
        // Only the tab background falls back to black on 0. The other tab colors are resolved as
        // given.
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

    /**
     * @return tab colors. Tab color is the color of tab background, or 0 to use black.
     */
    public abstract int getTabBackgroundColor();

    /**
     * @return the color of tabs indicator.
     */
    public abstract int getIndicatorColor();

    /**
     * @return the color of tab text that is NOT selected.
     */
    public abstract int getTabTextColor();

    /**
     * @return the color of tab text that is selected.
     */
    public abstract int getTabTextSelectedColor();

    /**
     * @return the type of status passed to the settings when creating the manager.
     */
    public abstract int getStatusType();

    /**
     * @param position index of the tab.
     * @return the fragment showing the steps of that tab. It must be a {@link StepsFragment}.
     */
    @NonNull
    public abstract Fragment createStatusFragment(int position);

    /**
     * @return the dialog used to add (true) or edit (false) a step.
     */
    @NonNull
    public abstract StepEditorFragment createNumberingDialog(boolean isNewStep);

    /**
     * @return the flag passed to the settings when creating the manager.
     */
    public abstract boolean isEditable();

    /**
     * Holds the two step tabs.
     */
    public class EditorPagerAdapter extends FragmentPagerAdapter {

        public EditorPagerAdapter(FragmentManager fh) {
            super(fh);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array must hold at least two entries, one per tab.
            return getResources().getStringArray(R.array.all_status_type)[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment api = createStatusFragment(position);
            // The fragment is cast to StepsFragment, so createStatusFragment must return one. A
            // tab starts with an empty list when there is no original status, else with that tab's
            // stored steps.
            ItemListPresenter presenter = new ItemListPresenter(FrsipStatusEditorActivity.this,
                    (StepsFragment)api,
                    FrsipStatusEditorActivity.this, originalStatus == null ?
                            new ArrayList<CallStep>() :
                            getOriginalStatus(FrsipStatusEditorActivity.this).getItems(position),
            position);
            // Position is only 0 or 1 since getCount returns 2. A page built again replaces the
            // stored presenter.
            if (0 == position) {
                firstEditorPresenter = presenter;
            } else {
                secondEditorPresenter = presenter;
            }

            return api;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
