/*
 * Lists the statuses in SettingsActivityNew.myStatuses and opens the status editor for a chosen or
 * new entry. A tap builds a new OverrideStatus from the tapped entry and stores it with its
 * position in static fields, with isEditMode set. The add action appends an empty OverrideStatus
 * to the shared list and selects it, with isNewStatus set. onResume rebuilds the header and the
 * list adapter each time the fragment is shown, so it needs rootView, backView and addStatusView
 * from onCreateView.
 */
package org.linphone;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import unnamed.OverrideStatus;
import unnamed.ProfileStore;
import unnamed.RootScreen;

public class StatusManagerNew extends Fragment implements AdapterView.OnItemClickListener {
    public View rootView;
    public TextView whichStatusNowView;
    public TextView backView;
    public TextView addStatusView;
    /**
     * Shared with the editor screen; cleared when this fragment is destroyed.
     */
    public static OverrideStatus selectedStatus;
    /**
     * Index of the selected entry in myStatuses; for a new entry, the index it was appended at.
     */
    public static int selectedPosition;
    public static boolean isNewStatus;
    public static boolean isEditMode = false;
    /** false while the status editor holds changes not sent to the server. */
    public static boolean saved = true;

    public Typeface tf;
    public ArrayAdapter<OverrideStatus> statusAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedStatus = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is filled in only when a current display text exists; otherwise the layout's
        // own text stays.
        whichStatusNowView = (TextView) rootView.findViewById(R.id.which_status_now);

        if (SettingsActivityNew.currentDisplayText.length() > 0)
        {
            whichStatusNowView.setText(String.format(getString(R.string.which_status_text_one),
                    ProfileStore.getUsername(getActivity())) + String.format(getString(R.string.which_status_text_two), SettingsActivityNew.currentDisplayText));
            whichStatusNowView.setTextColor(Color.rgb(0, 208, 247));
        }

        tf = Typeface.createFromAsset(getResources().getAssets(), "arial.ttf");
        whichStatusNowView.setTypeface(tf);

        backView.setTypeface(tf);
        addStatusView.setTypeface(tf);

        ((TextView) rootView.findViewById(R.id.helpLabel)).setTypeface(tf);

        ListView statusList = (ListView) rootView.findViewById(R.id.statusListNew);

        // With no statuses, it returns before the list is given an adapter and before the settings
        // menu is selected.
        if (SettingsActivityNew.myStatuses == null || SettingsActivityNew.myStatuses.size() < 1)
            return;

        // Uses the default row view and only applies the typeface to its text.
        statusAdapter = new ArrayAdapter<OverrideStatus>(getActivity(),
                R.layout.simple_list_item,
                R.id.text1,
                SettingsActivityNew.myStatuses) {
            @Override
            public View getView(int position, View realRow,
                                ViewGroup parent) {
                View row = super.getView(position, realRow, parent);
                ((TextView) row.findViewById(R.id.text1)).setTypeface(tf);
                return row;
            }
        };

        statusList.setOnItemClickListener(this);

        if (statusList != null && statusAdapter != null)
            statusList.setAdapter(statusAdapter);

        if (SettingsActivityNew.myStatuses != null)
            ((RootMainActivity) getActivity()).selectSettingsMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View list, int which, long id) {
        // The editor gets a new object built from the tapped entry, plus its index in the list.
        selectedStatus = new OverrideStatus((OverrideStatus) adapter.getItemAtPosition(which));
        selectedPosition = which;
        isNewStatus = false;
        isEditMode = true;
        ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPSTATUSEDITOR, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.activity_status_manager_new, container, false);

        backView = rootView.findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops one back-stack entry, or two on a tablet.
                    getFragmentManager().popBackStack();
                    if (((RootMainActivity) getActivity()).isTablet()) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }

        addStatusView = (TextView) rootView.findViewById(R.id.addStatus);

        if (addStatusView != null) {
            addStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens until the shared status list exists.
                    if (SettingsActivityNew.myStatuses == null)
                        return;
                    selectedStatus = new OverrideStatus();
                    // The size before appending is the new entry's index: with 3 statuses, the new
                    // one is at 3.
                    selectedPosition = SettingsActivityNew.myStatuses.size();
                    SettingsActivityNew.myStatuses.add(selectedStatus);
                    if (statusAdapter != null)
                        statusAdapter.notifyDataSetChanged();

                    isNewStatus = true;
                    isEditMode = false;
                    ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPSTATUSEDITOR, null, false);
                }
            });
        }

        return rootView;
    }
}
