/*
 * Builds its screen in onCreateView. The status list comes from SettingsActivityNew, and the end
 * time is a field that the picker changes. Save starts SaveOverrideTask on the thread pool, which
 * sends the request off the main thread. Its onPostExecute shows the result dialog, and on success
 * OK starts the schedule reload, whose onFinished callback switches to the settings view. Cancel
 * only pops the back stack.
 */
package org.linphone;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseLoginFragment;
import unnamed.Callback2;
import unnamed.OverrideStatus;

/**
 * The legacy "add override" screen: puts one of the user's statuses (SettingsActivityNew.myStatuses)
 * in force from now until a time of day the user picks, with setOverride on the 13134 channel, then
 * reloads the schedule and goes back to the settings.
 */
public class OverrideManager extends Fragment implements Callback2 {

    public View rootView;
    public Spinner statusSpinner;
    public TextView untilText;
    /**
     * The chosen end time as a 24-hour hour and minute. The time picker sets it, and the
     * background task reads it when building valid_to.
     */
    public int endHour;
    public int endMinute;

    @Override
    public void onResume() {
        super.onResume();
        ((RootMainActivity) getActivity()).selectSettingsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_override_manager, container, false);
        statusSpinner = (Spinner) rootView.findViewById(R.id.overrideStatusSpinner);
        // With no loaded statuses the spinner is empty, so Save finds no selected item and sends
        // nothing.
        ArrayList<OverrideStatus> statuses = SettingsActivityNew.myStatuses != null
                ? SettingsActivityNew.myStatuses : new ArrayList<OverrideStatus>();
        ArrayAdapter<OverrideStatus> adapter = new ArrayAdapter<OverrideStatus>(getActivity(),
                android.R.layout.simple_spinner_item, statuses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);

        // Until the end of the day unless the user picks another time.
        endHour = 23;
        endMinute = 59;
        untilText = (TextView) rootView.findViewById(R.id.overrideUntilTime);
        untilText.setText(AppUtils.formatHoursMinutes(endHour, endMinute));
        untilText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time chosen so far, in 24-hour mode.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        untilText.setText(AppUtils.formatHoursMinutes(endHour, endMinute));
                    }
                }, endHour, endMinute, true).show();
            }
        });

        rootView.findViewById(R.id.overrideSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusSpinner.getSelectedItem() != null) {
                    // Each tap starts its own task on the shared thread pool, not on AsyncTask's
                    // default serial executor.
                    new SaveOverrideTask((OverrideStatus) statusSpinner.getSelectedItem())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }
        });
        rootView.findViewById(R.id.overrideCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back without saving anything.
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onResult(Void result) {
    }

    @Override
    public void onFinished() {
        // The fragment may be detached by the time the reload ends, and then nothing is shown.
        if (getActivity() != null) {
            ((RootMainActivity) getActivity()).showSettings();
        }
    }

    public class SaveOverrideTask extends AsyncTask<Void, Void, Void> {
        public final OverrideStatus status;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the main thread.
         */
        public boolean saveSuccess = false;

        public SaveOverrideTask(OverrideStatus status) {
            this.status = status;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Detached before the work began: no request is sent and saveSuccess stays false.
            if (getActivity() == null) {
                return null;
            }
            // Locale.US keeps the digits ASCII on any device locale. The times are in the device's
            // time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Calendar now = Calendar.getInstance();
            Calendar until = Calendar.getInstance();
            // until is today at the chosen time and is moved to tomorrow if that has passed.
            // Example: at 18:30 with 07:15 chosen, today 07:15 is before now, so valid_to becomes
            // tomorrow 07:15. With 23:59 it stays today.
            until.set(Calendar.HOUR_OF_DAY, endHour);
            until.set(Calendar.MINUTE, endMinute);
            if (until.before(now)) {
                until.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The status name goes through BaseLoginFragment.encodeValue before it is put in the
            // XML. The id, call_forward and duration elements are sent empty.
            String reply = SettingsActivityNew.sendRequest(getActivity(),
                    "<name>setOverride</name>"
                            + "<data><schedule>"
                            + "<id></id>"
                            + "<status_name>" + BaseLoginFragment.encodeValue(status.name) + "</status_name>"
                            + "<call_forward></call_forward>"
                            + "<valid_to>" + format.format(until.getTime()) + "</valid_to>"
                            + "<valid_from>" + format.format(now.getTime()) + "</valid_from>"
                            + "<expire_option>1</expire_option>"
                            + "<duration></duration>"
                            + "</schedule></data>");
            // Only a non-null reply containing the ok result element counts as saved. A null reply
            // or any other content shows the failure message.
            saveSuccess = reply != null && reply.contains("<result>ok</result>");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Detached while the request ran: no dialog, and so no reload.
            if (getActivity() == null) {
                return;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            // The dialog cannot be dismissed by back or an outside tap, so the reload starts only
            // from OK.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getString(saveSuccess ? R.string.legacy_override_saved : R.string.legacy_override_not_saved));
            alertDialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (saveSuccess) {
                        // Reloads the schedule, then goes back to the settings (onFinished).
                        TimeSlotManager.launchServerRequest(getActivity(), OverrideManager.this);
                    }
                }
            });
            alertDialog.show();
        }
    }
}
