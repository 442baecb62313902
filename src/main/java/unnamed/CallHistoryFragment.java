/*
 * Shows the current account's call log as a list, either every call or only missed calls, picked
 * through a spinner, and lets the user call back, open details or delete records. onCreateView
 * wires the views and listeners; onResume and the spinner load records from CallLogStore into
 * entries, and refreshList then swaps the empty-state texts and installs a fresh HistoryAdapter
 * that reads entries directly. Edit mode, toggled by the edit and ok controls, turns a row tap
 * from calling back into deleting that record. A long press or the row's detail icon opens the
 * detail view and stores the row in selectedEntry, which the adapter paints grey on each bind.
 * Subclasses supply resource ids through the abstract getters, where 0 selects a built-in default.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.linphone.RootMainActivity;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;

/**
 * Abstract: a concrete subclass must implement the ten resource getters; returning 0 from any of
 * them makes the adapter or onCreateView use a stock drawable or color instead.
 */
public abstract class CallHistoryFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Read directly by HistoryAdapter, so after replacing this list refreshList must run, or the
     * adapter keeps indexing the previous contents.
     */
    public List<CallRecord> entries;
    public TextView noMissedCallView, deleteAllView;
    public TextView noCallHistoryView;
    public FrameLayout editFrame;
    public RelativeLayout menuLayout;
    public LinearLayout editModeLayout;
    /**
     * missedMode picks which loader fills entries and which empty-state text shows; editMode
     * decides whether a row tap deletes the record or places a call.
     */
    public boolean missedMode, editMode;
    public ListView listView;
    public LayoutInflater inflater;
    public Spinner historyTypeSpinner;
    public TextView okButton;
    /**
     * Static, so it is shared by every instance; on a tablet onResume seeds it with the first
     * entry when it or selectedEntry is null.
     */
    public static CallRecord lastLongPressedEntry;
    /**
     * Matched by reference against each row's record in getView; cleared in onDestroyView.
     */
    public CallRecord selectedEntry;

    /**
     * Each of these returns a resource id, or 0 to fall back to the default shown where it is
     * used.
     */
    public abstract int getContactDividerRes();

    public abstract int getDividerColorRes();

    public abstract int getIncomingIconRes();

    public abstract int getMissedIconRes();

    public abstract int getOutgoingIconRes();

    public abstract int getVideoIncomingIconRes();

    public abstract int getVideoMissedIconRes();

    public abstract int getVideoOutgoingIconRes();

    public abstract int getDetailIconRes();

    public abstract int getMenuColorRes();

    /**
     * Decodes the direction icons once in its constructor rather than per row; refreshList builds
     * a new adapter each time, so icons and mode are read again on every refresh.
     */
    public class HistoryAdapter extends BaseAdapter {
        public Context context;
        public Bitmap outgoingIcon;
        public Bitmap incomingIcon;
        public final Bitmap missedIcon;
        public Bitmap videoOutgoingIcon;
        public Bitmap videoIncomingIcon;
        public final Bitmap videoMissedIcon;
        public final SharedPreferences preferences;
        /**
         * Read once from preferences, defaulting to 200 when the key is absent.
         */
        public final int historyLimit;

        // Number of rows, capped at the configured history size
        @Override
        public int getCount() {
            // Example: 250 entries with a limit of 200 give 200 rows; 30 entries give 30; a null
            // list gives 0.
            if (entries == null || entries.size() <= historyLimit) {
                return entries == null ? 0 : entries.size();
            } else {
                return historyLimit;
            }
        }

        @Override
        public Object getItem(int position) {
            // No bounds cap here; positions come from the ListView, which never asks beyond
            // getCount.
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Calendar fields 0, 1 and 6 are ERA, YEAR and DAY_OF_YEAR, so two instants match only
         * when they fall on the same calendar day in the same year; a null argument yields false.
         */
        public final boolean isSameDay(Calendar cal1, Calendar cal2) {
            return (cal1 == null || cal2 == null) ? false : cal1.get(0) == cal2.get(0) && cal1.get(1) == cal2.get(1) && cal1.get(6) == cal2.get(6);
        }

        public final boolean isToday(Calendar cal) {
            return isSameDay(cal, Calendar.getInstance());
        }

        public final boolean isYesterday(Calendar cal) {
            // Calendar.add rolls across month and year boundaries, so on January 1 this becomes
            // December 31 of the previous year.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            return isSameDay(cal, yesterday);
        }

        @SuppressLint({"SimpleDateFormat"})
        public final String getDateLabel(Calendar cal) {
            if (isToday(cal)) {
                return getString(R.string.today);
            }
            if (isYesterday(cal)) {
                return getString(R.string.yesterday);
            }
            return DateFormat.getDateInstance(2).format(cal.getTime());
        }

        public HistoryAdapter(Context context) {
            // Missed icons are always decoded; the others only when the fragment is not in missed
            // mode, since at construction time the list holds missed records only in that mode.
            int missedIconRes;
            int videoMissedIconRes;
            this.context = context;

            if (getMissedIconRes() == 0) {
                missedIconRes = R.drawable.call_status_missed;
            } else {
                missedIconRes = getMissedIconRes();
            }

            if (getVideoMissedIconRes() == 0) {
             videoMissedIconRes = R.drawable.video_call_status_missed;
            } else {
                videoMissedIconRes = getVideoMissedIconRes();
            }

            missedIcon = BitmapFactory.decodeResource(getResources(), missedIconRes);
            videoMissedIcon = BitmapFactory.decodeResource(getResources(), videoMissedIconRes);

            // The mode is sampled at construction, which is why a mode change must go through
            // refreshList to get a new adapter.
            if (!isMissedMode(CallHistoryFragment.this)) {
                int outgoingIconRes, incomingIconRes, videoOutgoingIconRes, videoIncomingIconRes;
                if (getOutgoingIconRes() == 0) {
                    outgoingIconRes = R.drawable.call_status_outgoing;
                } else {
                    outgoingIconRes = getOutgoingIconRes();
                }

                outgoingIcon = BitmapFactory.decodeResource(getResources(), outgoingIconRes);

                if (getIncomingIconRes() == 0) {
                    incomingIconRes = R.drawable.call_status_incoming;
                } else {
                    incomingIconRes = getIncomingIconRes();
                }

                incomingIcon = BitmapFactory.decodeResource(getResources(), incomingIconRes);

                if (getVideoOutgoingIconRes() == 0) {
                    videoOutgoingIconRes = R.drawable.video_call_status_outgoing;
                } else {
                    videoOutgoingIconRes = getVideoOutgoingIconRes();
                }

                videoOutgoingIcon = BitmapFactory.decodeResource(getResources(), videoOutgoingIconRes);

                if (getVideoIncomingIconRes() == 0) {
                    videoIncomingIconRes = R.drawable.video_call_status_incoming;
                } else {
                    videoIncomingIconRes = getVideoIncomingIconRes();
                }

                videoIncomingIcon = BitmapFactory.decodeResource(getResources(), videoIncomingIconRes);
            }

            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The same preference key feeds getHistoryListSize, but there the fallback is 0
            // instead of 200.
            historyLimit = preferences.getInt(context.getString(R.string.pref_default_history_list_size), 200);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is rebound in place, so every visible property below is set
            // on every call rather than only on first inflation.
            View view = convertView;
            int detailIconRes, dividerRes, dividerColorRes;

            if (view == null) {
                view = getInflater(CallHistoryFragment.this).inflate(R.layout.history_cell_simple, parent, false);
            }

            final CallRecord entry = (CallRecord) entries.get(position);

            long date = entry.getDate();

            final TextView displayName = (TextView) view.findViewById(R.id.sipUri);
            displayName.setSelected(true);

            TextView number = (TextView) view.findViewById(R.id.tvNumber);
            number.setText(entry.getNumber());
            // The number line appears only when it is non-empty and CallManager does not identify
            // it as a conference name.
            number.setVisibility(entry.getNumber() != null && !entry.getNumber().isEmpty() && !CallManager.isConferenceName(entry.getNumber()) ? View.VISIBLE : View.GONE);
            TextView time = (TextView) view.findViewById(R.id.sipUriTime);
            ImageView details = (ImageView) view.findViewById(R.id.detail);

            // Detail and divider resources are resolved per row through the same 0-means-default
            // rule as the icons.
            if (getDetailIconRes() == 0) {
                detailIconRes = R.drawable.list_detail_default;
            } else {
                detailIconRes = getDetailIconRes();
            }

            ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
            details.setImageResource(detailIconRes);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView lineSeparator = (TextView) view.findViewById(R.id.lineSeparator);

            if (getContactDividerRes() == 0) {
                dividerRes = R.drawable.contact_list_divider_background;
            } else {
                dividerRes = getContactDividerRes();
            }

            if (getDividerColorRes() == 0) {
                dividerColorRes = android.R.color.white;
            } else {
                dividerColorRes = getDividerColorRes();
            }

            lineSeparator.setBackground(ContextCompat.getDrawable(context, dividerRes));
            lineSeparator.setTextColor(ContextCompat.getColor(context, dividerColorRes));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            // Time is shown in short style (DateFormat style 3) in the default locale.
            time.setText(DateFormat.getTimeInstance(3).format(cal.getTime()));
            String dateLabel = getDateLabel(cal);
            lineSeparator.setText(dateLabel);
            // The day separator appears only on the first row and wherever the day differs from
            // the row above. Example: rows 0 and 1 both today, row 2 yesterday show separators on
            // rows 0 and 2 only.
            if (position > 0) {
                long lastDate = ((CallRecord) entries.get(position - 1)).getDate();
                Calendar lastCal = Calendar.getInstance();
                lastCal.setTimeInMillis(lastDate);
                if (isSameDay(lastCal, cal)) {
                    lineSeparator.setVisibility(View.GONE);
                } else {
                    lineSeparator.setVisibility(View.VISIBLE);
                }
            } else {
                lineSeparator.setVisibility(View.VISIBLE);
            }
            String data;
            String lDisplayName;
            // Incoming records take the caller's URI and name; outgoing ones take the callee's,
            // and outgoing calls use no missed icon.
            if (entry.isIncoming()) {
                data = entry.getFromUri();
                lDisplayName = entry.getFromDisplayName();
                if (entry.isMissed()) {
                    icon.setImageBitmap(entry.isVideoCall() ? videoMissedIcon : missedIcon);
                } else {
                    icon.setImageBitmap(entry.isVideoCall() ? videoIncomingIcon : incomingIcon);
                }
            } else {
                data = entry.getToUri();
                lDisplayName = entry.getToDisplayName();
                icon.setImageBitmap(entry.isVideoCall() ? this.videoOutgoingIcon : outgoingIcon);
            }

            LinphoneAddress lAddress = null;
            // If the URI fails to parse, lAddress stays null, so the contact lookup below is
            // skipped and the row shows the stored display name, which may be empty.
            try {
                lAddress = LinphoneCoreFactory.instance().createLinphoneAddress(data);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
            // Only when the record has no display name is the contact lookup run; the text then
            // comes from lAddress's display name after CallUtils.resolveContactName has been given
            // the address and content resolver.
            if (lAddress != null && (lDisplayName == null || lDisplayName.isEmpty())) {
                CallUtils.resolveContactName(CallHistoryFragment.this.getActivity(), lAddress, view.getContext().getContentResolver());
                lDisplayName = lAddress.getDisplayName();
            }
            displayName.setText(lDisplayName);
            // The raw URI is kept as the row's tag.
            view.setTag(data);

            // In edit mode the delete icon replaces the detail icon and no detail listener is
            // attached, so the row tap handled by onItemClick is the only action.
            if (isEditMode(CallHistoryFragment.this)) {
                // show delete
                deleteView.setVisibility(View.VISIBLE);
                details.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.GONE);
                details.setVisibility(View.VISIBLE);
                final LinphoneAddress finalLAddress = lAddress;
                final View cellView = view;

                // Opens details, resets every visible row to the selector background, then
                // highlights this cell and records it as selected; the reset must come first or an
                // earlier highlight would remain.
                details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RootMainActivity) getActivity()).openCallDetailOrContact(finalLAddress, entry);

                        for (int i = 0; i < getListView(CallHistoryFragment.this).getChildCount(); i++) {
                            getListView(CallHistoryFragment.this).getChildAt(i).setBackgroundResource(R.drawable.list_selector);
                        }
                        setSelectedEntry(CallHistoryFragment.this, (CallRecord) getListView(CallHistoryFragment.this).getAdapter().getItem(position));
                        cellView.setBackgroundColor(Color.rgb(147, 147, 147));
                    }
                });
            }

            // Reference comparison against the selected record; the background is set in both
            // branches so a recycled view cannot keep another row's grey highlight.
            if (getItem(position) == getSelectedEntry(CallHistoryFragment.this)) {
                view.setBackgroundColor(Color.rgb(147, 147, 147));
            } else {
                view.setBackgroundResource(R.drawable.list_selector);
            }

            return view;
        }
    }

    public final int getHistoryListSize() {
        // Falls back to 0 when the preference key has never been written; this value is passed as
        // the size limit to CallLogStore.
        return PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt(getString(R.string.pref_default_history_list_size), 0);
    }

    public final ArrayList<CallRecord> loadAllEntries() {
        // Loads for the account id chosen by AppBuild's standalone flag; the final false asks for
        // all records rather than missed ones only.
        return CallLogStore.Companion.loadEntries(getActivity(), CallLogStore.Companion.getAccountId(getActivity(), AppBuild.isStandaloneMode()), getHistoryListSize(), false);
    }

    public final ArrayList<CallRecord> loadMissedEntries() {
        // Same query as loadAllEntries with the final flag set to true, restricting it to missed
        // calls.
        return CallLogStore.Companion.loadEntries(getActivity(), CallLogStore.Companion.getAccountId(getActivity(), AppBuild.isStandaloneMode()), getHistoryListSize(), true);
    }

    public final void showDeleteAllButton() {
        // Acts only when the button exists and is not already visible, so repeated calls do not
        // restart the slide.
        if (this.deleteAllView != null && this.deleteAllView.getVisibility() != View.VISIBLE) {
            // With animations disabled the button appears at once; otherwise it becomes visible
            // only when the slide-in ends, and the listener then detaches itself.
            if (((RootMainActivity) getActivity()).isAnimationDisabled()) {
                this.deleteAllView.setVisibility(View.VISIBLE);
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_to_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    CallHistoryFragment.getDeleteAllView(CallHistoryFragment.this).setVisibility(View.VISIBLE);
                    arg0.setAnimationListener(null);
                }
            });
            this.deleteAllView.startAnimation(animation);
        }

    }

    public final void hideDeleteAllButton() {
        // Mirror of showDeleteAllButton: acts only while visible and hides either immediately or
        // after the slide-out ends.
        if (this.deleteAllView != null && this.deleteAllView.getVisibility() == View.VISIBLE) {
            if (((RootMainActivity) getActivity()).isAnimationDisabled()) {
                this.deleteAllView.setVisibility(View.GONE);
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right_to_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    CallHistoryFragment.getDeleteAllView(CallHistoryFragment.this).setVisibility(View.GONE);
                    arg0.setAnimationListener(null);
                }
            });
            this.deleteAllView.startAnimation(animation);
        }
    }

    public final void refreshList() {
        // Requires entries to be non-null and listView to exist, so it must run after onCreateView
        // and after entries is loaded.
        if (this.entries.isEmpty()) {
            if (this.missedMode) {
                this.noCallHistoryView.setVisibility(View.GONE);
                this.noMissedCallView.setVisibility(View.VISIBLE);
            } else {
                this.noMissedCallView.setVisibility(View.GONE);
                this.noCallHistoryView.setVisibility(View.VISIBLE);
            }

            this.listView.setVisibility(View.GONE);
        } else {
            this.noCallHistoryView.setVisibility(View.GONE);
            this.noMissedCallView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }

        // A new adapter is installed even for an empty list, so the adapter's mode snapshot and
        // history limit are refreshed.
        this.listView.setAdapter(new HistoryAdapter(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            }
        }
        // Dropping the selection here means a recreated view starts with no highlighted row unless
        // onResume preselects one.
        setSelectedEntry(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((RootMainActivity) getActivity()).setTabLayoutVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RootMainActivity) getActivity()).selectHistoryMenu();
        ((RootMainActivity) getActivity()).setTabLayoutVisible(true);
        // Opening the history clears any pending missed-call notifications.
        MissedCallNotifier.clearNotifications(requireContext());
        // Reloads from the store on each resume, so records added while paused appear.
        if (this.missedMode) {
            this.entries = loadMissedEntries();
        } else {
            this.entries = loadAllEntries();
        }
        // On a tablet the first record is preselected when either remembered record is null.
        // Example: after onDestroyView cleared selectedEntry, the first record becomes both
        // lastLongPressedEntry and selectedEntry.
        if (((RootMainActivity) getActivity()).isTablet() && this.entries != null && this.entries.size() > 0 && (lastLongPressedEntry == null || this.selectedEntry == null)) {
            lastLongPressedEntry = (CallRecord) this.entries.get(0);
            setSelectedEntry(this, lastLongPressedEntry);
        }
        refreshList();
        // Resets the backgrounds of row views currently attached; the adapter set by refreshList
        // still applies the grey highlight to the selected record as it binds.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setBackgroundResource(R.drawable.list_selector);
        }

        ((RootMainActivity) getActivity()).selectHistoryMenu();
    }

    @Override
    public void onClick(View v) {
        // Dispatches among the ok button, the edit frame and the delete-all text, each of which
        // has this fragment as its listener.
        int i = v.getId();
        if (i == R.id.ok) {
            // Leaving edit mode restores the edit control, hides ok, the delete-all button and the
            // edit layout.
            this.editFrame.setVisibility(View.VISIBLE);
            this.okButton.setVisibility(View.GONE);
            hideDeleteAllButton();
            this.editMode = false;
            this.editModeLayout.setVisibility(View.GONE);
        } else if (i == R.id.edit) {
            // Entering edit mode reverses each visibility change of the ok branch.
            this.editFrame.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
            showDeleteAllButton();
            this.editMode = true;
            this.editModeLayout.setVisibility(View.VISIBLE);
        } else if (i == R.id.deleteAll) {
            // Deletion happens only on the positive button; cancel simply dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.clear_all_history);
            builder.setMessage(R.string.about_to_delete_all_phone_call_history);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setNegativeButton(getString(R.string.cancel_add), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Removes every record for the current account id, then clears the list
                    // locally instead of reloading it.
                    CallLogStore.Companion.deleteAll(CallHistoryFragment.this.getActivity(), CallLogStore.Companion.getAccountId(CallHistoryFragment.this.getActivity(), AppBuild.isStandaloneMode()));
                    CallHistoryFragment.setEntries(CallHistoryFragment.this, new ArrayList<>());
                    CallHistoryFragment.refreshListFor(CallHistoryFragment.this);
                }
            });
            builder.show();
        }
        ((HistoryAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        if (this.editMode) {
            // In edit mode a tap deletes the tapped record by its call id and reloads from the
            // store, so the list reflects what is actually stored.
            CallLogStore.Companion.deleteEntry(getActivity(), ((CallRecord) this.entries.get(i)).getCallId());
            if (this.missedMode) {
                this.entries = loadMissedEntries();
            } else {
                this.entries = loadAllEntries();
            }
            refreshList();
            return;
        }
        try {
            CallRecord historyEntry = (CallRecord) this.entries.get(i);
            // Parsing may throw LinphoneCoreException, caught below; the tap then does nothing.
            LinphoneAddress lAddress = historyEntry.isIncoming() ? LinphoneCoreFactory.instance().createLinphoneAddress(historyEntry.getFromUri()) : LinphoneCoreFactory.instance().createLinphoneAddress(historyEntry.getToUri());
            if (historyEntry.isIncoming()) {
                lAddress.setDisplayName(historyEntry.getFromDisplayName());
            } else {
                lAddress.setDisplayName(historyEntry.getToDisplayName());
            }
            // Dials the bare user name by default; outside standalone mode, when the address's
            // domain differs from the profile's host, the full address formatted by CallUtils is
            // used. Example: a record from user alice at the profile's own host dials "alice".
            String address = lAddress.getUserName();
            if (!AppBuild.isStandaloneMode() && !lAddress.getDomain().equals(ProfileStore.getHost(getActivity()))) {
                address = CallUtils.formatAddress(lAddress);
            }
            // Video records are redialled as video calls, all others as voice calls.
            if (historyEntry.isVideoCall()) {
                CallMaker.startVideoCall(requireActivity(), address, lAddress.getDisplayName());
            } else {
                CallMaker.callWithName(requireActivity(), address, lAddress.getDisplayName());
            }
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Assigned in both branches of the try and in the catch, so it is null only when parsing
        // failed.
        LinphoneAddress lAddress;
        final CallRecord entry = (CallRecord) this.entries.get(i);
        // Stored statically before parsing, so a record is remembered even when its URI cannot be
        // parsed.
        lastLongPressedEntry = entry;
        try {
            if (entry.isIncoming()) {
                lAddress = LinphoneCoreFactory.instance().createLinphoneAddress(entry.getFromUri());
            } else {
                lAddress = LinphoneCoreFactory.instance().createLinphoneAddress(entry.getToUri());
            }
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            lAddress = null;
        }
        ((RootMainActivity) getActivity()).openCallDetailOrContact(lAddress, entry);

        for (int childIndex = 0; childIndex < getListView(CallHistoryFragment.this).getChildCount(); childIndex++) {
            getListView(CallHistoryFragment.this).getChildAt(childIndex).setBackgroundResource(R.drawable.list_selector);
        }
        // Clears every visible highlight first, then greys the pressed row, matching the detail
        // icon's behaviour.
        view.setBackgroundColor(Color.rgb((int) 147, (int) 147, (int) 147));
        setSelectedEntry(CallHistoryFragment.this, (CallRecord) getListView(CallHistoryFragment.this).getAdapter().getItem(i));
        // Returning true consumes the long press so onItemClick does not also fire.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, which inflates row views through it.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.history_simple, container, false);
        this.noCallHistoryView = (TextView) view.findViewById(R.id.noCallHistory);
        this.noMissedCallView = (TextView) view.findViewById(R.id.noMissedCallHistory);
        this.historyTypeSpinner = (Spinner) view.findViewById(R.id.spinHistoryTypes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_title,
                getResources().getStringArray(R.array.history_types));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        this.historyTypeSpinner.setAdapter(adapter);
        // Position 0 loads all calls and position 1 loads missed calls only; in both cases
        // refreshList rebuilds the adapter to match the new mode.
        this.historyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // 0 shows all calls, 1 only missed calls
                if (position == 0) {
                    setMissedMode(CallHistoryFragment.this, false);
                    setEntries(CallHistoryFragment.this, loadAllEntriesFor(CallHistoryFragment.this));
                } else if (position == 1) {
                    setMissedMode(CallHistoryFragment.this, true);
                    setEntries(CallHistoryFragment.this, loadMissedEntriesFor(CallHistoryFragment.this));
                }
                refreshListFor(CallHistoryFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.listView = (ListView) view.findViewById(R.id.historyList);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        registerForContextMenu(this.listView);
        this.deleteAllView = (TextView) view.findViewById(R.id.deleteAll);
        this.deleteAllView.setOnClickListener(this);
        // The delete-all button and edit layout start hidden; showDeleteAllButton relies on that
        // visibility to decide whether to animate.
        this.deleteAllView.setVisibility(View.GONE);
        this.editModeLayout = (LinearLayout) view.findViewById(R.id.llEditMode);
        this.editModeLayout.setVisibility(View.GONE);
        // The fragment starts in all-calls mode, matching spinner position 0.
        this.missedMode = false;
        this.editFrame = (FrameLayout) view.findViewById(R.id.edit);
        this.editFrame.setOnClickListener(this);
        this.okButton = (TextView) view.findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        this.menuLayout = (RelativeLayout) view.findViewById(R.id.rlMenu);
        // The menu bar background falls back to black when the subclass returns 0.
        int menuColorRes = getMenuColorRes() == 0 ? android.R.color.black : getMenuColorRes();
        this.menuLayout.setBackground(ContextCompat.getDrawable(getActivity(), menuColorRes));
        return view;
    }

    /**
     * Static accessors and setters used by the inner listener and adapter classes; each setter
     * returns the value it stored.
     */
    public static boolean isMissedMode(CallHistoryFragment fragment) {
        return fragment.missedMode;
    }

    public static List<CallRecord> getEntries(CallHistoryFragment fragment) {
        return fragment.entries;
    }

    public static ArrayList<CallRecord> loadAllEntriesFor(CallHistoryFragment fragment) {
        return fragment.loadAllEntries();
    }

    public static ArrayList<CallRecord> loadMissedEntriesFor(CallHistoryFragment fragment) {
        return fragment.loadMissedEntries();
    }

    public static void refreshListFor(CallHistoryFragment fragment) {
        fragment.refreshList();
    }

    public static TextView getDeleteAllView(CallHistoryFragment fragment) {
        return fragment.deleteAllView;
    }

    public static LayoutInflater getInflater(CallHistoryFragment fragment) {
        return fragment.inflater;
    }

    public static boolean isEditMode(CallHistoryFragment fragment) {
        return fragment.editMode;
    }

    public static ListView getListView(CallHistoryFragment fragment) {
        return fragment.listView;
    }

    public static CallRecord getSelectedEntry(CallHistoryFragment fragment) {
        return fragment.selectedEntry;
    }

    public static boolean setMissedMode(CallHistoryFragment fragment, boolean missedMode) {
        fragment.missedMode = missedMode;
        return missedMode;
    }

    public static List<CallRecord> setEntries(CallHistoryFragment fragment, List<CallRecord> entries) {
        fragment.entries = entries;
        return entries;
    }

    public static CallRecord setSelectedEntry(CallHistoryFragment fragment, CallRecord selectedEntry) {
        fragment.selectedEntry = selectedEntry;
        return selectedEntry;
    }
}
