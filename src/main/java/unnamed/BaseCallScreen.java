/*
 * Presenter for a call-settings screen that turns stored preferences, account state and call-core
 * state into calls on its SettingsView. start() picks between two modes with inCall: outside a
 * call it can load profiles, start the base presenter and subscribe to presence; in a call it
 * fills in data, registration and ringtone summaries. The remote actions go through accountManager
 * with an ActionCallback. Each such callback hides its spinner, reports errors, calls start()
 * again to rebuild the screen and then redraws. Sign-out and logout end the call core and the
 * application session, then hand off to callController.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.preference.AvatarPreference;
import com.welsanor.settings.schedule.RootTodayScheduleActivity;
import com.welsanor.settings.status.RootStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.timeslot.RootTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.linphone.RootApplication;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.PayloadType;

public abstract class BaseCallScreen extends BasePresenter
		implements PresenterContract, AvatarPreference.Account2 {
	public CharSequence followLabel;
	public List<CharSequence> contacts = new ArrayList<>();
	/**
	 * Set false and then true by loadCalls, and reported by isSignOutEnabled; each change redraws
	 * an attached view.
	 */
	public boolean loading = false;
	/**
	 * Stays true until start() runs outside a call with autoRegister set. Until then, every
	 * start() reloads profiles and updateVideoState reapplies the first-start visibility flags.
	 */
	public boolean firstStart = true;
	public boolean showHistory = true;
	public boolean showMissed = true;
	public boolean showSearch = false;
	public boolean inCall = false;
	public boolean followSchedule = false;
	public boolean autoRegister = false;
	public CallController callController;
	public ScheduleManager accountManager;
	public SharedPreferences preferences;
	public DialogHelper imagePicker;
	public NotificationInfo currentNotification;
	public Application application;
	public final SettingsView view;

	public abstract Class<? extends RootStatusActivity> getRootStatusClass();

	public abstract Class<? extends RootTodayScheduleActivity> getRootTodayClass();

	public abstract Class<? extends RootTimeslotActivity> getRootTimeslotClass();

	public interface CallController {
		void showContactOptions();

		void openWebsite();

		void onAboutClicked();

		void onDiagnoseClicked();

		void onSignOutClicked();
	}

	public BaseCallScreen(Application context, SettingsView view, ScheduleManager accountManager,
                   boolean showHistory, boolean showMissed, boolean showSearch, boolean inCall,
				   boolean followSchedule, boolean autoRegister, CallController callController,
				   DialogHelper imagePicker) {
		super(context, view, accountManager);
		new Handler();
		this.appContext = context;
		this.application = context;
		this.view = view;
		this.view.setPresenter(this);
		this.accountManager = accountManager;
		// The first entry of the status chooser; onContactSelected uses equals against this value
		// to detect the follow-schedule choice.
		this.followLabel = appContext.getString(R.string.follow_my_schedule);
		this.showHistory = showHistory;
		this.showMissed = showMissed;
		this.showSearch = showSearch;
		this.inCall = inCall;
		this.callController = callController;
		this.followSchedule = followSchedule;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		this.imagePicker = imagePicker;
		this.autoRegister = autoRegister;
	}

	public void registerAppListener() {
		// The result messages are shown only if the view is still attached when the upload
		// finishes.
		RootApplication.uploadLogs(appContext, new RootApplication.LogUploadListener() {
			@Override
			public void onFailure() {
				if (view.isAttached()) {
					view.showSendLogsError();
				}
			}

			@Override
			public void onSuccess() {
				if (view.isAttached()) {
					view.showLogsSentMessage();
				}
			}
		});
	}

	public void cancelCall() {
		callController.onAboutClicked();
	}

	public void showDialpad() {
		callController.showContactOptions();
	}

	@Override
	public boolean isSignOutEnabled() {
		return loading;
	}

	@Override
	public void onSignOut() {
		// With followSchedule set, the view's dialog takes over; otherwise the hang-up and
		// sign-out flow starts at once.
		if (followSchedule) {
			view.showSignOutDialog();
		} else {
			hangUpAll();
		}
	}

	public void showVideo() {
		callController.onDiagnoseClicked();
	}

	public void showHome() {
		view.updateFontSizeSummary();
	}

	public void showCallHistory() {
		callController.openWebsite();
	}

	/**
	 * Defaults to the SIP URI. Under RootApplication it is replaced by resolveAddress() applied to the user
	 * part of the bare JID.
	 */
	@Override
	public String getName() {
		String name = ProfileStore.getSipUri(appContext);
		if (application instanceof RootApplication) {
			String myXmppId = MessagingManager.getInstance().getBareJid(appContext);
			myXmppId = JidUtils.getUserPart(myXmppId);
			name = ((RootApplication) application).resolveAddress(myXmppId);
		}
		return name;
	}

	@Override
	public String getSummary() {
		return MessagingManager.getInstance().getValidJid(appContext);
	}

	public Class<? extends FrsipStatusActivity> getStatusClass() {
		return getRootStatusClass();
	}

	public Class<? extends FrsipTimeslotActivity> getTimeslotClass() {
		return getRootTimeslotClass();
	}

	public Class<? extends FrsipTodayScheduleActivity> getTodayClass() {
		return getRootTodayClass();
	}

	public void updateRingtoneTitle() {
		String title;
		// When no tone has been stored, the system default ringtone URI is used.
		String name = preferences.getString(appContext.getString(R.string.pref_notification_tone),
				"content://settings/system/ringtone");

		Ringtone ring = RingtoneManager.getRingtone(appContext, Uri.parse(name));
		title = ring.getTitle(appContext);
		view.setNotificationToneSummary(title);
	}

	public void showInfo() {
		view.updateHistoryListSizeSummary();
	}

	/**
	 * Simple mode is on only in a call. Outside a call, the chat, forward, presence and status
	 * rows are set only on first start. The call-rate row depends on the device being non-legacy.
	 * Call forward is hidden when autoRegister is off. In a call, the simultaneous-ring and status
	 * rows show only when a fixed extension exists.
	 */
	public void updateVideoState() {
		view.applySimpleMode(inCall);
		if (!inCall) {
			if (firstStart) {
				view.setChatVisible(showHistory);
				view.setCallForwardVisible(showMissed);

				view.setPresenceVisible(showSearch);
				view.setMuteHealthcareAlertVisible(showSearch);

				view.setCallStatusVisible(true);
			}
			view.setCallRateVisible(!AppBuild.isLegacyDevice());
			if (!autoRegister) {
				view.hideCallForward();
			}
		} else {
			updateRingtoneTitle();

			view.setSimultaneousRingVisible(!ProfileStore.getFixedExtension(appContext).isEmpty());
			view.setCallStatusVisible(!ProfileStore.getFixedExtension(appContext).isEmpty());
		}
		updateRingingTone();
	}

	public void setRingtone(String name) {
		SharedPreferences.Editor editor =
				preferences.edit();
		editor.putString(appContext.getString(R.string.pref_notification_tone), name);
		editor.apply();

		updateRingtoneTitle();
	}

	/**
	 * Returns true whenever video calls are permitted, even if the core is gone, H264 is absent or
	 * enabling it throws. It returns false only without permission, and then it toasts if
	 * attached.
	 */
	public boolean enableH264(boolean value) {
		CameraManager.Permission permission = AppUtils.getMessagePermission(appContext);
		if (permission.isVideoCallAllowed()) {
			LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
			if (core != null) {
				PayloadType h264 = core.findPayloadType("H264");
				if (h264 != null) {
					try {
						core.enablePayloadType(h264, value);
					} catch (LinphoneCoreException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		if (view.isAttached()) {
			view.showToast(appContext.getString(R.string.no_video_call_permission));
		}
		return false;
	}

	public void setMobileData(boolean enable) {
		if (enable) {
			view.enableRoamingDataForAttachments();
		} else {
			view.disableRoamingDataForAttachments();
		}
	}

	public void setConnected(boolean enable) {
		if (enable) {
			view.enableRoamingDataForCall();
		} else {
			view.disableRoamingDataForCall();
		}
	}

	/**
	 * Stores the ringing tone, then refreshes the summary from the stored value.
	 */
	public void setRingingTone (String ring) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(appContext.getString(R.string.pref_ringing_tone), ring);
		editor.apply();

		updateRingingTone();
	}

	public void updateRingingTone () {
		// A missing preference falls back to the helper's default ringtone URI.
		String ring_path = preferences.getString(appContext.getString(R.string.pref_ringing_tone), RingtoneHelper.getDefaultRingtoneUri());
		String ring;
		String defaultString = appContext.getString(R.string.ringtone_default);
		// On new Android, or for any path other than the fixed marker string, the title is read
		// from RingtoneManager. Only the marker on older Android shows the default label.
		if (AppBuild.isNewAndroid() || !ring_path.equals ("com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE")) {
			Ringtone tone;
			tone = RingtoneManager.getRingtone(appContext, Uri.parse(ring_path));
			ring = tone.getTitle(appContext);
		} else {
			ring = defaultString;
		}
		view.setRingingToneSummary(ring);
	}

	public final void showErrorFor(String errorText) {
		Logger.log(errorText);
	}

	/**
	 * The view redraws twice, once for false and once for true. The shared static profile list is
	 * fetched from preferences only when it is null or empty, so an existing list is reused.
	 */
	public final void loadCalls() {
		setLoading(false);
		if (BaseLoginFragment.profiles == null || BaseLoginFragment.profiles.size() < 1) {
			BaseLoginFragment.profiles = ContactManager.PrefsLoader.getInstance(appContext).getProfiles();
		}
		setLoading(true);
	}

	public final void setLoading(boolean flag) {
		this.loading = flag;
		if (view.isAttached()) {
			view.redraw();
		}
	}

	/**
	 * Shows the forward target, hides simultaneous ring, and allows editing only while
	 * accountManager is not busy.
	 */
	public final void setStatusText(String status) {
		if (view.isAttached()) {
			view.showCallForward(status);
			view.setSimultaneousRingVisible(false);
			if (accountManager.isBusy()) {
				view.disableCallForwardEdit();
			} else {
				view.enableCallForwardEdit();
			}
		}
	}

	/**
	 * Shows the chosen dialed text as the current status; nothing changes when the view is
	 * detached.
	 */
	public final void applyDialed(String text) {
		if (view.isAttached()) {
			view.showCurrentStatus(text);
			view.setSimultaneousRingVisible(false);
		}
	}

	/**
	 * The tone summaries at the end are refreshed in both modes. With showSearch on, every start()
	 * subscribes again, and presence updates go straight to the view.
	 */
	@Override
	public void start() {
		if (firstStart) {
			loadCalls();
		}
		if (!inCall) {
			if (autoRegister) {
				view.setAdvancedVisible(true);
				super.start();
				firstStart = false;
			}
			if (showSearch) {
				Subscriber.subscribe(appContext, new Subscriber.StatusCallback() {
					@Override
					public void onStatus(int status, String description) {
						view.setPresence(status, description);
					}

					@Override
					public void onMessage(String summary) {

					}
				});
			}
		} else {
			// Both data toggles default to false when no preference is stored.
			setConnected(preferences.getBoolean(appContext.getString(R.string.pref_mobile_data_for_call), false));
			setMobileData(preferences.getBoolean(appContext.getString(R.string.pref_mobile_data_for_attachments), false));
			showUsername();
			// Registration text is set here only when the call manager exists.
			if (LinphoneManager.isInstanceCreated()) {
				onRegistrationChanged(LinphoneManager.getInstance().getRegistrationState());
			}
			view.setSimultaneousRingNumber(ProfileStore.getFixedExtension(appContext));

			showHome();
		}
		updateRingtoneTitle();
		updateRingingTone();
	}

	public final void showCallStatus() {
		if (view.isAttached()) {
			// Concatenating with an empty string turns followLabel into a String for the view.
			view.showFollowingSchedule("" + followLabel, accountManager.getCurrentStatus().getName());
			view.setSimultaneousRingVisible(true);
		}
	}

	/**
	 * Applies the chosen call rate only while the core exists, but always refreshes the summary.
	 */
	public void connectToServer(int option) {
		if (LinphoneManager.getCoreIfNotDestroyed() != null) {
			CallVideoHelper.setCallRate(option, LinphoneManager.getCoreIfNotDestroyed());
		}
		view.updateCallRateSummary();
	}

	/**
	 * Does nothing without items; otherwise it submits only the first item.
	 */
	public final void connectAccount() {
		if (getItems().size() == 0) {
			return;
		}

		view.showFollowScheduleLoading(true);
		accountManager.submitItem(getItems().get(0), new ActionCallback() {
			@Override
			public void onError(boolean noPermission, String status) {
				if (view.isAttached()) {
					view.showFollowScheduleLoading(false);
				}
				if (noPermission) {
					showNoPermissionMessage();
				}
				showErrorFor(status);
				start();
				if (view.isAttached()) {
					view.redraw();
				}
			}

			@Override
			public void onSuccess() {
				view.showFollowScheduleLoading(false);
				start();
				view.redraw();
				// Editing is enabled first and then disabled again if accountManager is still
				// busy, so the final state follows isBusy().
				view.enableCallForwardEdit();
				if (accountManager.isBusy()) {
					view.disableCallForwardEdit();
				}
			}
		});
	}

	/**
	 * Requests the item for this account id; both outcomes end by rebuilding the screen through
	 * start().
	 */
	public final void connectToServer(String accountId) {
		view.showScheduleLoading(true);
		accountManager.requestItem(accountId, new ActionCallback() {
			@Override
			public void onError(boolean noPermission, String status) {
				if (view.isAttached()) {
					view.showScheduleLoading(false);
				}
				if (noPermission) {
					showNoPermissionMessage();
				}
				showErrorFor(status);
				start();
				if (view.isAttached()) {
					view.redraw();
				}
			}

			@Override
			public void onSuccess() {
				view.showScheduleLoading(false);
				start();
				view.redraw();
			}
		});
	}

	/**
	 * Submits the dial flag and text. The follow-schedule path passes false with an empty string.
	 */
	public final void connectWithCredentials(boolean dial, String dialText) {
		view.showCallForwardLoading(true);
		accountManager.submitFlag(dial, dialText, new ActionCallback() {
			@Override
			public void onError(boolean noPermission, String status) {
				if (view.isAttached()) {
					view.showCallForwardLoading(false);
				}
				if (noPermission) {
					showNoPermissionMessage();
				}
				showErrorFor(status);
				start();
				if (view.isAttached()) {
					view.redraw();
				}
			}

			@Override
			public void onSuccess() {
				view.showCallForwardLoading(false);
				start();
				view.redraw();
			}
		});
	}

	public void notifyStatus(int status, String description) {
		if (view.isAttached()) {
			view.updatePresenceSummary(description);
		}
		// Presence is sent even when the view is detached; only the summary update needs
		// attachment.
		PresenceApi.setPresence(appContext, status, description, null);
	}

	/**
	 * Position 0 clears the summary, sends presence 0 and returns true. Any other position changes
	 * nothing now. It posts the reason dialog to this thread's looper so the dialog opens after
	 * the selection handler returns, and it returns false.
	 */
	public boolean onOptionSelected(final int position) {
		switch (position) {
			case 0:
				if (view.isAttached()) {
					view.updatePresenceSummary("");
				}
				PresenceApi.setPresence(appContext, position, null);
				return true;
			default:
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						view.showUnavailableReasonDialog();
					}
				});
				return false;
		}
	}

	/**
	 * Matching followLabel submits follow-schedule mode and shows the schedule status. Any other
	 * entry is submitted as a dial target and shown as the current status.
	 */
	public void onContactSelected(CharSequence contact) {
		if (contact.equals(followLabel)) {
			connectWithCredentials(false, "");
			showCallStatus();
		} else {
			String field = "" + contact;
			connectWithCredentials(true, field);
			applyDialed(field);
		}
	}

	/**
	 * For example, useNumber true with "123" goes through dialOrConnect to connectToServer("123")
	 * and returns true. Null or "" opens the number editor and returns false. useNumber false
	 * submits the first item.
	 */
	public boolean submitNumber(boolean useNumber, String number) {
		if (useNumber) {
			if (number != null && !number.isEmpty() && number.length() != 0) {
				dialOrConnect(number);
				return true;
			}
			view.editCallForwardNumber();
			return false;
		}
		connectAccount();
		return true;
	}

	/**
	 * Builds parallel name and key lists with followLabel at index 0 in both. For a map {"a" to an
	 * item named "Office"}, names become [followLabel, "Office"] and keys [followLabel, "a"], in
	 * the map's iteration order.
	 */
	public void showChooserDialog() {
		accountManager.loadStatuses(new PlanCallback() {
			@Override
			public void onStatusesLoaded(Map<String, CallItem> items) {
				List<CharSequence> contacts = new ArrayList<>();
				List<CharSequence> values = new ArrayList<>();
				contacts.add(followLabel);
				values.add(followLabel);
				for (Map.Entry<String, CallItem> entry : items.entrySet()) {
					contacts.add(entry.getValue().getName());
					values.add(entry.getKey());
				}

				BaseCallScreen.this.contacts = contacts;

				CharSequence[] nameArray = contacts.toArray(new CharSequence[contacts.size()]);
				CharSequence[] itemArray = values.toArray(new CharSequence[values.size()]);
				view.setCurrentStatusEntries(itemArray, nameArray);
				// Mode -1 shows the first item's status id, 0 and 99 show the schedule status, and
				// 2 shows the forward target. Any other value only redraws.
				switch (BaseCallScreen.this.getSelectionMode()) {
					case -1:
						applyDialed(getItems().get(0).getStatus().getId());
						break;
					case 0:
						showCallStatus();
						break;
					case 2:
						setStatusText(getItems().get(0).getForwardTo());
						break;
					case 99:
						showCallStatus();
						break;
				}
				if (view.isAttached()) {
					view.redraw();
				}
			}
			@Override
			public void onError(boolean noPermission, String status) {
				if (noPermission) {
					showNoPermissionMessage();
				}
				showErrorFor(status);
				// On failure the simultaneous-ring row is hidden so no stale state is shown.
				if (view.isAttached()) {
					view.setSimultaneousRingVisible(false);
				}
				if (view.isAttached()) {
					view.redraw();
				}
			}
		});
	}

	public void pickImage(Activity activity) {
		imagePicker.showDialog(1, new ImagePickerCallback(this, activity));
	}

	/**
	 * A failed attempt (not connecting) reports either the permission message or the given message
	 * and stops the schedule spinner. Call forward stays visible only if showMissed is on and
	 * permission was not denied. The chooser is then reloaded.
	 */
	@Override
	public void onCallResult(boolean connecting, boolean permissionDenied, String message) {
		if (!connecting) {
			if (permissionDenied) {
				showNoPermissionMessage();
			} else {
				showErrorFor(message);
			}
			view.showScheduleLoading(false);
		}
		view.setCallForwardVisible(showMissed && !permissionDenied);
		view.setAdvancedVisible(false);
		view.redraw();
		showChooserDialog();
	}

	public void showUsername() {
		if (view.isAttached()) {
			view.setMessagingStatusSummary(ConnectionManager.getInstance(appContext).getState().toString());
		}
	}

	public void refreshNumberingPlan() {
		if (AppBuild.isNewAndroid()) {
			view.pickRingingTone();
		} else {
			view.showRingingToneSelection();
		}
	}

	public void refreshScreen() {
		view.pickRingingTone();
	}

	/**
	 * Null or empty input submits the first item instead of requesting a specific account.
	 */
	public void dialOrConnect(String field) {
		if (field == null || field.isEmpty() || field.length() == 0) {
			connectAccount();
		} else {
			connectToServer(field);
		}
	}

	public final void showNoPermissionMessage() {
		String errorMsg = appContext.getString(R.string.numbering_plan_no_permission_message);
		if (view.isAttached()) {
			view.showToast(errorMsg);
		}
		Logger.log(errorMsg);
	}

	/**
	 * The runnable reads the core again when it runs, because a confirmation dialog may run it
	 * after the core has been destroyed.
	 */
	public void hangUpAll() {
		final LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LinphoneCore instance = LinphoneManager.getCoreIfNotDestroyed();
				if (instance != null) {
					instance.terminateAllCalls();
				}
				if (application instanceof RootApplication) {
					((RootApplication) application).signOut(true);
				}
				callController.onSignOutClicked();
			}
		};
		// With active calls, the user must confirm before calls end and sign-out proceeds.
		// Otherwise everything runs at once.
		if (core != null && core.getCallsNb() > 0) {
			Logger.log("on going call, size: %d", core.getCallsNb());
			view.confirmSignOutDuringCall(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * Only a successful server logout signs the app out. A failure leaves the session intact and
	 * is shown only if the view is attached.
	 */
	public void logout() {
		view.showLogoutAllDevicesLoading(true);
		LogoutTask.execute(appContext, ProfileStore.getUsername(appContext), new LogoutTask.LogoutCallback() {
			@Override
			public void onError(String message) {
				if (view.isAttached()) {
					view.showLogoutAllDevicesLoading(false);
					view.showLogoutAllDevicesFailed();
				}
			}

			@Override
			public void onSuccess() {
				if (application instanceof RootApplication) {
					((RootApplication) application).signOut(false);
				}
				callController.onSignOutClicked();
				if (view.isAttached()) {
					view.showLogoutAllDevicesLoading(false);
				}
			}
		});
	}

	/**
	 * RegistrationOk shows the fixed extension, or the "registered" label when there is none;
	 * every other state shows "not registered".
	 */
	public void onRegistrationChanged(LinphoneCore.RegistrationState state) {
		String text = appContext.getString(R.string.not_registered);
		if (state == LinphoneCore.RegistrationState.RegistrationOk) {
			text = ProfileStore.getFixedExtension(appContext).isEmpty() ?
					appContext.getString(R.string.registered) : ProfileStore.getFixedExtension(appContext);
		}
		if (view.isAttached()) {
			view.setCallStatusSummary(text);
		}
	}

	/**
	 * The preference and checkbox change only after the helper reports success; an error is just
	 * logged and the stored value stays as it was.
	 */
	public void setSimultaneousCall(final boolean enabled) {
		SimRingHelper.Companion.setEnabled(appContext, ProfileStore.getUsername(appContext),
				!enabled, new SimRingHelper.SimCallback() {
					@Override
					public void onError() {
						showErrorFor(appContext
								.getString(R.string.unable_to_change_sim_ring));
					}

					@Override
					public void onSuccess() {
						// change the value
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean(appContext
										.getString(R.string.pref_simultaneous_call), enabled);
						editor.apply();
						if (view.isAttached()) {
							view.setSimultaneousRingChecked(enabled);
						}
					}
				});
	}
}
