/*
 * A view contract with no state of its own: the presenter pushes ready-made strings and flags
 * through it, reads four preference rows back, and asks it to open dialogs, pickers and toasts.
 * Most visibility, loading and roaming members take a single boolean switch or come as an enable
 * and disable pair.
 */
package unnamed;

import androidx.preference.Preference;

/**
 * The settings screen as its presenter (BaseCallScreen) drives it. AbstractSettingsFragment holds
 * the bodies.
 */
public interface SettingsView {
    void setPresenter(PresenterHost host);

    /**
     * Reports whether the screen can be updated right now, so callers can test it before they push
     * values.
     */
    boolean isAttached();

    void setAdvancedVisible(boolean enable);

    /**
     * Redraws the rows with the values the presenter has set.
     */
    void redraw();

    void applySimpleMode(boolean isH264Enabled);

    void showSendLogsError();

    void clearCallForwardNumber();

    void showUnavailableReasonDialog();

    /**
     * Returns the preference row itself, so a caller can change that row directly instead of going
     * through a dedicated setter.
     */
    Preference getStatusPreference();

    Preference getTodaySchedulePreference();

    Preference getPickupGroupPreference();

    Preference getTimeslotPreference();

    void setCallForwardVisible(boolean enabled);

    void showStatus(String statusText);

    void showCallForward(String name);

    void showFollowingSchedule(String first, String second);

    void showScheduleLoading(boolean show);

    void hideCurrentStatus();

    void updateHistoryListSizeSummary();

    void updateFontSizeSummary();

    void setPresenceVisible(boolean enable);

    void setMuteHealthcareAlertVisible(boolean enable);

    void updateCallRateSummary();

    void setSimultaneousRingNumber(String combinePhoneNumberWithUsername);

    void updatePresenceSummary(String presenceReason);

    void setSimultaneousRingVisible(boolean enable);

    void enableRoamingDataForCall();

    void enableRoamingDataForAttachments();

    void enableCallForwardEdit();

    void disableCallForwardEdit();

    void disableRoamingDataForAttachments();

    void disableRoamingDataForCall();

    void editCallForwardNumber();

    /**
     * One flag both shows and hides the indicator, as in the other show…Loading members.
     */
    void showCallForwardLoading(boolean show);

    void showFollowScheduleLoading(boolean show);

    void showSimpleModeLoading(boolean show);

    void showCurrentStatus(String first);

    void hideCallForward();

    void setSimultaneousRingChecked(boolean check);

    void showLogoutAllDevicesLoading(boolean show);

    void showToast(String message);

    void showLogsSentMessage();

    void showSignOutDialog();

    void showLogoutAllDevicesFailed();

    void setNotificationToneSummary(String summary);

    void setCallRateVisible(boolean show);

    void setChatVisible(boolean show);

    void setMessagingStatusSummary(String summary);

    void setCallStatusSummary(String summary);

    void setCallStatusVisible(boolean show);

    void setRingingToneSummary(String status);

    void setPresence(int status, String reason);

    void pickRingingTone();

    void setCurrentStatusEntries(CharSequence[] numbers, CharSequence[] names);

    void showRingingToneSelection();

    /**
     * The sign-out work comes in as a Runnable, and this contract leaves it to the implementation
     * when, and whether, it runs.
     */
    void confirmSignOutDuringCall(Runnable action);
}
