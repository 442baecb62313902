package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import org.linphone.ui.DragNDropListView;

import unnamed.Callback2;
import unnamed.PriorityListAdapter;
import unnamed.Refreshable;
import unnamed.RequestLauncher;
import unnamed.RootScreen;

/**
 * The legacy time slot list: each slot with the status it uses, ordered by priority. Tapping a
 * slot opens the time slot editor on it; Add opens the editor on a new slot
 * (RootMainActivity.showPage makes it while priorityChanged is set).
 */
public class TimeSlotManager extends Fragment implements Callback2, PriorityListAdapter.Callback {

    /** Set while the slot open in the editor is a new one the server does not hold yet. */
    public static boolean h0;
    /** true when the editor is opened for a new slot rather than for an entry of timeSlots. */
    public static boolean priorityChanged;

    public View rootView;
    public ListView slotList;
    public PriorityListAdapter adapter;

    /** Loads the schedule into SettingsActivityNew, then tells the callback. */
    public static void launchServerRequest(Context context, Callback2 callback) {
        RequestLauncher.create(context, callback).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_timeslot_manager, container, false);
        slotList = (ListView) rootView.findViewById(R.id.timeSlotList);
        rootView.findViewById(R.id.timeslotAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityChanged = true;
                h0 = true;
                PriorityListAdapter.selectedPosition = -1;
                ((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTEDITOR, null, false);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showSlots();
        launchServerRequest(getActivity(), this);
        ((RootMainActivity) getActivity()).selectSettingsMenu();
    }

    public void showSlots() {
        if (getActivity() == null || SettingsActivityNew.timeSlots == null || SettingsActivityNew.matchings == null) {
            return;
        }
        adapter = new PriorityListAdapter(getActivity(), SettingsActivityNew.timeSlots, this);
        slotList.setAdapter(adapter);
        if (slotList instanceof DragNDropListView) {
            ((DragNDropListView) slotList).setDropListener(adapter);
        }
    }

    @Override
    public void onChanged() {
        priorityChanged = false;
        ((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTEDITOR, null, false);
    }

    @Override
    public void onResult(Void result) {
        showSlots();
    }

    @Override
    public void onFinished() {
    }

    /**
     * Sends SettingsActivityNew.matchings (the order set on the overview) to the server and tells
     * the user how it went. The button stays disabled while the request runs.
     */
    public static class TimeSlotSaveTask extends AsyncTask<Void, Void, Boolean> {
        public final Refreshable fragment;
        public final View button;
        public final Context context;

        public TimeSlotSaveTask(Refreshable fragment, View button) {
            this.fragment = fragment;
            this.button = button;
            this.context = fragment.getActivity();
        }

        @Override
        public void onPreExecute() {
            button.setEnabled(false);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return context != null && SettingsActivityNew.saveMatchings(context);
        }

        @Override
        public void onPostExecute(Boolean saved) {
            button.setEnabled(true);
            if (fragment.getActivity() == null) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
            dialog.setCancelable(false);
            dialog.setMessage(fragment.getString(saved ? R.string.message_priority_save_success : R.string.message_priority_save_not_success));
            dialog.setButton(fragment.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
