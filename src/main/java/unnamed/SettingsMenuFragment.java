/*
 * Settings menu screen: shows four labelled rows (status, contact options, video toggle and
 * history size), keyed by string resource ids in items. onActivityCreated fills items and binds
 * the click listener. refreshAdapter then builds a SettingsMenuAdapter over them, and that adapter
 * draws the inline checkbox and number field and writes their values to default SharedPreferences.
 * Each onResume highlights the menu in the host activity and launches a RequestLauncher with this
 * fragment as its callback. It also starts a background ProfileLoadTask that fills the static
 * profile cache and redraws the list. prepareSettings and openSelectedSetting work on
 * SettingsActivityNew statics to report schedule errors, tidy the override list and open the
 * chosen page.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsanor.call.LinphoneManager;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.linphone.RootMainActivity;
import org.linphone.SettingsActivityNew;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.PayloadType;
import org.linphone.setup.RootLoginActivity;

public class SettingsMenuFragment extends Fragment implements Callback2 {

    public static final String TAG = SettingsMenuFragment.class.getSimpleName();
    public ListView settingsList;
    /**
     * String resource ids that act as both row labels and row identity. It stays null until
     * onActivityCreated, and refreshAdapter does nothing while it is null.
     */
    public ArrayList<Integer> items;
    /**
     * Set to false just before the profile load and to true after it, with a redraw each time.
     */
    public boolean loading;
    /**
     * -1 marks no selection. items.indexOf also returns -1 for a label not in the list, so
     * openSelectedSetting opens nothing while nothing is selected.
     */
    public int selectedIndex = -1;

    @Override
    public void onResume() {
        super.onResume();

        ((RootMainActivity) getActivity()).selectSettingsMenu();

        // The schedule request and the profile load are both restarted on every resume, not just
        // the first.
        startScheduleRunner();
        new ProfileLoadTask().runTask();
    }

    public void openSelectedSetting() {
        if (getActivity() == null) {
            return;
        }
        // The adapter is rebuilt even when nothing is selected, so rows show current preference
        // values.
        refreshAdapter();
        if (selectedIndex < 0) {
            return;
        }
        // Both branches pick the same pages; they differ only in which status label, title_status
        // or title_my_status, maps to the status manager page.
        if (AppUtils.compareVersions(RootLoginActivity.serverVersion, "3.2")
                || AppUtils.checkServerFeature(getContext())) {
            if (selectedIndex == items.indexOf(R.string.title_status)) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPSTATUSMANAGERNEW, null, false);
            } else if (selectedIndex == items.indexOf(R.string.manageTimeSlots)) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTOVERVIEW, null, false);
            } else if (selectedIndex == items.indexOf(R.string.addOverride)) {
                // The add-override page opens when there is no current status label, or when it is
                // neither the fixed nor the manual override label; while one of those overrides is
                // active, nothing opens.
                if (SettingsActivityNew.currentStatusLabel == null || (!SettingsActivityNew.currentStatusLabel.equals(getString(R.string.fixed_override)) && !SettingsActivityNew.currentStatusLabel.equals(getString(R.string.manual_override)))) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.ADDOVERRIDE, null, false);
                } else if (SettingsActivityNew.currentStatusLabel == null) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.ADDOVERRIDE, null, false);
                }
            }
        } else {
            if (selectedIndex == items.indexOf(R.string.title_my_status)) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPSTATUSMANAGERNEW, null, false);
            } else if (selectedIndex == items.indexOf(R.string.manageTimeSlots)) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTOVERVIEW, null, false);
            } else if (selectedIndex == items.indexOf(R.string.addOverride)) {
                if (SettingsActivityNew.currentStatusLabel == null || (!SettingsActivityNew.currentStatusLabel.equals(getString(R.string.fixed_override)) && !SettingsActivityNew.currentStatusLabel.equals(getString(R.string.manual_override)))) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.ADDOVERRIDE, null, false);
                } else if (SettingsActivityNew.currentStatusLabel == null) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.ADDOVERRIDE, null, false);
                }
            }
        }

    }

    /**
     * Loads login profiles off the UI thread and redraws the menu before and after. Every step
     * returns early if the fragment has lost its activity.
     */
    public class ProfileLoadTask extends ExecutorTask {
        @Override
        public Void doInBackground(Void... params) {
            if (getActivity() == null) {
                return null;
            }
            // Profiles are cached in a static field shared with other screens, so they are
            // reloaded only while that cache is null or empty.
            if (BaseLoginFragment.profiles == null || BaseLoginFragment.profiles.size() < 1) {
                BaseLoginFragment.profiles = (ContactManager.prefsLoader.getInstance(getActivity())).getProfiles();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            if (getActivity() == null) {
                return;
            }
            // The redraw is skipped when no adapter has been set yet.
            if (settingsList.getAdapter() != null) {
                loading = false;
                ((SettingsMenuAdapter) settingsList.getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            if (getActivity() == null) {
                return;
            }
            if (settingsList.getAdapter() != null) {
                loading = true;
                ((SettingsMenuAdapter) settingsList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public void startScheduleRunner() {
        Logger.log("in scheduleRunner");
        // This fragment is passed as the Callback2, so the launcher reports back through onResult
        // and onFinished.
        RequestLauncher
                .create(getActivity(), this)
                .start();
    }

    /**
     * Both launcher callbacks are empty, so the finished request changes nothing on this screen.
     */
    @Override
    public void onResult(Void result) {

    }

    @Override
    public void onFinished() {

    }


    /**
     * A fresh adapter is built from items on each call, and the old one is detached first. Nothing
     * happens before onActivityCreated or after the activity is gone.
     */
    public final void refreshAdapter() {
        if (getActivity() != null && items != null) {
            SettingsMenuAdapter adapter = new SettingsMenuAdapter(getActivity(), R.layout.settings_listview_child, items, this);
            settingsList.setAdapter(null);
            settingsList.setAdapter(adapter);
        }
    }

    public void prepareSettings(int status) {
        refreshAdapter();
        // Any status of 1 or more shows the schedule error and leaves the overrides untouched; 0
        // or below tidies them.
        if (status >= 1) {
            SettingsActivityNew.showScheduleError(getActivity());
        } else {
            SettingsActivityNew.findForwardingItem();
            if (SettingsActivityNew.overrides != null && getActivity() != null) {
                // sort the entries, then merge neighbours with the same name unless either is an override
                Collections.sort(SettingsActivityNew.overrides, new Comparator<ScheduleEntry>() {
                    @Override
                    public int compare(final ScheduleEntry object1, final ScheduleEntry object2) {
                        return object1.sortKey.compareTo(object2.sortKey);
                    }
                });


                if (SettingsActivityNew.overrides != null && getActivity() != null) {
                    for (int i = 0; i < SettingsActivityNew.overrides.size(); i++) {
                        // x stays at i + 1 because each removal shifts the next entry into that
                        // slot.
                        int x = i + 1;
                        // Example after sorting: entries named "Work" with type "Schedule" ending
                        // at 10, "work" with type "Schedule" ending at 12, then "Work" with type
                        // "Fixed Override". The name match ignores case, so entry 0 takes endValue
                        // 12 and entry 1 is removed. The override now sits at slot 1, and its type
                        // contains "Override", so the loop stops there. The "Override" test is
                        // case-sensitive.
                        while (x < SettingsActivityNew.overrides.size() && SettingsActivityNew.overrides.get(i).name.equalsIgnoreCase(SettingsActivityNew.overrides.get(x).name) && !SettingsActivityNew.overrides.get(i).type.contains("Override") && !SettingsActivityNew.overrides.get(x).type.contains("Override")) {
                            SettingsActivityNew.overrides.get(i).endValue = SettingsActivityNew.overrides.get(x).endValue;
                            SettingsActivityNew.overrides.remove(x);
                        }
                    }
                }
            }
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions 0 and 1 are hard-wired to the first two ids added in onActivityCreated, so
            // reordering items also means changing these checks.
            if (position == 0) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.MYSTATUS, null, false);
            } else if (position == 1) {
                ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPCONTACTOPTIONS, null, false);
            }
            // Any other position acts only if its row is the about entry. The bounds check keeps a
            // position past the end of items from throwing.
            if (items.contains(R.string.settings_about)) {
                if (position < items.size() && items.get(position).equals(R.string.settings_about)) {
                    openAbout();
                }
            }
        }
    };


    public void openAbout() {
        ((RootMainActivity) getActivity()).showPage(RootScreen.ABOUT, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        settingsList = (ListView) getView().findViewById(R.id.settingsMenuChoices);

        items = new ArrayList<>();

        // The order of these adds sets each row's position, which the click listener depends on.
        items.add(R.string.title_my_status);
        items.add(R.string.title_frsip_contact_option);
        items.add(R.string.video_setting_text);

        items.add(R.string.history_list_size);

        // The video and history rows have no click action; they are changed through their own
        // checkbox and text field.
        settingsList.setOnItemClickListener(itemClickListener);

        refreshAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_menu, container, false);
    }

    /**
     * Draws each menu row, showing a checkbox only on the video row and a number field only on the
     * history-size row. Each widget writes straight to default SharedPreferences.
     */
    public static class SettingsMenuAdapter extends ArrayAdapter<Integer> {
        public ArrayList<Integer> items;
        public Context context;
        public int layoutRes;
        public LayoutInflater inflater;

        public SharedPreferences prefs;


        public SettingsMenuAdapter(Context context, int layoutRes, ArrayList<Integer> items, SettingsMenuFragment settingsMenuFragment) {
            super(context, layoutRes, items);
            // urgent-call ring listener; it is created but never attached to a view
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Writes the always-ring-for-urgent-call preference and commits it at once.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SettingsMenuAdapter.this.context).edit();
                    edit.putBoolean(SettingsMenuAdapter.this.context.getString(R.string.pref_always_ring_for_urgent_call), isChecked);
                    edit.commit();
                }
            };
            this.items = items;
            this.context = context;
            this.layoutRes = layoutRes;
            // The inflater is fetched once here and reused for every new row view in getView.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        }

        /**
         * While any call is active, the toggle is undone and a toast explains why. Otherwise the
         * new state is committed. Then, when the manager and the core both exist, every listed
         * video codec goes through enableVideoCodec whatever the new state. A failure on one codec
         * is swallowed, so the rest are still processed.
         */
        public CompoundButton.OnCheckedChangeListener videoCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinphoneManager instance = LinphoneManager.getInstance();
                LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
                if (lc != null && lc.getCallsNb() > 0) {
                    buttonView.setChecked(!isChecked);
                    Toast.makeText(context, context.getString(R.string.cannot_change_in_call), Toast.LENGTH_LONG).show();
                    return;
                }

                // prefs is fetched again here, replacing the instance cached by the constructor.
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(context.getString(R.string.pref_enable_disable_video_ui), isChecked);
                edit.commit();
                if (instance != null && lc != null) {
                    for (PayloadType pt : lc.getVideoCodecs()) {
                        try {
                            instance.enableVideoCodec(pt);
                        } catch (LinphoneCoreException e) {

                        }
                    }
                }
            }
        };

        /**
         * Checks every edit to the history-size field and saves or rejects it. The field is
         * reached through the editText it was built with.
         */
        public class HistorySizeWatcher implements TextWatcher {
            public EditText editText;

            public HistorySizeWatcher(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current saved size, 200 when nothing has been saved, is what invalid input
                // falls back to.
                int prevSetVal = prefs.getInt(context.getString(R.string.pref_default_history_list_size), 200);

                String value = "0";
                // Empty or null text counts as "0", so clearing the field saves 0.
                if (s != null && s.length() >= 1) {
                    value = s.toString();
                }
                boolean validNum = false;
                int newSetVal = 0;
                try {
                    // Any integer up to 200 passes, negatives included. "250", "abc" or a lone "-"
                    // fails, either on the limit or when parseInt throws.
                    newSetVal = Integer.parseInt(value);
                    validNum = newSetVal <= 200;
                } catch (Throwable ignored) {

                }

                // Worked case: with 150 saved, typing "250" shows the toast and puts "150" back.
                // Typing "007" saves 7 and rewrites the field as "7".
                if (!validNum) {
                    Toast.makeText(context, context.getString(R.string.enter_a_valid_number_less_than_200), Toast.LENGTH_LONG).show();
                    // The watcher is detached while the text is rewritten, so the rewrite does not
                    // call onTextChanged again. The cursor is then moved to the end.
                    editText.removeTextChangedListener(this);
                    editText.setText("" + prevSetVal);
                    editText.setSelection(("" + prevSetVal).length());
                    editText.addTextChangedListener(this);
                } else {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt(context.getString(R.string.pref_default_history_list_size), newSetVal);
                    edit.commit();
                    editText.removeTextChangedListener(this);
                    editText.setText("" + newSetVal);
                    editText.setSelection(("" + newSetVal).length());
                    editText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //get appropriate resources from item
            int labelId = items.get(position);
            // The history watcher is added only when a view is first inflated for the history row.
            // A recycled view keeps whatever listeners it was built with.
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(layoutRes, null);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rlBase);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tvSettingsTitle);
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tvSecondarySettingsTitle);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSettings);
                viewHolder.editText = (EditText) convertView.findViewById(R.id.edtSettings);
                if (labelId == R.string.history_list_size) {
                    viewHolder.editText.addTextChangedListener(new HistorySizeWatcher(viewHolder.editText));
                }
                convertView.setTag(viewHolder);
            }

            if(convertView != null ) {
                // bind the row to its setting
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.title.setText(context.getString(labelId));

                // The video checkbox shows only while a LinphoneManager instance exists. It is
                // ticked only when both the saved preference and video availability are true, and
                // it is disabled when video is unavailable.
                if (labelId == R.string.video_setting_text && LinphoneManager.getInstance() != null) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    boolean videoIsActive = prefs.getBoolean(context.getString(R.string.pref_enable_disable_video_ui), false) && CodecPrefs.isVideoAvailable(context);
                    viewHolder.checkBox.setChecked(videoIsActive);
                    viewHolder.checkBox.setOnCheckedChangeListener(videoCheckListener);

                    if (!CodecPrefs.isVideoAvailable(context)) {
                        viewHolder.checkBox.setEnabled(false);
                    } else {
                        viewHolder.checkBox.setEnabled(true);
                    }
                    viewHolder.checkBox.setFocusable(true);
                } else {
                    // Clearing the listener first stops a recycled checkbox from still driving the
                    // video setting.
                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.checkBox.setFocusable(true);
                    viewHolder.checkBox.setEnabled(true);
                }

                if (labelId == R.string.history_list_size) {
                    // Defaults to 200 when unset. On a row with the watcher attached, this setText
                    // runs the watcher, which saves the same value back.
                    int size = prefs.getInt(context.getString(R.string.pref_default_history_list_size), 200);
                    viewHolder.editText.setVisibility(View.VISIBLE);
                    viewHolder.editText.setText("" + size);
                } else {
                    viewHolder.editText.setVisibility(View.INVISIBLE);
                }






            }
            if (viewHolder != null) {
                // The profile row blocks focus for its children so the row as a whole takes focus;
                // other rows let their inline widgets take focus first.
                viewHolder.container.setDescendantFocusability(labelId == R.string.settings_profile ? RelativeLayout.FOCUS_BLOCK_DESCENDANTS : RelativeLayout.FOCUS_BEFORE_DESCENDANTS);
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the view tag, so recycled rows skip findViewById.
         */
        public static class ViewHolder {
            public RelativeLayout container;
            public TextView title;
            public TextView subtitle;
            public CheckBox checkBox;
            public EditText editText;
        }
    }

    /**
     * Base for background tasks that start through runTask instead of execute.
     */
    public abstract class ExecutorTask extends AsyncTask<Void, Void, Void> {
        /* runs on the thread pool executor where available */
        public void runTask() {
            // From Honeycomb on, tasks go to the shared thread-pool executor so they can run in
            // parallel; older versions use plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                execute();
            }
        }
    }

}
