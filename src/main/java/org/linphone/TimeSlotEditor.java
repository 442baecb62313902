/*
 * Lets the user rename one time slot and save it. The name field writes straight into
 * PriorityListAdapter.selectedItem on every change. The save button runs SaveTimeSlotTask, which
 * sends addTimeSlot for a slot without an id and setTimeSlot otherwise, and takes a new id from
 * the reply. Back on the UI thread, the task stores the slot in SettingsActivityNew.timeSlots and
 * shows a result dialog whose OK button moves on. The shared state is PriorityListAdapter's
 * selectedItem, selectedPosition and compareItem, plus TimeSlotManager's static flags.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import unnamed.PriorityListAdapter;
import unnamed.RootScreen;
import unnamed.TextEncoder;
import unnamed.TimeSlot;
import unnamed.TimeSlot3;

/**
 * The legacy time slot editor: edits PriorityListAdapter.selectedItem (a copy of the slot at
 * PriorityListAdapter.selectedPosition, or a new slot when that is -1). Save sends it on the
 * 13134 channel (addTimeSlot / setTimeSlot) and puts it into SettingsActivityNew.timeSlots.
 */
public class TimeSlotEditor extends Fragment {

    public View rootView;
    public View saveButton;
    /** The period TimePeriodEditor adds (addingPeriod) or edits, and its index in the slot's periods. */
    public static boolean addingPeriod;
    public static TimeSlot selectedPeriod;
    public static int selectedPeriodIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_timeslot_editor, container, false);
        EditText nameField = (EditText) rootView.findViewById(R.id.timeSlotName);
        // With no selected slot the field stays empty and editable, and typing changes nothing.
        if (PriorityListAdapter.selectedItem != null) {
            nameField.setText(PriorityListAdapter.selectedItem.name);
            // only the user's own slots may be changed
            nameField.setEnabled(PriorityListAdapter.selectedItem.type.equals("2"));
        }
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PriorityListAdapter.selectedItem != null) {
                    // name and displayName follow the typed text on every keystroke, before any
                    // save.
                    PriorityListAdapter.selectedItem.name = s.toString();
                    PriorityListAdapter.selectedItem.displayName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        saveButton = rootView.findViewById(R.id.saveTimeSlot);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSaveTask(null, null, false);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RootMainActivity) getActivity()).selectSettingsMenu();
    }

    /** Saves the slot; after a successful save, goes on to the given page (or back when it is null). */
    public void startSaveTask(RootScreen page, Bundle bundle, boolean isPop) {
        // The thread pool executor lets this save run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        new SaveTimeSlotTask(page, bundle, isPop).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public class SaveTimeSlotTask extends AsyncTask<Void, Void, Boolean> {
        public final RootScreen page;
        public final Bundle bundle;
        public final boolean isPop;
        /**
         * Captured when the task is built, so a later change to selectedItem does not redirect a
         * save that has already started.
         */
        public final TimeSlot3 slot = PriorityListAdapter.selectedItem;

        public SaveTimeSlotTask(RootScreen page, Bundle bundle, boolean isPop) {
            this.page = page;
            this.bundle = bundle;
            this.isPop = isPop;
        }

        @Override
        public void onPreExecute() {
            // Disabled until onPostExecute, so a second tap cannot start another save while this
            // one runs.
            saveButton.setEnabled(false);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // A missing slot, a blank name or a detached fragment fails without contacting the
            // server; the user still sees the failure dialog.
            if (slot == null || slot.name.trim().length() < 1 || getActivity() == null) {
                return false;
            }
            // An empty id marks a slot the server has not stored yet; for example, id "" sends
            // addTimeSlot with an empty id tag.
            boolean isNew = slot.id.length() < 1;
            String reply = SettingsActivityNew.sendRequest(getActivity(), "<name>" + (isNew ? "addTimeSlot" : "setTimeSlot")
                    + "</name><data><timeSlot><id>" + TextEncoder.encode(slot.id) + "</id><name>"
                    + TextEncoder.encode(slot.name) + "</name></timeSlot></data>");
            if (reply == null || !reply.contains("<result>ok</result>")) {
                return false;
            }
            if (isNew) {
                // The new id is read from the first id tag in the reply, so later saves of this
                // slot use setTimeSlot.
                slot.id = SettingsActivityNew.value(reply, "id");
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean saved) {
            saveButton.setEnabled(true);
            // A fragment detached during the request has no activity to show a dialog on, so
            // timeSlots is left unchanged and nothing more is done.
            if (getActivity() == null) {
                return;
            }
            if (saved) {
                if (SettingsActivityNew.timeSlots != null) {
                    // A position inside the list replaces that entry. A position of -1 (a new
                    // slot) or one past the end appends instead, and selectedPosition then points
                    // at the new entry; for example, with 3 slots and position -1 the slot lands
                    // at index 3.
                    int position = PriorityListAdapter.selectedPosition;
                    if (position >= 0 && position < SettingsActivityNew.timeSlots.size()) {
                        // A new TimeSlot3 built from the slot is stored, not selectedItem itself.
                        SettingsActivityNew.timeSlots.set(position, new TimeSlot3(slot));
                    } else {
                        SettingsActivityNew.timeSlots.add(new TimeSlot3(slot));
                        PriorityListAdapter.selectedPosition = SettingsActivityNew.timeSlots.size() - 1;
                    }
                }
                PriorityListAdapter.compareItem = new TimeSlot3(slot);
                // Clears the flag that TimeSlotManager's Add button sets.
                TimeSlotManager.h0 = false;
            }
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setCancelable(false);
            dialog.setMessage(getString(saved ? R.string.message_timeslot_save_success : R.string.message_timeslot_save_not_success));
            dialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After a failure, OK only closes the dialog, and the editor stays open for
                    // another try.
                    if (!saved || getActivity() == null) {
                        return;
                    }
                    // A page passed to startSaveTask is shown next; without one, activeFragment is
                    // cleared and the back stack is popped, returning to the previous screen.
                    if (page != null) {
                        ((RootMainActivity) getActivity()).showPage(page, bundle, isPop);
                    } else {
                        ((RootMainActivity) getActivity()).activeFragment = null;
                        getFragmentManager().popBackStack();
                    }
                }
            });
            dialog.show();
        }
    }
}
