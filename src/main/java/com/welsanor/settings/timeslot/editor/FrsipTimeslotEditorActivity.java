/*
 * Lets the user create or edit a time slot: its name, description, optional status and list of
 * time periods. onCreate obtains a ScheduleManager, then initViews loads the slot named by the
 * intent extra and fills the fields, and setupPeriodList hosts the period list whose
 * ItemListController holds the working periods. Period dialogs are handed this activity as their
 * TimePeriodPresenter listener, and the listener methods add, replace or remove entries in that
 * controller, while the status picker stores its choice in originalStatus. On save, buildTimeslot
 * assembles pendingTimeslot from the fields, the periods and that status, and the repository
 * callbacks close the screen on success or show a toast on error. Subclasses supply colours, the
 * feature flag, the permission level and the period dialog.
 */
package com.welsanor.settings.timeslot.editor;

import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.welsanor.settings.R;
import com.welsanor.settings.activity.FrsipBaseEditorActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AbstractTimePeriodEditorFragment;
import androidx.appcompat.app.AlertDialog;
import unnamed.CallItem;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ItemListController;
import unnamed.OverrideSettings;
import unnamed.PlanCallback;
import unnamed.ScheduleManager;
import unnamed.SlotDeleteCallback;
import unnamed.SlotSaveCallback;
import unnamed.SlotUpdateCallback;
import unnamed.TextInputValidator;
import unnamed.TimePeriod;
import unnamed.TimePeriodPresenter;
import unnamed.TimePeriodsFragment;
import unnamed.TimeSlot2;

/**
 * Screen for viewing and editing details of time slots.
 */
