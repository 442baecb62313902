/*
 * Builds a settings screen from a preference XML resource and forwards what the user does on it to
 * a BaseCallScreen presenter, which in turn drives the screen through the view methods below.
 * onCreate looks up each row by key, hides several rows until the presenter reveals them, and
 * attaches click and change listeners that mostly call the presenter and often return false so
 * that the presenter, not the framework, decides the stored value. The presenter reshapes the
 * screen by toggling rows for simple mode and current status, filling summaries and showing
 * indefinite progress snackbars. Between onResume and onPause three local broadcast receivers and
 * the Linphone core listener are active, and registration changes are relayed to the presenter on
 * the UI thread. Tone pickers report back through onActivityResult, told apart by two request
 * codes.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.pickupgroup.PickupGroupSelectionActivity;
import com.welsanor.settings.preference.AvatarPreference;
import com.welsanor.settings.preference.CurrentStatusListPreference;
import com.welsanor.settings.preference.IntegerListPreference;
import com.google.android.material.snackbar.Snackbar;

import welsanor.com.root.R;

import org.linphone.RootMainActivity;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public abstract class AbstractSettingsFragment extends BasePreferenceFragment implements SettingsView, CallEvents.RegistrationListener {

    /**
     * Request code for the ringing tone picker started by pickRingingTone; onActivityResult routes
     * a result with this code to presenter.setRingingTone.
     */
    private static final int RINGTONE_PICKER_REQUEST_CODE = 99;
    /**
     * Request code for the notification tone picker started from the notification tone row; it
     * must differ from the ringing code so onActivityResult can tell the two results apart.
     */
    private static final int NOTIFICATIONTONE_PICKER_REQUEST_CODE = 98;

    // preferences
    public CheckBoxPreference simultaneousRingPreference;
    public CheckBoxPreference healthcareAlertPreference;
    public CheckBoxPreference videoUiPreference;
    public CheckBoxPreference vibrateForCallPreference;
    public CheckBoxPreference callForwardPreference;
    public CheckBoxPreference mobileDataForCallPreference;
    public CheckBoxPreference roamingDataForCallPreference;
    /**
     * Holds integer choices as string values; its change listener parses the chosen string with
     * Integer.parseInt before passing it to the presenter.
     */
    public IntegerListPreference callRatePreference;

    public IntegerListPreference historyListSizePreference;
    public IntegerListPreference fontSizePreference;
    /**
     * Values are numeric strings; the unavailable-reason dialog writes "1" here, and the change
     * listener parses the chosen value before asking the presenter.
     */
    public IntegerListPreference presencePreference;
    /**
     * Hidden in onCreate and never shown, but still the store for the free-text reason that the
     * presence summary appends and the reason dialog prefills.
     */
    public EditTextPreference presenceReasonPreference;

    public CheckBoxPreference mobileDataForAttachmentsPreference;
    public CheckBoxPreference roamingDataForAttachmentsPreference;

    public Preference soundsPreference;
    public Preference vibratePreference;
    public Preference notificationTonePreference;
    public Preference ringingTonePreference;
    public Preference messagingStatusPreference;
    public Preference callStatusPreference;

    public EditTextPreference callForwardEditPreference;
    public CurrentStatusListPreference currentStatusPreference;
    public Preference currentStatusDivider;
    public Preference statusDivider;
    /**
     * Placeholder row inside the current status category; showCallForward, showFollowingSchedule
     * and showCurrentStatus take it out of the category once a real status is known.
     */
    public Preference numberingPlanLoading;
    public Preference advanceDivider;
    public Preference chatDivider;
    public Preference contactsDivider;

    public Preference callAndMessageStatusDivider;
    public AvatarPreference avatarPreference;

    public Preference diagnosePreference;
    public Preference helpPreference;
    public Preference contactSettingsPreference;
    public Preference aboutPreference;
    public Preference messagesDivider;
    public Preference sendLogsPreference;
    public PreferenceCategory advancedCategory;
    public PreferenceCategory messagesCategory;
    public PreferenceCategory notificationsCategory;
    public PreferenceCategory currentStatusCategory;
    public PreferenceCategory chatCategory;
    public PreferenceCategory contactsCategory;

    // avatar intent listener that will listen for action user avatar changed
    public AvatarChangedReceiver avatarReceiver;
    // intent listener used to observe events when a login action is completed
    public LoginFinishedReceiver loginReceiver;
    // intent listener used to observe events from the xmpp service to populate xmppState
    public XmppStateReceiver xmppReceiver;

    // Snackbar displayed when the app is processing certain actions:
    // loading a schedule, call forwarding, following a schedule, enabling simple mode,
    // logging out of all devices
    public Snackbar scheduleLoadingSnackbar;
    public Snackbar callForwardLoadingSnackbar;
    public Snackbar followScheduleSnackbar;
    public Snackbar simpleModeSnackbar;
    public Snackbar logoutSnackbar;

    /**
     * Assigned only through setPresenter and null until then; the lifecycle callbacks and the XMPP
     * receiver check for null, while the row listeners read it at click time without a check.
     */
    public BaseCallScreen presenter;

    /**
     * Only the XMPP receiver is made here; the avatar and login receivers are made in onCreate.
     * All three must exist before onResume registers them.
     */
    public AbstractSettingsFragment() {
        xmppReceiver = new XmppStateReceiver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPreferences() {
        // Resource whose rows carry the keys that every findPreference call in onCreate relies on.
        return R.xml.preferences_settings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarReceiver = new AvatarChangedReceiver();
        loginReceiver = new LoginFinishedReceiver();

        // Each row is found by a literal key or by a key from a string resource; findPreference
        // returns null for a key the XML lacks, and the unchecked calls that follow would then
        // throw.
        avatarPreference = (AvatarPreference) findPreference("preference_avatar");
        historyListSizePreference = findPreference(getString(R.string.pref_default_history_list_size));
        presencePreference = findPreference(getString(R.string.pref_default_presence));
        healthcareAlertPreference = findPreference(getString(R.string.pref_mute_healthcare_alert));
        presenceReasonPreference = findPreference(getString(R.string.pref_default_presence_reason));

        aboutPreference = findPreference("preference_about");
        sendLogsPreference = findPreference("preference_send_logs");
        // Hidden right after lookup; its click listener below is still attached and calls
        // presenter.registerAppListener if the row is ever shown.
        sendLogsPreference.setVisible(false);
        contactSettingsPreference = findPreference("preference_contact_settings");
        currentStatusPreference = (CurrentStatusListPreference) findPreference("preference_current_status");
        advancedCategory = (PreferenceCategory) findPreference("preference_category_advance");
        currentStatusCategory = (PreferenceCategory) findPreference("preference_category_current_status");
        chatCategory = (PreferenceCategory) findPreference("preference_category_chat");
        callForwardEditPreference = (EditTextPreference) findPreference("preference_call_forward_edit");
        callForwardPreference = (CheckBoxPreference) findPreference("preference_call_forward");
        videoUiPreference = findPreference(getString(R.string.pref_enable_disable_video_ui));
        vibrateForCallPreference = findPreference(getString(R.string.pref_vibrate_for_call));
        advanceDivider = findPreference("preference_advance_divider");
        numberingPlanLoading = findPreference("preference_numbering_plan_loading");
        chatDivider = findPreference("preference_divider_chat");
        currentStatusDivider = findPreference("preference_divider_current_status");
        callRatePreference = findPreference(getString(R.string.pref_call_rate));
        contactsCategory = (PreferenceCategory) findPreference("preference_category_contacts");
        contactsDivider = findPreference("preference_divider_contacts");
        statusDivider = findPreference("preference_divider_current_status");

        // Keeps the widget layout declared in XML and swaps in a different checkbox layout only
        // when AppBuild.isUChat() is true.
        int checkBoxLayout = videoUiPreference.getWidgetLayoutResource();
        videoUiPreference.setWidgetLayoutResource(AppBuild.isUChat() ? R.layout.preference_layout_checkbox_uchat : checkBoxLayout);
        simultaneousRingPreference = findPreference(getString(R.string.pref_simultaneous_call));
        mobileDataForCallPreference = findPreference(getString(R.string.pref_mobile_data_for_call));
        roamingDataForCallPreference = findPreference(getString(R.string.pref_roaming_data_for_call));
        messagesCategory = (PreferenceCategory) findPreference("preference_category_messages");
        fontSizePreference = findPreference(getString(R.string.pref_font_size));
        mobileDataForAttachmentsPreference = findPreference(getString(R.string.pref_mobile_data_for_attachments));
        roamingDataForAttachmentsPreference = findPreference(getString(R.string.pref_roaming_data_for_attachments));
        messagesDivider = findPreference("preference_divider_messages");
        notificationsCategory = (PreferenceCategory) findPreference("preference_category_notificatins");
        soundsPreference = findPreference(getString(R.string.pref_sounds));
        vibratePreference = findPreference(getString(R.string.pref_vibrate));
        notificationTonePreference = findPreference(getString(R.string.pref_notification_tone));
        ringingTonePreference = findPreference(getString(R.string.pref_ringing_tone));

        findPreference("preference_divider_in_app_notifications");

        messagingStatusPreference = findPreference("preference_messaging_status");
        callStatusPreference = findPreference("preference_call_status");
        callAndMessageStatusDivider = findPreference("preference_call_and_message_status_divider");
        diagnosePreference = findPreference("preference_diagnose");
        helpPreference = findPreference("preference_help");

        // These rows start hidden; showCallForward, showFollowingSchedule, showCurrentStatus,
        // setPresenceVisible, setMuteHealthcareAlertVisible and setCallForwardVisible make them
        // visible again.
        currentStatusPreference.setVisible(false);
        callForwardEditPreference.setVisible(false);
        presenceReasonPreference.setVisible(false);
        presencePreference.setVisible(false);
        healthcareAlertPreference.setVisible(false);
        callForwardPreference.setVisible(false);

        // The about row takes its layout from the subclass, the one piece this class asks each
        // subclass to supply.
        aboutPreference.setLayoutResource(getSettingsLayoutId());

        // initial summaries
        updateCallRateSummary();
        updateHistoryListSizeSummary();
        // The presence summary uses the reason kept in the hidden reason row, appended only when
        // the selected entry is the unavailable one.
        updatePresenceSummary(presenceReasonPreference.getText());

        // Hands over whatever the presenter field holds at this moment, which is null if
        // setPresenter has not run before onCreate.
        avatarPreference.setAccount(presenter);
        // The click listeners below each forward one action to the presenter and return true to
        // mark the click as handled; they read the presenter field when the click happens.
        avatarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.pickImage(AbstractSettingsFragment.this.getActivity());
                return true;
            }
        });
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.cancelCall();
                return true;
            }
        });

        diagnosePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.showVideo();
                return true;
            }
        });

        helpPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.showCallHistory();
                return true;
            }
        });

        // Opens the system notification-sound picker; a null existing URI means no current sound
        // is pre-selected, and the choice comes back to onActivityResult under
        // NOTIFICATIONTONE_PICKER_REQUEST_CODE.
        notificationTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_notification_tone));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                startActivityForResult(intent, NOTIFICATIONTONE_PICKER_REQUEST_CODE);
                return true;
            }
        });

        ringingTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.refreshNumberingPlan();
                return true;
            }
        });

        sendLogsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                 @Override
                                 public boolean onPreferenceClick(Preference preference) {
                                     presenter.registerAppListener();
                                     return true;
                                 }
                             }
        );

        contactSettingsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                        @Override
                                        public boolean onPreferenceClick(Preference preference) {
                                            presenter.showDialpad();
                                            return true;
                                        }
                                    }
        );

        // Starts the status list with one entry whose value and label are both the
        // follow-my-schedule text, so the setValue call below matches it; the presenter can
        // replace the arrays later through setCurrentStatusEntries.
        setCurrentStatusEntries(
                new CharSequence[]{getString(R.string.follow_my_schedule)},
                new CharSequence[]{getString(R.string.follow_my_schedule)}
        );
        currentStatusPreference.setValue(getString(R.string.follow_my_schedule));
        // Returning false keeps the framework from storing the choice; the presenter gets the
        // chosen value and updates the row itself, for example through showCurrentStatus or
        // showFollowingSchedule.
        currentStatusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                presenter.onContactSelected((CharSequence) newValue);
                return false;
            }
        });

        callForwardEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // String concatenation turns the new value into text, so a null value would reach
                // the presenter as the string "null"; returning false leaves the stored number
                // unchanged.
                presenter.dialOrConnect("" + newValue);
                return false;
            }
        });

        callForwardPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Whether the checkbox flips is decided by the presenter's return value, which
                // also receives the forward number currently held by the edit row.
                return presenter.submitNumber((boolean) newValue, callForwardEditPreference.getText());
            }
        });

        simultaneousRingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returns false so the checkbox does not change on its own; the presenter sets the
                // checked state later through setSimultaneousRingChecked.
                presenter.setSimultaneousCall((boolean) newValue);
                return false;
            }
        });
        videoUiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The presenter's answer decides whether the checkbox keeps the new state.
                return presenter.enableH264((boolean) newValue);
            }
        });
        mobileDataForCallPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returns true, so the framework stores the new checkbox state immediately, in
                // addition to the presenter being told.
                presenter.setConnected((boolean) newValue);
                return true;
            }
        });
        mobileDataForAttachmentsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // As with the call data row, the new state is both stored by the framework and
                // passed to the presenter.
                presenter.setMobileData((boolean) newValue);
                return true;
            }
        });
        callRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is written by hand and the listener returns false so the framework
                // does not apply it a second time. For example, choosing "2" stores "2" and calls
                // connectToServer(2); a value that is not a whole number would make
                // Integer.parseInt throw NumberFormatException.
                callRatePreference.setValue("" + newValue);
                presenter.connectToServer(Integer.parseInt(("" + newValue) + ""));
                return false;
            }
        });
        historyListSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stores the chosen value directly and returns false, leaving the presenter to
                // react through showInfo.
                historyListSizePreference.setValue((String) newValue);
                presenter.showInfo();
                return false;
            }
        });
        fontSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same pattern as the history size row: the value is written here, the framework
                // is told not to apply it, and the presenter is called.
                fontSizePreference.setValue((String) newValue);
                presenter.showHome();
                return false;
            }
        });
        presencePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is kept only when the presenter accepts it. For example, choosing "1"
                // calls onOptionSelected(1); on true the list stores "1" and the summary is
                // rebuilt with the stored reason, on false the previous choice stays.
                String value = (String) newValue;
                if (presenter.onOptionSelected(Integer.parseInt(value))) {
                    presencePreference.setValue(value);
                    updatePresenceSummary(presenceReasonPreference.getText());
                }
                return false;
            }
        });

        // The advanced section starts hidden, and the fragment contributes no options menu.
        setAdvancedVisible(false);
        setHasOptionsMenu(false);

        // Unless the build uses the default rate, the saved rate is read from the default shared
        // preferences as an int (default 1) and converted to its string form to select the
        // matching entry; getInt throws ClassCastException if that key holds another type.
        if (!AppBuild.useDefaultCallRate()) {
            callRatePreference.setValue(String.valueOf(PreferenceManager.getDefaultSharedPreferences(requireContext())
                    .getInt(requireActivity().getString(R.string.pref_call_rate), 1)));
        } else {
            // Falls back to the first entry of the rate list.
            callRatePreference.setValueIndex(0);
        }
        updateCallRateSummary();
    }

    /**
     * Supplies the layout applied to the about row in onCreate.
     */
    public abstract int getSettingsLayoutId();

    @Override
    public void applySimpleMode(boolean isH264Enabled) {
        // Splits the rows into two groups that are always shown in opposite states: the flag set
        // shows the messaging, notification and help rows and hides the video, history, contact,
        // status and call rate rows, and the flag cleared does the reverse.
        vibrateForCallPreference.setVisible(!isH264Enabled);

        simultaneousRingPreference.setVisible(isH264Enabled);
        mobileDataForCallPreference.setVisible(isH264Enabled);
        roamingDataForCallPreference.setVisible(isH264Enabled);
        messagesCategory.setVisible(isH264Enabled);
        fontSizePreference.setVisible(isH264Enabled);
        mobileDataForAttachmentsPreference.setVisible(isH264Enabled);
        roamingDataForAttachmentsPreference.setVisible(isH264Enabled);
        messagesDivider.setVisible(isH264Enabled);
        soundsPreference.setVisible(isH264Enabled);
        vibratePreference.setVisible(isH264Enabled);
        notificationTonePreference.setVisible(isH264Enabled);
        messagingStatusPreference.setVisible(isH264Enabled);
        callStatusPreference.setVisible(isH264Enabled);
        callAndMessageStatusDivider.setVisible(isH264Enabled);
        diagnosePreference.setVisible(isH264Enabled);
        helpPreference.setVisible(isH264Enabled);
        videoUiPreference.setVisible(!isH264Enabled);
        historyListSizePreference.setVisible(!isH264Enabled);
        contactSettingsPreference.setVisible(!isH264Enabled);
        currentStatusCategory.setVisible(!isH264Enabled);
        numberingPlanLoading.setVisible(!isH264Enabled);
        callRatePreference.setVisible(!isH264Enabled);
        contactsCategory.setVisible(!isH264Enabled);
        contactsDivider.setVisible(!isH264Enabled);
        statusDivider.setVisible(!isH264Enabled);

        // The notifications category is retitled to match the set of rows that is visible.
        if (isH264Enabled) {
            notificationsCategory.setTitle(R.string.in_app_notifications);
        } else {
            notificationsCategory.setTitle(R.string.preferences_notifications);
        }
    }

    @Override
    public void showSendLogsError() {
        // Prefers the activity as the toast context and falls back to the fragment context; when
        // neither is available the error is not shown.
        Context context = getActivity() == null ? getContext() : getActivity();
        if (context != null) {
            Toast.makeText(context, R.string.error_sending_logs_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void clearCallForwardNumber() {
        // Empties the stored forward number; the edit row's change listener is not involved.
        callForwardEditPreference.setText("");
    }

    @Override
    public void showUnavailableReasonDialog() {
        // Builds a dialog with one text field prefilled with the stored reason. OK writes presence
        // value "1", stores the typed text as the new reason and notifies the presenter with
        // status 1; there is no cancel button, and closing the dialog otherwise changes nothing.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.preference_layout_default_edit_text, null);
        alertDialogBuilder.setView(view);
        final EditText reasonEditText = (EditText) view.findViewById(android.R.id.edit);
        reasonEditText.setText(presenceReasonPreference.getText());

        alertDialogBuilder.setTitle(R.string.unavailable_reason).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = reasonEditText.getText().toString();
                        presencePreference.setValue("1");
                        presenceReasonPreference.setText(text);
                        presenter.notifyStatus(1, text);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void redraw() {
        // After the base redraw, the avatar row is refreshed through the same call the
        // avatar-changed receiver uses.
        super.redraw();
        avatarPreference.confirmSignOut();
    }

    @Override
    public void onDestroyView() {
        // Dismisses any progress snackbar that is still on screen; a snackbar that was never
        // created is still null and is skipped.
        super.onDestroyView();
        if (scheduleLoadingSnackbar != null && scheduleLoadingSnackbar.isShown()) {
            scheduleLoadingSnackbar.dismiss();
        }
        if (callForwardLoadingSnackbar != null && callForwardLoadingSnackbar.isShown()) {
            callForwardLoadingSnackbar.dismiss();
        }
        if (followScheduleSnackbar != null && followScheduleSnackbar.isShown()) {
            followScheduleSnackbar.dismiss();
        }
        if (simpleModeSnackbar != null && simpleModeSnackbar.isShown()) {
            simpleModeSnackbar.dismiss();
        }
        if (logoutSnackbar != null && logoutSnackbar.isShown()) {
            logoutSnackbar.dismiss();
        }
    }

    /**
     * These four rows are looked up on every call rather than held in fields; each returns null if
     * its key is absent from the XML.
     */
    @Override
    public Preference getStatusPreference() {
        return findPreference("preference_status");
    }

    @Override
    public Preference getTodaySchedulePreference() {
        return findPreference("preference_today_schedule");
    }

    @Override
    public Preference getPickupGroupPreference() {
        return findPreference("preference_pickup_group");
    }

    @Override
    public Preference getTimeslotPreference() {
        return findPreference("preference_timeslot");
    }

    @Override
    public void onPause() {
        // This must mirror onResume(). Every receiver and the registration listener added there are
        // removed here.
        super.onPause();
        // unregister broadcast observers from the activity
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(avatarReceiver);
        // All three receivers are removed here, matching the three registered in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(xmppReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);

        // remove registration listener
        LinphoneManager.removeCoreListener(this);
    }

    @Override
    public void onResume() {
        // Receivers are registered with LocalBroadcastManager, so they only see broadcasts sent
        // within this app through the same manager.
        super.onResume();
        // register broadcast observers on the activity
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(avatarReceiver,
                new IntentFilter("com.welsanor.messaging.broadcast.user.avatar.changed"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
                new IntentFilter("com.welsanor.messages.msg.im.login.finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(xmppReceiver,
                new IntentFilter("xmppStateResult"));
        // Starts the presenter only when one has been set; the cast below requires the host
        // activity to be a RootMainActivity.
        if (presenter != null) {
            presenter.start();
        }
        ((RootMainActivity) getActivity()).selectSettingsMenu();

        // Removed again in onPause(), so the listener is registered only between onResume() and onPause().
        LinphoneManager.addCoreListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The intents are attached before super.onViewCreated and only when a presenter exists,
        // because three of the target classes come from the presenter; the pickup group row always
        // opens PickupGroupSelectionActivity.
        if (presenter != null) {
            presenter.updateVideoState();
            // The status, today's schedule, time slot and pickup group rows open their screens.
            getStatusPreference().setIntent(new Intent(getActivity(), presenter.getStatusClass()));
            getTodaySchedulePreference().setIntent(new Intent(getActivity(), presenter.getTodayClass()));
            getTimeslotPreference().setIntent(new Intent(getActivity(), presenter.getTimeslotClass()));
            getPickupGroupPreference().setIntent(new Intent(getActivity(), PickupGroupSelectionActivity.class));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A broadcast receiver used to receive broadcast intents when the user's avatar changed.
     */
    public class AvatarChangedReceiver extends BroadcastReceiver {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check duplicates the receiver's filter; the activity check skips the
            // refresh once the fragment is detached.
            if (intent.getAction().equals("com.welsanor.messaging.broadcast.user.avatar.changed")
                    && getActivity() != null) {
                // update avatar on screen
                avatarPreference.confirmSignOut();
            }
        }
    }

    /**
     * A broadcast receiver used to receive broadcast intents when a login action is completed.
     */
    public class LoginFinishedReceiver extends BroadcastReceiver {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs redraw(), which reloads the avatar, but only while the fragment still has an
            // activity.
            if (intent.getAction().equals("com.welsanor.messages.msg.im.login.finished")
                    && getActivity() != null) {
                // Calls the outer fragment's redraw, not a method of the receiver.
                AbstractSettingsFragment.this.redraw();
            }
        }
    }

    @Override
    public void setCallForwardVisible(boolean enabled) {
        // Only the checkbox is toggled; the forward number row is shown or hidden by
        // showCallForward and the status methods.
        callForwardPreference.setVisible(enabled);
    }

    @Override
    public void setAdvancedVisible(boolean enable) {
        // Runs the base handling first, then hides or shows the advanced category together with
        // its divider.
        super.setAdvancedVisible(enable);
        advancedCategory.setVisible(enable);
        advanceDivider.setVisible(enable);
    }

    @Override
    public void showStatus(String statusText) {
    }

    @Override
    public void setPresenter(PresenterHost host) {
        super.setPresenter(host);
        // The host passed in must be a BaseCallScreen, or this cast throws ClassCastException.
        presenter = (BaseCallScreen) host;
    }

    /**
     * Switches the status section into forward mode: the edit row shows and holds the number, the
     * checkbox is checked and the status list is hidden. removePreference only returns false when
     * the placeholder has already been removed, so repeat calls do no harm.
     */
    @Override
    public void showCallForward(String name) {
        currentStatusCategory.setTitle(getString(R.string.current_status));
        callForwardEditPreference.setTitle((CharSequence) getString(R.string.forward_to, name));
        callForwardEditPreference.setText(name);
        callForwardPreference.setChecked(true);
        callForwardEditPreference.setVisible(true);

        currentStatusPreference.setVisible(false);
        currentStatusCategory.removePreference(numberingPlanLoading);
        currentStatusDivider.setVisible(true);
    }

    /**
     * first selects the status value and second becomes the title shown for the status row; the
     * forward checkbox is cleared and its edit row hidden.
     */
    @Override
    public void showFollowingSchedule(String first, String second) {
        currentStatusCategory.setTitle(getString(R.string.current_status_following_my_sched));

        currentStatusPreference.setValue(first);
        currentStatusPreference.setTitle((CharSequence) second);

        callForwardPreference.setChecked(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(true);
        currentStatusCategory.removePreference(numberingPlanLoading);
        currentStatusDivider.setVisible(true);
    }

    @Override
    public void showScheduleLoading(boolean show) {
        // The snackbar is made once, on the first call, with a progress bar added to its layout,
        // and reused after that; getView() must be non-null then, because Snackbar.make throws
        // when it finds no parent view.
        if (scheduleLoadingSnackbar == null) {
            scheduleLoadingSnackbar = Snackbar.make(getView(), R.string.loading_schedule_please_wait,
                    Snackbar.LENGTH_INDEFINITE);

            ((Snackbar.SnackbarLayout) scheduleLoadingSnackbar.getView()).addView(new ProgressBar(getActivity()));
        }
        if (show) {
            scheduleLoadingSnackbar.show();
        } else {
            scheduleLoadingSnackbar.dismiss();
        }
    }

    /**
     * Hides the whole status section, including the placeholder and divider, without touching the
     * forward checkbox; hideCallForward adds that.
     */
    @Override
    public void hideCurrentStatus() {
        currentStatusCategory.setVisible(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(false);
        numberingPlanLoading.setVisible(false);
        currentStatusDivider.setVisible(false);
    }

    @Override
    public void updateHistoryListSizeSummary() {
        // The summary becomes the display text of the selected entry, or empty when no entry
        // matches the stored value.
        historyListSizePreference.setSummary(historyListSizePreference.getEntry());
    }

    @Override
    public void updateFontSizeSummary() {
        fontSizePreference.setSummary(fontSizePreference.getEntry());
    }

    @Override
    public void setPresenceVisible(boolean enable) {
        presencePreference.setVisible(enable);
    }

    @Override
    public void setMuteHealthcareAlertVisible(boolean enable) {
        healthcareAlertPreference.setVisible(enable);
    }

    @Override
    public void updateCallRateSummary() {
        callRatePreference.setSummary(callRatePreference.getEntry());
    }

    @Override
    public void setSimultaneousRingNumber(String combinePhoneNumberWithUsername) {
        simultaneousRingPreference.setTitle((CharSequence) getString(R.string.simultaneous_ring_with,
                combinePhoneNumberWithUsername));
    }

    @Override
    public void updatePresenceSummary(String presenceReason) {
        // Returns early when detached, because getString below needs a context.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        // Concatenation turns a missing entry into the text "null". If the entry text equals the
        // unavailable label, the reason is appended: entry X with reason "in a meeting" gives "X:
        // in a meeting", and a null reason gives "X: null".
        String summary = presencePreference.getEntry() + "";

        boolean containUnavailable = summary.equals(getString(R.string.unavailable_presence));

        if (containUnavailable) {
            summary += ": " + presenceReason;
        }

        presencePreference.setSummary((CharSequence) summary);
    }

    @Override
    public void setSimultaneousRingVisible(boolean enable) {
        simultaneousRingPreference.setVisible(enable);
    }

    @Override
    public void enableRoamingDataForCall() {
        // Only enables the row; its checked state stays as it was.
        roamingDataForCallPreference.setEnabled(true);
    }

    @Override
    public void enableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.setEnabled(true);
    }

    @Override
    public void enableCallForwardEdit() {
        callForwardEditPreference.setEnabled(true);
    }

    @Override
    public void disableCallForwardEdit() {
        callForwardEditPreference.setEnabled(false);
    }

    /**
     * Unchecked before being disabled, so a disabled row never shows as checked.
     */
    @Override
    public void disableRoamingDataForAttachments() {
        roamingDataForAttachmentsPreference.setChecked(false);
        roamingDataForAttachmentsPreference.setEnabled(false);
    }

    @Override
    public void disableRoamingDataForCall() {
        // Same order as for attachments: clear the check, then disable.
        roamingDataForCallPreference.setChecked(false);
        roamingDataForCallPreference.setEnabled(false);
    }

    @Override
    public void editCallForwardNumber() {
        // Clicks the edit row in code, which opens its text dialog as a user tap would.
        callForwardEditPreference.performClick();
    }

    @Override
    public void showCallForwardLoading(boolean show) {
        // Same lazy, reused snackbar as the schedule loader, so the view must exist on the first
        // call.
        if (callForwardLoadingSnackbar == null) {
            callForwardLoadingSnackbar = Snackbar.make(getView(), R.string.call_forward_loading_msg,
                    Snackbar.LENGTH_INDEFINITE);
            ((Snackbar.SnackbarLayout) callForwardLoadingSnackbar.getView()).addView(new ProgressBar(getActivity()));
        }
        if (show) {
            callForwardLoadingSnackbar.show();
        } else {
            callForwardLoadingSnackbar.dismiss();
        }
    }

    @Override
    public void showFollowScheduleLoading(boolean show) {
        // Made once and reused; needs a view on the first call.
        if (followScheduleSnackbar == null) {
            followScheduleSnackbar = Snackbar.make(getView(), R.string.following_schedule_loading_msg,
                    Snackbar.LENGTH_INDEFINITE);
            ((Snackbar.SnackbarLayout) followScheduleSnackbar.getView()).addView(new ProgressBar(getActivity()));
        }

        if (show) {
            followScheduleSnackbar.show();
        } else {
            followScheduleSnackbar.dismiss();
        }
    }

    @Override
    public void showSimpleModeLoading(boolean show) {
        // Unlike the other loaders, creation is skipped when there is no view, and the null check
        // below then makes the whole call do nothing.
        if (simpleModeSnackbar == null && getView() != null) {
            simpleModeSnackbar = Snackbar.make(getView(), R.string.simple_mode_loading_msg,
                    Snackbar.LENGTH_INDEFINITE);

            ((Snackbar.SnackbarLayout) simpleModeSnackbar.getView()).addView(new ProgressBar(getActivity()));
        }

        if (simpleModeSnackbar == null) {
            return;
        }
        if (show) {
            simpleModeSnackbar.show();
        } else {
            simpleModeSnackbar.dismiss();
        }
    }

    @Override
    public void showCurrentStatus(String first) {
        currentStatusCategory.setTitle(getString(R.string.current_status));
        currentStatusPreference.setValue(first);
        currentStatusPreference.setTitle(currentStatusPreference.getEntry());

        callForwardPreference.setChecked(false);
        callForwardEditPreference.setVisible(false);
        currentStatusPreference.setVisible(true);
        currentStatusCategory.removePreference(numberingPlanLoading);
        currentStatusDivider.setVisible(true);
    }

    @Override
    public void hideCallForward() {
        // Hides the status section and then the forward checkbox itself.
        hideCurrentStatus();
        callForwardPreference.setVisible(false);
    }

    @Override
    public void setSimultaneousRingChecked(boolean check) {
        simultaneousRingPreference.setChecked(check);
    }

    @Override
    public void showLogoutAllDevicesLoading(boolean show) {
        if (logoutSnackbar == null) {
            // Made once and reused like the other loaders; the message text is fixed here rather
            // than taken from resources.
            logoutSnackbar = Snackbar.make(getView(), "Logging out all devices..",
                    Snackbar.LENGTH_INDEFINITE);
            ((Snackbar.SnackbarLayout) logoutSnackbar.getView()).addView(new ProgressBar(getActivity()));
        }

        if (show) {
            logoutSnackbar.show();
        } else {
            logoutSnackbar.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // Uses the activity without a null check, unlike the log toasts above.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLogsSentMessage() {
        // Same context fallback as showSendLogsError; nothing is shown when detached.
        Context context = getActivity() == null ? getContext() : getActivity();

        if (context != null) {
            Toast.makeText(context, R.string.logs_successfully_sent_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showSignOutDialog() {
        // The checkbox in the dialog layout picks the action on Continue: checked calls
        // presenter.logout, unchecked calls presenter.hangUpAll. Cancel only closes the dialog.
        final AlertDialog.Builder multiDeviceWarningDialog = new AlertDialog.Builder(getActivity());
        multiDeviceWarningDialog.setTitle(R.string.warning);

        View layout = getLayoutInflater().inflate(R.layout.dialog_signout, null);
        final CheckBox signOutAllCheckBox = (CheckBox) layout.findViewById(R.id.cbSignoutFromAllDevices);

        multiDeviceWarningDialog.setView(layout);
        multiDeviceWarningDialog.setIcon(android.R.drawable.ic_dialog_alert);
        multiDeviceWarningDialog.setNegativeButton(R.string.cancel_add, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        multiDeviceWarningDialog.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (signOutAllCheckBox.isChecked()) {
                    presenter.logout();
                } else {
                    presenter.hangUpAll();
                }
            }
        });
        multiDeviceWarningDialog.show();
    }

    @Override
    public void showLogoutAllDevicesFailed() {
        // Builds a new snackbar on each call from the current view.
        Snackbar.make(getView(), "Failed to logout all devices. Please try again later.",
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setNotificationToneSummary(String summary) {
        notificationTonePreference.setSummary((CharSequence) summary);
    }

    @Override
    public void setCallRateVisible(boolean show) {
        callRatePreference.setVisible(show);
    }

    @Override
    public void setChatVisible(boolean show) {
        // The avatar row is shown and hidden together with the chat category and its divider.
        avatarPreference.setVisible(show);
        chatCategory.setVisible(show);
        chatDivider.setVisible(show);
    }

    @Override
    public void setMessagingStatusSummary(String summary) {
        messagingStatusPreference.setSummary((CharSequence) summary);
    }

    @Override
    public void setCallStatusSummary(String summary) {
        callStatusPreference.setSummary((CharSequence) summary);
    }

    @Override
    public void setCallStatusVisible(boolean show) {
        callStatusPreference.setVisible(show);
    }

    @Override
    public void setRingingToneSummary(String status) {
        ringingTonePreference.setSummary((CharSequence) status);
    }

    @Override
    public void setPresence(final int status, final String reason) {
        // Stores the numeric status in its string form, so status 1 selects the entry with value
        // "1", and then rebuilds the summary with the reason passed in rather than the stored one.
        presencePreference.setValue(status + "");
        updatePresenceSummary(reason);
    }

    @Override
    public void pickRingingTone() {
        // Opens the system ringtone picker with nothing pre-selected; the result returns to
        // onActivityResult under RINGTONE_PICKER_REQUEST_CODE.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringing_tone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(intent, RINGTONE_PICKER_REQUEST_CODE);
    }

    @Override
    public void setCurrentStatusEntries(CharSequence[] numbers, final CharSequence[] names) {

        // The two arrays are parallel: numbers are the stored values and names the labels shown,
        // matched by index.
        currentStatusPreference.setEntryValues(numbers);
        currentStatusPreference.setEntries(names);
    }

    @Override
    public void showRingingToneSelection() {
        // Row 0 of the tone_selection array sets a fixed ringing tone identifier through the
        // presenter; any other row calls presenter.refreshScreen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        alertDialogBuilder.setTitle(R.string.ringing_tone).setItems(R.array.tone_selection,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        if (position == 0) {
                            presenter.setRingingTone("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE");
                        } else {
                            presenter.refreshScreen();
                        }
                    }
                }).show();
    }

    /**
     * Asks the presenter to show the username whenever an "xmppStateResult" broadcast arrives; it
     * ignores null intents, null actions and any time no presenter is set.
     */
    public class XmppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getAction() != null
                    && data.getAction().equals("xmppStateResult")
                    && presenter != null) {
                presenter.showUsername();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are handled, so a cancelled picker changes nothing. A null picked
        // URI means no sound was chosen and is skipped as well; the notification code goes to
        // setRingtone and the ringing code to setRingingTone.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NOTIFICATIONTONE_PICKER_REQUEST_CODE) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    presenter.setRingtone(uri.toString());
                }
            } else if (requestCode == RINGTONE_PICKER_REQUEST_CODE) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    presenter.setRingingTone(uri.toString());
                }
            }
        }
    }

    @Override
    public void onRegistrationStateChanged(final LinphoneProxyConfig cfg, final LinphoneCore.RegistrationState state) {
        // The activity is captured before posting, and the call is dropped when the state is null
        // or the fragment is detached.
        final Activity activity = getActivity();
        if (state == null || activity == null) {
            return;
        }
        // The update is posted to the UI thread; runOnUiThread runs it at once if already there.
        // The presenter is checked again inside, since the run happens after this check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.onRegistrationChanged(state);
                }
            }
        });
    }

    // asks for confirmation before signing out while on a call
    @Override
    public void confirmSignOutDuringCall(final Runnable action) {
        // Runs the given action only when the user confirms; choosing no just closes the dialog.
        // The action runs from the button callback on the UI thread.
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
        alert.setTitle(R.string.setting_terminate_call_sign_out_dialog_title);
        alert.setMessage(R.string.setting_terminate_call_sign_out_dialog_message);

        alert.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        action.run();
                    }
                });
        alert.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //DO NOTHING
                    }
                });
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }
}
