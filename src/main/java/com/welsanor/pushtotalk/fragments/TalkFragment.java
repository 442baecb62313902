/*
 * Runs the push-to-talk screen: a list of multicast groups built from the PushToTalkService group
 * map, a press-and-hold microphone button, and overlays for loading, no groups, an active phone or
 * SIP call, a lost socket and a Bluetooth headset. onActivityCreated finds the views and registers
 * local receivers for microphone state, group reload results and socket state, plus a system
 * receiver for headset events and a telephony listener; onDestroyView removes each of them.
 * onResume shows either the loaded group list or a retry panel, and onPause returns to the loading
 * panel and stops any talk in progress. Microphone and per-group voice states are integers kept by
 * the service and VoiceQueueHelper, and updateMicrophoneState, updateGroupStates and
 * refreshGroupViews turn them into status text, icons and row indicators for the rows on screen.
 */
package com.welsanor.pushtotalk.fragments;

import androidx.core.content.ContextCompat;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsanor.call.BluetoothManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.pushtotalk.services.PushToTalkService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.linphone.RootApplication;
import org.linphone.RootMainActivity;
import org.linphone.core.LinphoneCall;

import unnamed.CallEvents;
import unnamed.CallUtils;
import unnamed.DialogHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.MulticastAdapter;
import unnamed.MulticastGroup;
import unnamed.PermissionUtils;
import unnamed.AppUtils;
import unnamed.VoiceQueueHelper;

/**
 * Serves as the service's group listener (the idle, busy and row-refresh overrides below), as the
 * click handler for the retry panel, and as a Linphone call state listener so the calling overlay
 * follows SIP calls.
 */