public abstract class FrsipTimeslotEditorActivity extends FrsipBaseEditorActivity
        implements ItemListController.Listener, TimePeriodPresenter.Listener {

    /**
     * Wraps the name edit text and its layout together with the please_input_name message; its
     * validate() result decides whether the save action goes ahead.
     */
    public TextInputValidator nameField;
    public TextInputValidator descriptionField;
    /**
     * Shows the chosen status name; a click on it opens the status picker.
     */
    public AppCompatEditText statusField;
    public FloatingActionButton addPeriodButton;

    /**
     * Slot loaded from the repository for the intent id; stays null when no id was passed or no
     * slot matches it.
     */
    public TimeSlot2 currentTimeslot;
    /**
     * Slot assembled by buildTimeslot just before a save or update call, rebuilt from scratch on
     * every call.
     */
    public TimeSlot2 pendingTimeslot;
    /**
     * Holds the working list of periods; the listener methods change it and buildTimeslot reads
     * it.
     */
    public ItemListController periodAdapter;
    public ScheduleManager timeslotRepository;
    /**
     * False for one second after a period dialog opens, so a quick second tap cannot open a second
     * dialog.
     */
    public boolean isPickerReady = true;

    /**
     * True until initViews finds an existing slot; it picks the menu, the constructor used in
     * buildTimeslot and whether save adds or updates.
     */
    public boolean isNew = true;
    public String timeslotId = "";
    /**
     * Set to the inverse of isOwner() for a loaded slot; when false the text fields are not
     * focusable and delete only shows a snackbar.
     */
    public boolean isEditable = true;
    /**
     * Status chosen for the slot: starts as the loaded slot's status, is replaced by each pick in
     * the status dialog and is compared by reference in the save action.
     */
    public CallItem originalStatus = null;

    /**
     * Sets up the toolbar and initialises views.
     *
     * @param savedInstanceState current state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeslot_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The repository must exist before initViews, which looks the slot up in it, and the
        // period list is set up last because it reads currentTimeslot.
        timeslotRepository = ScheduleManager.getInstance(this,
                OverrideSettings.Companion.create(this, isFeatureEnabled(), getPermissionLevel()));
        initViews();
        setupPeriodList();
    }

    /**
     * Initialises all views in this activity.
     */
    public final void initViews() {
        nameField = new TextInputValidator(
                (AppCompatEditText) findViewById(R.id.edtName),
                (TextInputLayout) findViewById(R.id.tilName),
                getString(R.string.please_input_name),
                true
        );
        descriptionField = new TextInputValidator(
                (AppCompatEditText) findViewById(R.id.edtDescription),
                (TextInputLayout) findViewById(R.id.tilDescription)
        );
        statusField = findViewById(R.id.edtStatus);

        // A missing or empty id leaves isNew true and the slot null, so the screen starts as an
        // empty add form.
        timeslotId = getIntent().getStringExtra(
                "com.welsanor.settings.timeslot.editor.FrsipTimeslotEditorActivity.TIMESLOT_ID");
        if (timeslotId != null && !timeslotId.isEmpty()) {
            currentTimeslot = timeslotRepository.getSlot(timeslotId);
            // An id with no stored slot is treated as a new slot, keeping the add title and,
            // later, the add menu.
            if (currentTimeslot == null) {
                isNew = true;
                getSupportActionBar().setTitle(R.string.add_new_timeslot);
            } else {
                isNew = false;
                isEditable = !currentTimeslot.isOwner();
                if (isEditable) {
                    getSupportActionBar().setTitle(R.string.edit_timeslot);
                } else {
                    getSupportActionBar().setTitle(R.string.global_timeslot);
                }
                originalStatus = currentTimeslot.getMatchingStatus();
                nameField.setText(currentTimeslot.getName());
                descriptionField.setText(currentTimeslot.getDescription());
                if (currentTimeslot.getMatchingStatus() != null) {
                    statusField.setText(currentTimeslot.getMatchingStatus().getName());
                }
                // The loaded values are passed as the starting text for change tracking, with this
                // activity as the listener.
                nameField.setChangeListener(currentTimeslot.getName(), this);
                descriptionField.setChangeListener(currentTimeslot.getDescription(), this);
                nameField.setFocusableState(isEditable);
                descriptionField.setFocusableState(isEditable);
            }
        }

        // The status field is hidden only for a new slot while the repository reports busy; in
        // every other case it is shown.
        if (timeslotRepository.isBusy() && isNew) {
            statusField.setVisibility(View.GONE);
        } else {
            statusField.setVisibility(View.VISIBLE);
        }

        addPeriodButton = findViewById(R.id.fabAddTimePeriod);
        // An icon colour of 0 means none was given, so black is used; the subclass values are
        // colour resource ids resolved through ContextCompat.
        int iconColor = getIconColor() == 0 ? android.R.color.black : getIconColor();
        addPeriodButton.setBackgroundTintList(
                ColorStateList.valueOf(ContextCompat.getColor(this, getBackgroundTint())));
        addPeriodButton.setRippleColor(ContextCompat.getColor(this, getRippleColor()));
        addPeriodButton.setColorFilter(ContextCompat.getColor(this, iconColor));
        addPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodDialog();
            }
        });

        statusField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusDialog();
            }
        });
    }

    public final void setupPeriodList() {
        TimePeriodsFragment fragment = TimePeriodsFragment.newInstance();
        // A new or unmatched slot starts with an empty period list; otherwise the loaded slot's
        // periods seed the controller.
        periodAdapter = new ItemListController(this, fragment, this,
                currentTimeslot == null ? new ArrayList<TimePeriod>() :
                        currentTimeslot.getItems());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Creates the menu in the appbar and sorts out the button that is shown depending on whether a
     * timeslot is being added or edited.
     *
     * @param menu the menu to be created
     * @return true since the menu has been created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // isNew is settled in onCreate, before the framework asks for the menu, so the add menu
        // appears only for a new slot.
        if (isNew) {
            getMenuInflater().inflate(R.menu.menu_timeslot_add, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_timeslot_editor, menu);
        }
        return true;
    }

    /**
     * Responds to menu item selections.
     *
     * @param item the item which is selected
     * @return true if successfully handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With unsaved changes, the dialog offers a save that goes through updateTimeslot;
            // otherwise the screen closes at once.
            if (hasUnsavedChanges()) {
                showUnsavedChangesDialog(new SaveCallback() {
                    @Override
                    public void onSave() {
                        updateTimeslot();
                    }
                });
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.action_save) {
            // A loaded owner-flagged slot whose status reference is unchanged needs no save, so
            // the screen simply closes.
            if (currentTimeslot != null && currentTimeslot.isOwner() &&
                    currentTimeslot.getMatchingStatus() == originalStatus) {
                onBackPressed();
            } else {
                // Add or update runs only when nameField.validate() returns false.
                if (!nameField.validate()) {
                    if (isNew) {
                        addTimeslot();
                    } else {
                        updateTimeslot();
                    }
                }
            }
        } else if (item.getItemId() == R.id.action_delete) {
            deleteTimeslot();
        }
        // Every branch still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the new timeslot.
     */
    public final void addTimeslot() {
        // pendingTimeslot is rebuilt first so the saved slot reflects the current fields, periods
        // and status.
        buildTimeslot();
        timeslotRepository.saveSlot(pendingTimeslot, new SlotSaveCallback() {
            @Override
            public void onSuccess() {
                onBackPressed();
            }

            @Override
            public void onError(boolean hasPermissionError, String errorMessage) {
                // A permission error shows a fixed message; any other error shows the text the
                // repository passed back.
                if (hasPermissionError) {
                    Toast.makeText(FrsipTimeslotEditorActivity.this,
                            R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrsipTimeslotEditorActivity.this, errorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes the current timeslot, or tells the user that a global timeslot cannot be deleted.
     */
    public final void deleteTimeslot() {
        // A slot whose isOwner() is true cannot be deleted from here; only a snackbar is shown.
        if (!isEditable) {
            showCannotDeleteSnackbar();
        } else {
            timeslotRepository.deleteSlot(currentTimeslot, new SlotDeleteCallback() {
                @Override
                public void onSuccess() {
                    onBackPressed();
                }

                @Override
                public void onError(boolean hasPermissionError, String errorMessage) {
                    if (hasPermissionError) {
                        Toast.makeText(FrsipTimeslotEditorActivity.this,
                                R.string.numbering_plan_no_permission_message,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FrsipTimeslotEditorActivity.this, errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Saves the edited timeslot.
     */
    public final void updateTimeslot() {
        // Taken from the loaded slot before any change, so the repository learns whether the slot
        // had a status before this edit.
        final boolean hadStatus = currentTimeslot.getMatchingStatus() != null;
        final TimeSlot2 updatedData;
        // For an owner-flagged slot only the status changes: a copy of the loaded slot receives
        // the chosen status and the edited fields and periods are not used. Other slots are
        // rebuilt from the form.
        if (currentTimeslot.isOwner()) {
            updatedData = new TimeSlot2(currentTimeslot);
            updatedData.setMatchingStatus(originalStatus);
        } else {
            buildTimeslot();
            updatedData = pendingTimeslot;
        }
        timeslotRepository.updateSlot(updatedData, hadStatus, new SlotUpdateCallback() {
            @Override
            public void onSuccess(boolean hasPermissionError) {
                onBackPressed();
            }

            @Override
            public void onError(boolean hasPermissionError, String errorMessage) {
                if (hasPermissionError) {
                    Toast.makeText(FrsipTimeslotEditorActivity.this,
                            R.string.numbering_plan_no_permission_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrsipTimeslotEditorActivity.this, errorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates a new time period dialog and adds its contents to the period list.
     */
    public final void showPeriodDialog() {
        // Periods can be added only to a new slot or one whose isOwner() is false, and only
        // outside the one-second lockout.
        if (currentTimeslot == null || !currentTimeslot.isOwner()) {
            if (isPickerReady) {
                AbstractTimePeriodEditorFragment dialog = createPeriodDialog(true);
                new TimePeriodPresenter(this, dialog, this);
                dialog.show(getSupportFragmentManager(), AbstractTimePeriodEditorFragment.TAG);

                startPickerDelay();
            }
        }
    }

    /**
     * Builds a dialog which lets the user set the status of the timeslot and stores the chosen
     * status once the user picks one.
     */
    public final void showStatusDialog() {
        // Statuses are fetched through a callback each time the field is tapped; the dialog is
        // built only once they arrive.
        timeslotRepository.loadStatuses(new PlanCallback() {
            @Override
            public void onError(boolean hasPermissionError, String errorMessage) {
                if (hasPermissionError) {
                    Toast.makeText(FrsipTimeslotEditorActivity.this, R.string.numbering_plan_no_permission_message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrsipTimeslotEditorActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStatusesLoaded(Map<String, CallItem> data) {
                final List<CallItem> items = new ArrayList<>();
                final List<String> itemNames = new ArrayList<>();
                // Index 0 is a none entry mapped to null, so both lists line up with the dialog
                // rows: with statuses A and B they become [null, A, B] and [none, A, B], and
                // tapping row 2 shows B and stores B's item.
                items.add(null);
                itemNames.add(getString(R.string.none));
                for (Map.Entry<String, CallItem> item : data.entrySet()) {
                    items.add(item.getValue());
                    itemNames.add(item.getValue().getName());
                }
                final String[] itemsArray = itemNames.toArray(new String[itemNames.size()]);

                AlertDialog.Builder statusDialog = new AlertDialog.Builder(FrsipTimeslotEditorActivity.this);
                statusDialog.setTitle(R.string.assign_status);
                statusDialog.setItems(itemsArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // Choosing the none row clears the field text and stores null as
                                // the status.
                                if (position == 0) {
                                    statusField.setText("");
                                } else {
                                    statusField.setText(itemNames.get(position));
                                }
                                originalStatus = items.get(position);
                                dialogInterface.dismiss();
                            }
                        });
                statusDialog.create().show();
            }
        });
    }

    /**
     * Builds pending time slot.
     */
    public final void buildTimeslot() {
        List<TimePeriod> periodItems = periodAdapter.getItems();
        // An existing slot keeps its id through the id-taking constructor; a new slot is built
        // without one.
        if (!isNew) {
            pendingTimeslot = new TimeSlot2(
                    timeslotId,
                    nameField.getText(),
                    descriptionField.getText(),
                    periodItems,
                    originalStatus);
        } else {
            pendingTimeslot = new TimeSlot2(
                    nameField.getText(),
                    descriptionField.getText(),
                    periodItems,
                    originalStatus);
        }
    }

    /**
     * Shows a snackbar to let the user know that global timeslots cannot be deleted.
     */
    public final void showCannotDeleteSnackbar() {
        Snackbar
                .make(findViewById(R.id.clParent),
                        R.string.global_time_slot_cannot_be_deleted,
                        Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Prevents double tap that would cause two dialogs to be opened.
     */
    public final void startPickerDelay() {
        isPickerReady = false;

        // The Handler is bound to the calling thread's looper, here the UI thread, so the flag is
        // reset on that same thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isPickerReady = true;
            }
        }, 1000);
    }

    /**
     * Opens the period dialog in edit mode for an existing entry, passing its position and whether
     * the loaded slot is owner-flagged; the same one-second lockout applies.
     */
    @Override
    public void onItemChanged(int position, TimePeriod item) {
        if (isPickerReady) {
            AbstractTimePeriodEditorFragment dialog = createPeriodDialog(false);
            new TimePeriodPresenter(this, dialog, this, position, item,
                    currentTimeslot != null && currentTimeslot.isOwner());
            dialog.show(getSupportFragmentManager(), AbstractTimePeriodEditorFragment.TAG);

            startPickerDelay();
        }
    }

    @Override
    public void onPositionChanged(int toPosition) {
        // Removes the period at the given index from the working list.
        periodAdapter.removeItem(toPosition);
    }

    @Override
    public void onEditRequested(int position, TimePeriod item) {
        // Replaces the period at the given index with the edited one.
        periodAdapter.setItem(position, item);
    }

    @Override
    public void onTimePeriodChanged(TimePeriod item) {
        // Appends a newly created period to the working list.
        periodAdapter.addItem(item);
    }

    @Override
    public int getLayoutResId() {
        // Returns 0; onCreate sets the layout directly with setContentView.
        return 0;
    }

    /**
     * Colour resource ids for the add button's background, ripple and icon; an icon value of 0
     * falls back to black.
     */
    public abstract int getBackgroundTint();

    public abstract int getRippleColor();

    public abstract int getIconColor();

    /**
     * The feature flag and permission level are passed into OverrideSettings when the repository
     * is obtained in onCreate.
     */
    public abstract boolean isFeatureEnabled();

    public abstract int getPermissionLevel();

    /**
     * Supplies the period dialog; true for a new period, false when editing an existing one.
     */
    public abstract AbstractTimePeriodEditorFragment createPeriodDialog(boolean isNew);
}