public class TalkFragment extends Fragment implements MulticastGroup.GroupClickListener,
        View.OnClickListener, CallEvents.CallStateListener {

    public static final String TAG = TalkFragment.class.getSimpleName();
    public ImageView micButton;
    public TextView recordingStatusText;
    public ListView groupListView;
    public ProgressBar loadingProgressBar;
    public TextView loadingFailedText;
    public TextView noGroupText;
    public FrameLayout loadingAddressesLayout;
    public FrameLayout callingLayout;
    public FloatingActionButton bluetoothFab;
    public FrameLayout disconnectedLayout;

    public FrameLayout listViewDisabler;

    /**
     * Copy of the service's group map values, rebuilt by setupGroupAdapter; its positions match
     * ListView positions, so the checked item position indexes into it. It is null until the first
     * group list is shown, which several methods check.
     */
    public List<MulticastGroup> groupList;

    public MicrophoneStateReceiver microphoneStateReceiver;
    public GroupUpdateReceiver groupUpdateReceiver;
    public SocketStateReceiver socketStateReceiver;
    public BluetoothConnectionStateReceiver bluetoothStateReceiver = new BluetoothConnectionStateReceiver();

    public PhoneCallStateListener phoneStateListener;
    public TelephonyManager telephonyManager;

    /**
     * Limits the location permission prompt in onResume to once per fragment instance, even if the
     * service still reports that the permission is needed.
     */
    public boolean permissionRequested = false;

    /**
     * Handler() binds to the looper of the thread that creates the fragment, normally the main
     * thread, so refreshRunnable touches the list there.
     */
    public final Handler handler = new Handler();
    public final RefreshRunnable refreshRunnable = new RefreshRunnable();

    /**
     * Redraws the list every 30 seconds: notifyDataSetChanged makes the adapter rebind the visible
     * rows. showGroupList starts the cycle and showLoadingState cancels it.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            if (groupListView != null && groupListView.getAdapter() != null) {
                ((MulticastAdapter) groupListView.getAdapter()).notifyDataSetChanged();
            }
            // Reschedules even when there is no adapter, so the cycle stops only through
            // removeCallbacks.
            handler.postDelayed(this, 30000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_talk, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        microphoneStateReceiver = new MicrophoneStateReceiver();
        groupUpdateReceiver = new GroupUpdateReceiver();
        socketStateReceiver = new SocketStateReceiver();

        // Hardware volume keys change the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        micButton = (ImageView) getView().findViewById(R.id.ibMic);
        recordingStatusText = (TextView) getView().findViewById(R.id.tvRecordingStatus);
        // setup mic button touch event listener
        micButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // do not modify mic state if someone is talking on current group
                if (getPushToTalkService().getMicrophoneState() != 2) {
                    // Press-and-hold: ACTION_DOWN starts talking for the current account and
                    // ACTION_UP or ACTION_CANCEL stops it. Other actions are ignored.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // begin talking
                            getPushToTalkService().startTalking(getRootApplication().getAccount());
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // end talking
                            getPushToTalkService().stopTalking(getRootApplication().getAccount());
                            break;
                    }
                }
                // Returning true for every event, including those ignored while state 2 is active,
                // claims the whole gesture so that the later ACTION_UP or ACTION_CANCEL reaches
                // this listener.
                return true;
            }
        });
        listViewDisabler = (FrameLayout) getView().findViewById(R.id.flListViewDisabler);
        groupListView = (ListView) getView().findViewById(R.id.lvGroup);
        // Single choice mode makes getCheckedItemPosition the selected group index used by
        // updateMicrophoneState, onGroupIdle and onGroupBusy; -1 means no row is checked.
        groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row marks that group read by setting its unread count to 0, then
                // refreshes the activity's missed badge so the two agree.
                VoiceQueueHelper.setUnreadCount(getActivity(),
                        groupList.get(position).getAddress(), 0);
                ((RootMainActivity) getActivity()).updateMissedPttBadge();
                // The account is looked up in the service map by address, so it is the same object
                // the map holds; setupGroupAdapter later finds it in groupList with indexOf.
                getRootApplication().setAccount(getPushToTalkService().getGroups()
                        .get(groupList.get(position).getAddress()));
                highlightGroup(position);
                // Resets the service microphone state to 0 whatever state the previous group had;
                // onGroupBusy sets it to 2 again if the newly checked group reports busy.
                getPushToTalkService().setMicrophoneState(0);
            }
        });

        loadingAddressesLayout = (FrameLayout) getView().findViewById(R.id.flLoadingAddresses);
        loadingProgressBar = (ProgressBar) getView().findViewById(R.id.pbLoadingAddresses);
        loadingFailedText = (TextView) getView().findViewById(R.id.tvLoadingFailed);
        noGroupText = (TextView) getView().findViewById(R.id.tvNoGroup);
        callingLayout = (FrameLayout) getView().findViewById(R.id.flCalling);
        disconnectedLayout = (FrameLayout) getView().findViewById(R.id.flDisconnected);
        bluetoothFab = (FloatingActionButton) getView().findViewById(R.id.fabBluetooth);
        // The button is shown only if a headset is already connected; otherwise it keeps the
        // layout's visibility until BluetoothConnectionStateReceiver sees a connection.
        if (BluetoothManager.getInstance(getActivity()).isConnected()) {
            bluetoothFab.setVisibility(View.VISIBLE);
        }
        updateBluetoothIcon(BluetoothManager.getInstance(getActivity()).isAudioConnected());
        bluetoothFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not changed here; it follows the ACTION_AUDIO_STATE_CHANGED
                // broadcast handled by BluetoothConnectionStateReceiver.
                BluetoothManager.getInstance(getActivity()).toggleAudio();
            }
        });
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallStateListener();
        // Telephony call state changes update the calling overlay; onDestroyView removes this
        // listener with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // register local broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MicrophoneStateBroadcast");
        // Local broadcasts stay inside the app process; this receiver and the two below are
        // unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(microphoneStateReceiver, intentFilter);

        IntentFilter grpIntentFilter = new IntentFilter();
        grpIntentFilter.addAction("GroupUpdateBroadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupUpdateReceiver, grpIntentFilter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(socketStateReceiver,
                new IntentFilter("com.welsanor.ptt.socket.state.changed.broadcast"));

        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Headset intents are system broadcasts, so this receiver is registered on the activity
        // and not through LocalBroadcastManager.
        getActivity().registerReceiver(bluetoothStateReceiver, bluetoothFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RootMainActivity) getActivity()).selectTalkMenu();
        ((RootMainActivity) getActivity()).updateMissedPttBadge();

        // A loader that is missing or not finished shows the retry panel; tapping it calls
        // onClick, which asks the service to reload, and the result comes back through
        // GroupUpdateReceiver.
        if (getPushToTalkService().getGroupLoader() != null && getPushToTalkService().getGroupLoader().isLoaded()) {
            showGroupList();
        } else {
            showLoadingFailed();
        }

        if (getPushToTalkService() != null) {
            updateMicrophoneState(getPushToTalkService().getMicrophoneState());
        }

        // On a first resume without loaded groups, groupList is still null and this call does
        // nothing.
        updateGroupStates();

        updateCallingVisibility();
        // Paired with removeCoreListener in onPause, so SIP call changes update the overlay only
        // while the fragment is resumed.
        LinphoneManager.addCoreListener(this);

        // permissionRequested is set right after asking, whatever the answer, so a denial gives
        // one toast and no new prompt for the rest of this fragment instance.
        if (!permissionRequested && getPushToTalkService().needsLocationPermission()) {
            // location permission
            ((RootMainActivity) getActivity()).getMainFragmentInstance().requestPermission(10,
                    new DialogHelper.DialogCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                    Toast.makeText(requireContext(),
                            R.string.location_permission_denied_ptt, Toast.LENGTH_LONG).show();
                }
            });
            permissionRequested = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so requestPermission is called again on each start while the
        // permission is missing; a grant is passed to the service through
        // onStoragePermissionGranted, and a denial does nothing.
        if (!PermissionUtils.hasPermissionsForType(requireContext(), 3)) {
            ((RootMainActivity) getActivity()).getMainFragmentInstance().requestPermission(3,
                    new DialogHelper.DialogCallback() {
                @Override
                public void onGranted() {
                    getPushToTalkService().onStoragePermissionGranted();
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Showing the loading panel also cancels the 30-second refresh and, when groups exist,
        // detaches this fragment as the group listener, so no row updates run while paused.
        showLoadingState();
        // Stops a talk in progress so the microphone does not stay open if the screen leaves
        // during a press whose ACTION_UP never reaches the button.
        if (getPushToTalkService() != null && getPushToTalkService().isTalking()) {
            getPushToTalkService().stopTalking(getRootApplication().getAccount());
        }

        LinphoneManager.removeCoreListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(microphoneStateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(socketStateReceiver);
        getActivity().unregisterReceiver(bluetoothStateReceiver);
        // LISTEN_NONE removes the call state listener added in onActivityCreated.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onClick(View v) {
        // Retry handler for the loading-failed panel: it shows the spinner and removes itself as
        // the click listener, so repeated taps start no further reloads until showLoadingFailed
        // sets it again.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingFailedText.setVisibility(View.GONE);
        loadingAddressesLayout.setOnClickListener(null);
        getPushToTalkService().reloadGroups(0L);
    }

    /**
     * Get push-to-talk service.
     *
     * @return {@link PushToTalkService}
     */
    public final PushToTalkService getPushToTalkService() {
        // Returns null before the fragment is attached or after it is detached, because
        // getRootApplication depends on getActivity.
        if (getRootApplication() == null) {
            return null;
        }
        return getRootApplication().getPushToTalkService();
    }

    /**
     * get current root application
     *
     * @return {@link RootApplication}
     */
    public final RootApplication getRootApplication() {
        return getActivity() != null ? (RootApplication) getActivity().getApplication() : null;
    }

    /**
     * Copies the map values into groupList, so row order follows the map's iteration order.
     * selected is -1 when the current account is not among the values, and then no row is
     * highlighted.
     */
    public final void setupGroupAdapter() {
        // make a new list from the group map
        groupList = new ArrayList<>(getPushToTalkService().getGroups().values());

        final int selected = groupList.indexOf(getRootApplication().getAccount());

        MulticastAdapter multicastAdapter = new MulticastAdapter(getActivity(),
                getPushToTalkService(), R.layout.multicast_listview_child_layout,
                groupList, selected, this);
        groupListView.setAdapter(multicastAdapter);
        groupListView.setItemChecked(selected, true);

        // highlight the current group selected
        if (groupList.size() > 0 && selected >= 0) {
            // The highlight is posted because the new adapter's row views are not laid out yet,
            // and highlightGroup reads child views by visible position.
            groupListView.post(new Runnable() {
                @Override
                public void run() {
                    highlightGroup(selected);
                }
            });
        }
    }

    /**
     * Recomputes each group's stored voice state from the service voice queue, which is compared
     * against group addresses. Example: with queue [A, B], not talking, and all stored states 0, A
     * becomes 2, B becomes 1 and an unqueued C stays 0.
     */
    public final void updateGroupStates() {
        if (groupList != null && getPushToTalkService() != null) {

            // Raw queue type: contains(key) and peek().equals(key) compare its elements with
            // address strings.
            BlockingQueue queue = getPushToTalkService().getVoiceQueue();

            // With no groups or no queue, the stored states are left as they are and no rows are
            // redrawn.
            if (getPushToTalkService().getGroups().size() == 0
                    || queue == null) { // no groups or no queue, nothing else to do
                return;
            }

            // An empty queue resets every group to 0 in one pass; this also keeps peek(), which
            // would return null on an empty queue, out of the switch below.
            if (queue.isEmpty()) {
                for (MulticastGroup group : groupList) {
                    VoiceQueueHelper.setVoiceState(getActivity(),
                            group.getAddress(), 0);
                }
                refreshGroupViews();
                return;
            }

            for (MulticastGroup group : groupList) {
                String key = group.getAddress();
                int result = VoiceQueueHelper.getVoiceState(getActivity(), key);

                switch (result) {
                    // A group at 0 leaves that state only if it is in the queue: it becomes 1 if
                    // it waits behind another group or if this device is talking, and 2 if it is
                    // the head and this device is not talking.
                    case 0:
                        if (queue.contains(key)) {
                            result = queue.peek().equals(key)
                                    ? (getPushToTalkService().isTalking()
                                        ? 1
                                        : 2)
                                    : 1;
                        }
                        break;
                    // A group at 1 is fully recomputed: head and not talking gives 2, head and
                    // talking stays 1, queued further back stays 1, and not queued drops to 0.
                    case 1:
                        result = queue.peek().equals(key) ?
                                (getPushToTalkService().isTalking()
                                        ? 1
                                        : 2)
                                : queue.contains(key) ? 1
                                        : 0;
                        break;
                    // A group at 2 stays 2 while it is the head, whatever isTalking returns; once
                    // another group heads the queue it becomes 1 if still queued, else 0. Example:
                    // queue [B, A] with A stored as 2 gives A = 1.
                    case 2:
                        if (!queue.peek().equals(key)) {
                            result = queue.contains(key) ? 1
                                    : 0;
                        }
                        break;
                }
                // Stored values other than 0, 1 and 2 pass through the switch unchanged and are
                // written back as they are.
                VoiceQueueHelper.setVoiceState(getActivity(), key, result);
            }
            refreshGroupViews();
        }
    }

    /**
     * Only rows on screen have child views, so the child index is position minus the first visible
     * position; with first visible 4 and position 6, child 2 is highlighted. The adapter is told
     * the selection through setSelectedPosition either way.
     */
    public final void highlightGroup(int position) {
        // clear all group background
        clearGroupHighlights();
        // highlight selected group if it is visible
        int firstVisiblePos = groupListView.getFirstVisiblePosition();
        int lastVisiblePost = groupListView.getLastVisiblePosition();
        if (position >= firstVisiblePos && position <= lastVisiblePost) {
            View itemView = groupListView.getChildAt(position - firstVisiblePos);
            itemView.setBackgroundResource(R.drawable.multicast_child_background_pressed);
            ((ImageView) itemView.findViewById(R.id.ivMic)).setVisibility(View.VISIBLE);
        }
        ((MulticastAdapter) groupListView.getAdapter()).setSelectedPosition(position);
        updateUnreadCount(groupList.get(position));
        updateLastReceivedDate(groupList.get(position));
        // Ends by recomputing voice states and redrawing rows, so it needs groupList and an
        // adapter already in place.
        updateGroupStates();
    }

    /**
     * Resets only the attached child views, which are the visible rows.
     */
    public final void clearGroupHighlights() {
        for (int i = 0; i < groupListView.getChildCount(); i++) {
            View itemView = groupListView.getChildAt(i);
            itemView.setBackgroundResource(R.drawable.multicast_child_background);
            ((ImageView) itemView.findViewById(R.id.ivMic)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With groups, the fragment registers as the service's group listener and hides the loading
     * panel; without groups, the panel stays with the no-group text and no spinner. In both cases
     * the adapter is rebuilt and the 30-second refresh is posted.
     */
    public final void showGroupList() {
        if (getPushToTalkService().getGroups().size() > 0) {
            getPushToTalkService().setGroupListener(this);
            noGroupText.setVisibility(View.GONE);
            loadingAddressesLayout.setVisibility(View.GONE);
        } else {
            noGroupText.setVisibility(View.VISIBLE);
            loadingAddressesLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }
        setupGroupAdapter();
        handler.postDelayed(refreshRunnable, 30000);
    }

    /**
     * Turns the whole loading panel into a retry button by routing its clicks to onClick.
     */
    public final void showLoadingFailed() {
        loadingProgressBar.setVisibility(View.GONE);
        noGroupText.setVisibility(View.GONE);
        loadingFailedText.setVisibility(View.VISIBLE);
        loadingAddressesLayout.setVisibility(View.VISIBLE);
        loadingAddressesLayout.setOnClickListener(this);
    }

    /**
     * Undoes what showGroupList set up: detaches the listener when groups exist, cancels the
     * refresh cycle and shows the spinner. GroupUpdateReceiver calls it first, before applying the
     * reload result.
     */
    public final void showLoadingState() {
        if (getPushToTalkService().getGroups().size() > 0) {
            getPushToTalkService().setGroupListener((MulticastGroup.GroupClickListener) null);
        }
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        loadingAddressesLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingFailedText.setVisibility(View.GONE);
        noGroupText.setVisibility(View.GONE);
    }

    /**
     * The tint is applied after setImageResource, so each call tints the newly set icon: login_bg
     * when headset audio is connected, login_bg_pressed otherwise.
     */
    public final void updateBluetoothIcon(boolean connected) {
        if (connected) {
            bluetoothFab.setImageResource(R.drawable.ic_bluetooth);
            AppUtils.tintDrawable(
                    bluetoothFab.getDrawable(), ContextCompat.getColor(getActivity(),
                            R.color.login_bg));
        } else {
            bluetoothFab.setImageResource(R.drawable.ic_bluetooth_disabled);
            AppUtils.tintDrawable(
                    bluetoothFab.getDrawable(), ContextCompat.getColor(getActivity(),
                            R.color.login_bg_pressed));
        }
    }

    /**
     * The overlay hides only when there is no Linphone core or it has no calls, and the telephony
     * state is idle; a ringing or off-hook phone call, or any Linphone call, shows it.
     */
    public final void updateCallingVisibility() {
        boolean callsEmpty = !(LinphoneManager.isInstanceCreated()
                && LinphoneManager.getCore() != null
                && CallUtils.getCalls(LinphoneManager.getCore()).size() != 0);
        if (callsEmpty && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            callingLayout.setVisibility(View.GONE);
        } else {
            callingLayout.setVisibility(View.VISIBLE);
        }
    }

    public class MicrophoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignored when the fragment is not added; micState arrives as a string, and
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric value.
            if (intent.getAction().equals("MicrophoneStateBroadcast")) {
                if (isAdded()) {
                    updateMicrophoneState(Integer.parseInt(intent.getStringExtra("micState")));
                }
            }
        }
    }

    public class GroupUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingState();
            // The result arrives as a string; Boolean.parseBoolean is true only for "true" in any
            // case, so a missing extra counts as a failed load.
            if (Boolean.parseBoolean(intent.getStringExtra("GroupUpdateBroadcastResult"))) {
                showGroupList();
            } else {
                showLoadingFailed();
            }
        }
    }

    public class SocketStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as disconnected and shows the overlay.
            boolean connected = intent.getBooleanExtra("com.welsanor.ptt.socket.state.is.connected.key",
                    false);
            disconnectedLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
            // Socket changes can change what the service reports, so both the status line and the
            // row indicators are refreshed.
            if (getPushToTalkService() != null) {
                updateMicrophoneState(getPushToTalkService().getMicrophoneState());
            }
            updateGroupStates();
        }
    }

    public class BluetoothConnectionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // States other than connected and disconnected, such as connecting, leave the
                // button as it is.
                int connectionState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                if (connectionState == BluetoothHeadset.STATE_CONNECTED) {
                    bluetoothFab.setVisibility(View.VISIBLE);
                } else if (connectionState == BluetoothHeadset.STATE_DISCONNECTED) {
                    bluetoothFab.setVisibility(View.GONE);
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                // A missing extra defaults to audio disconnected, which gives the disabled icon.
                int audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                updateBluetoothIcon(audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED);
            }
        }
    }

    /**
     * Listener for phone state updates.
     */
    public class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String number) {
            // Telephony callbacks can arrive after the fragment is detached;
            // updateCallingVisibility touches views, so it is skipped then.
            if (!isAdded()) {
                return;
            }
            updateCallingVisibility();
        }
    }

    /**
     * Maps the service microphone state to the status text, the mic icon and the overlay that
     * blocks the group list. States 1 and 3 show that overlay so the group cannot be changed; 3, 4
     * and 5 leave the mic icon as it was; 5 also shows a network error toast. Other values change
     * nothing in the switch but still refresh the rows.
     */
    public void updateMicrophoneState(int state) {
        Logger.debug("setMicrophoneState:" + state);

        PushToTalkService service = getPushToTalkService();

        if (groupList == null || service == null) {
            return;
        }

        if (groupListView == null) {
            return;
        }

        boolean permitted = true;
        // With no groups or no checked row, nothing is updated, not even the status text.
        if (service.getGroups().size() == 0 || groupListView.getCheckedItemPosition() == -1) {
            permitted = false;
        }

        if (permitted) {
            String groupId = service.getGroupName(groupList.get(groupListView
                    .getCheckedItemPosition()).getAddress());

            // Long group names are cut to 23 characters plus an ellipsis; a 30-character name
            // shows its first 23. A name of exactly 23 characters keeps all of them and still gets
            // the ellipsis.
            if (groupId != null && groupId.length() > 22) {
                groupId = groupId.substring(0, 23) + "...";
            }

            String idle = getString(R.string.ptt_idle);
            String talking = getString(R.string.ptt_speaking, groupId);
            String youAreTalking = getString(R.string.ptt_you_are_talking);
            String preparingToTalk = getString(R.string.ptt_preparing_to_talk);

            switch (state) {
                case 0:
                    recordingStatusText.setText(idle);
                    micButton.setImageResource(R.drawable.microphone_normal_image);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                case 1:
                    recordingStatusText.setText(youAreTalking);
                    micButton.setImageResource(R.drawable.microphone_pressed_image);
                    listViewDisabler.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    recordingStatusText.setText(talking);
                    micButton.setImageResource(R.drawable.microphone_disabled_image);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                case 3:
                    recordingStatusText.setText(preparingToTalk);
                    listViewDisabler.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    recordingStatusText.setText(talking);
                    listViewDisabler.setVisibility(View.GONE);
                    break;
                case 5:
                    recordingStatusText.setText(idle);
                    listViewDisabler.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
            // After the status change, the checked row's voice indicator, unread badge and last
            // date are refreshed.
            refreshGroupViews();
            updateUnreadCount(groupList.get(groupListView.getCheckedItemPosition()));
            updateLastReceivedDate(groupList.get(groupListView.getCheckedItemPosition()));
        }
    }

    /**
     * Only the checked group drives the microphone: an idle event for it resets the state to 0,
     * and events for other groups are ignored.
     */
    @Override
    public void onGroupIdle(MulticastGroup group) {
        if (groupListView != null && groupListView.getCheckedItemPosition() == -1) {
            return;
        }
        if (groupList.get(groupListView.getCheckedItemPosition()).getAddress()
                .equals(group.getAddress())) {
            getPushToTalkService().setMicrophoneState(0);
        }
    }

    @Override
    public void onGroupBusy(MulticastGroup group) {
        if (groupListView != null && groupListView.getCheckedItemPosition() == -1) {
            return;
        }
        if (groupList.get(groupListView.getCheckedItemPosition()).getAddress()
                .equals(group.getAddress())) {
            if (getPushToTalkService().getMicrophoneState() != 2) {
                getPushToTalkService().setMicrophoneState(2);
            }
        }
    }

    @Override
    public void updateLastReceivedDate(final MulticastGroup group) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePos = groupListView.getFirstVisiblePosition();
                    int lastVisiblePost = groupListView.getLastVisiblePosition();
                    int groupPosition = groupList.indexOf(group);
                    // update the row only if it is visible
                    if (groupPosition >= firstVisiblePos && groupPosition <= lastVisiblePost) {
                        View itemView = groupListView.getChildAt(groupPosition - firstVisiblePos);
                        TextView missedDatetime = ((TextView)
                                itemView.findViewById(R.id.tvlastVoiceReceivedDate));
                        missedDatetime.setText(VoiceQueueHelper.getLastVoiceDate(getActivity(), group.getAddress()));
                        // The date uses the missed_calls_background color while the group has
                        // unread items and goes back to black once the count is 0.
                        if (VoiceQueueHelper.getUnreadCount(getActivity(), group.getAddress()) == 0) {
                            missedDatetime.setTextColor(getResources().getColor(android.R.color
                                    .black));
                        } else {
                            missedDatetime.setTextColor(getResources().getColor(R.color
                                    .missed_calls_background));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateUnreadCount(final MulticastGroup group) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePos = groupListView.getFirstVisiblePosition();
                    int lastVisiblePost = groupListView.getLastVisiblePosition();
                    int groupPosition = groupList.indexOf(group);
                    // update the row only if it is visible
                    if (groupPosition >= firstVisiblePos && groupPosition <= lastVisiblePost) {
                        View itemView = groupListView.getChildAt(groupPosition - firstVisiblePos);
                        TextView unreadCount = ((TextView)
                                itemView.findViewById(R.id.tvUnreadCount));
                        // A count of 0 hides the badge rather than showing 0.
                        if (VoiceQueueHelper.getUnreadCount(getActivity(), group.getAddress()) == 0) {
                            unreadCount.setVisibility(View.GONE);
                        } else {
                            unreadCount.setText(VoiceQueueHelper.getUnreadCount(getActivity(), group.getAddress()) + "");
                            unreadCount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refreshGroupViews() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Locks on the activity object, so this block excludes any other code that
                    // synchronizes on the same activity.
                    synchronized (getActivity()) {
                        for (int i = 0; i < groupList.size(); i++) {
                            int firstVisiblePos = groupListView.getFirstVisiblePosition();
                            int lastVisiblePost = groupListView.getLastVisiblePosition();
                            if (i >= firstVisiblePos && i <= lastVisiblePost) {
                                View itemView = groupListView.getChildAt(i - firstVisiblePos);
                                ImageView status = ((ImageView)
                                        itemView.findViewById(R.id.tvVoiceStatus));
                                TextView groupName = ((TextView)
                                        itemView.findViewById(R.id.tvGroupName));
                                TextView speaker = ((TextView)
                                        itemView.findViewById(R.id.tvSpeaking));
                                MulticastAdapter.updateVoiceIndicator(getActivity(),
                                        getPushToTalkService(), status, groupName, speaker,
                                        groupList.get(i).getAddress());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Linphone call changes arrive here only while resumed and re-evaluate the calling overlay.
     */
    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        updateCallingVisibility();
    }
}
