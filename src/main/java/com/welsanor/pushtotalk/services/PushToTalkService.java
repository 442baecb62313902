package com.welsanor.pushtotalk.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.RootApplication;
import org.linphone.core.LinphoneEvent;

import unnamed.ApiRequest;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.MulticastGroup;
import unnamed.MulticastType;
import unnamed.PermissionUtils;
import unnamed.ProfileStore;
import unnamed.SyncCallback;
import unnamed.VoiceQueueHelper;
import welsanor.com.root.R;

/**
 * The push-to-talk service: it loads the user's groups from the server (GetPttGroups), keeps its own socket to the
 * server's voice relay (the port the group list names), sends the user's voice to the selected group while the mic is
 * held and plays the other members' voices, one group at a time through the voice queue. It reports the mic state
 * ("MicrophoneStateBroadcast"), the socket state and the missed voices to the screens, and tells the group listener
 * when a group becomes busy or idle. The application starts and binds it while the server's PTT licence is stored.
 * Voice is 16-bit mono PCM at 8 kHz, in 20 ms frames.
 */
public class PushToTalkService extends Service {

    public static final String HAS_ACTIVE_CALL = "com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL";
    public static final String NETWORK_CONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_CONNECTED";
    public static final String NETWORK_DISCONNECTED = "com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_DISCONNECTED";
    public static final String UPDATE_MISSED_PTT_BROADCAST = "com.welsanor.pushtotalk.services.RootPushToTalkService.UPDATE_MISSED_PTT_BROADCAST";
    public static final String SOCKET_STATE_BROADCAST = "com.welsanor.ptt.socket.state.changed.broadcast";
    public static final String SOCKET_CONNECTED_KEY = "com.welsanor.ptt.socket.state.is.connected.key";
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_BYTES = 320;

    public final IBinder binder = new LocalBinder();
    public final Map<String, MulticastGroup> groups = new LinkedHashMap<>();
    public MulticastGroup.GroupClickListener groupListener;
    public int microphoneState = 0;
    public volatile boolean talking = false;
    public boolean hasActiveCall = false;
    public boolean networkConnected = true;
    public final GroupLoader groupLoader = new GroupLoader();
    /** Addresses of the groups with a voice to play, the one playing first. */
    public final BlockingQueue<String> voiceQueue = new LinkedBlockingQueue<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The frames received and not played yet, by group address; a group whose talker has ended is in ended. */
    public final Map<String, BlockingQueue<byte[]>> voices = new ConcurrentHashMap<>();
    public final Set<String> ended = ConcurrentHashMap.newKeySet();
    public volatile boolean running = true;
    public int relayPort;
    public Thread socketThread;
    public Thread playerThread;
    public Socket socket;
    public DataOutputStream out;
    public Thread recordThread;

    /**
     * Whether the group list has been loaded; the talk screen offers a reload until it has.
     */
    public static class GroupLoader {
        public boolean loaded = false;

        public boolean isLoaded() {
            return loaded;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // every start names the call state but the one after a call has ended (RootService), which means none
            hasActiveCall = intent.getBooleanExtra(HAS_ACTIVE_CALL, false);
            if (NETWORK_CONNECTED.equals(intent.getAction())) {
                networkConnected = true;
            } else if (NETWORK_DISCONNECTED.equals(intent.getAction())) {
                networkConnected = false;
            }
            Logger.debug("PushToTalkService: active call = " + hasActiveCall + ", network = " + networkConnected);
        }
        if (!groupLoader.isLoaded()) {
            reloadGroups(0L);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        talking = false;
        closeSocket();
        super.onDestroy();
    }

    public Map<String, MulticastGroup> getGroups() {
        return groups;
    }

    public GroupLoader getGroupLoader() {
        return groupLoader;
    }

    public BlockingQueue<String> getVoiceQueue() {
        return voiceQueue;
    }

    /**
     * The name of the group at the address, or null for an unknown address.
     */
    public String getGroupName(String address) {
        MulticastGroup group = groups.get(address);
        return group == null ? null : group.getName();
    }

    /**
     * Multicast on Wi-Fi needs the location permission (type 10) to read the network.
     */
    public boolean needsLocationPermission() {
        return !PermissionUtils.hasPermissionsForType(this, 10);
    }

    /**
     * The group list is read again once the storage can be read.
     */
    public void onStoragePermissionGranted() {
        reloadGroups(0L);
    }

    /**
     * After the delay the user's groups are asked of the server; the talk screen is told the outcome
     * ("GroupUpdateBroadcast" with "GroupUpdateBroadcastResult" "true" or "false"), and the relay's socket is kept.
     */
    public void reloadGroups(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageRequestManager requestManager = ImageRequestManager.getInstance(PushToTalkService.this);
                final SyncCallback callback = new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        groupsLoaded(true);
                    }

                    @Override
                    public void onFailure(String message) {
                        groupsLoaded(false);
                    }
                };
                requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetPttGroups, null, null,
                        new ApiRequest.ResponseListener(ApiRequest.RequestType.GetPttGroups) {
                            @Override
                            public void onResponse(JSONObject response) {
                                super.onResponse(response);
                                JSONArray list = response.optJSONArray("list");
                                if (!response.optBoolean("success") || list == null) {
                                    SyncCallback.failure(callback, response.optString("message"));
                                    return;
                                }
                                synchronized (groups) {
                                    groups.clear();
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject group = list.optJSONObject(i);
                                        groups.put(group.optString("address"), new MulticastGroup(group.optString("name"),
                                                group.optString("address"),
                                                MulticastType.MulticastKind.valueOf(group.optString("type", "INTERNET"))));
                                    }
                                }
                                // the talk screen checks the application's account among the groups: the first group is
                                // the account until the user picks another
                                RootApplication app = (RootApplication) getApplication();
                                if (!groups.isEmpty() && !groups.containsKey(app.getAccount().getAddress())) {
                                    app.setAccount(groups.values().iterator().next());
                                }
                                relayPort = response.optInt("port");
                                SyncCallback.success(callback);
                            }
                        }, SyncCallback.errorListener(PushToTalkService.this, requestManager,
                        ApiRequest.RequestType.GetPttGroups, callback)));
            }
        }, delayMillis);
    }

    public void groupsLoaded(boolean loaded) {
        groupLoader.loaded = loaded;
        Intent intent = new Intent("GroupUpdateBroadcast");
        intent.putExtra("GroupUpdateBroadcastResult", String.valueOf(loaded));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (loaded && socketThread == null) {
            socketThread = new Thread(this::keepSocket, "ptt-socket");
            socketThread.start();
            playerThread = new Thread(this::playVoices, "ptt-player");
            playerThread.start();
        }
    }

    /**
     * Keeps the relay's socket while the service runs: signs in with the profile's user, reads the other members'
     * voices, and tries again every two seconds after a drop. Each change, and each failed try, is broadcast.
     */
    public void keepSocket() {
        while (running) {
            if (networkConnected) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(ProfileStore.getHost(this), relayPort), 5000);
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    DataOutputStream o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    o.writeUTF("login");
                    o.writeUTF(ProfileStore.getUsername(this));
                    o.writeUTF(ProfileStore.getPassword(this));
                    o.flush();
                    if (!"ok".equals(in.readUTF())) {
                        throw new IOException("the relay refused the sign-in");
                    }
                    socket = s;
                    out = o;
                    socketStateChanged(true);
                    while (running) {
                        String kind = in.readUTF();
                        String group = in.readUTF();
                        if (kind.equals("voice")) {
                            byte[] frame = new byte[in.readInt()];
                            in.readFully(frame);
                            BlockingQueue<byte[]> frames = voices.get(group);
                            if (frames != null) {
                                frames.add(frame);
                            }
                        } else if (kind.equals("talk")) {
                            voiceArrived(group);
                        } else if (kind.equals("end")) {
                            ended.add(group);
                        }
                    }
                } catch (IOException e) {
                    Logger.debug("PushToTalkService: relay socket: " + e);
                }
                socket = null;
                out = null;
            }
            socketStateChanged(false);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    public void socketStateChanged(boolean connected) {
        if (!running) {
            return;
        }
        Intent intent = new Intent(SOCKET_STATE_BROADCAST);
        intent.putExtra(SOCKET_CONNECTED_KEY, connected);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Another member began to talk to one of the groups: the group joins the voice queue, its unread count and last
     * voice date go up, and the main screen's badge is told.
     */
    public void voiceArrived(final String address) {
        final MulticastGroup group;
        synchronized (groups) {
            group = groups.get(address);
        }
        if (group == null) {
            return;
        }
        voices.put(address, new LinkedBlockingQueue<byte[]>());
        ended.remove(address);
        if (!voiceQueue.contains(address)) {
            voiceQueue.add(address);
        }
        VoiceQueueHelper.setUnreadCount(this, address, VoiceQueueHelper.getUnreadCount(this, address) + 1);
        VoiceQueueHelper.setLastVoiceDate(this, address,
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UPDATE_MISSED_PTT_BROADCAST));
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateVoiceStates();
                if (groupListener != null) {
                    groupListener.updateUnreadCount(group);
                    groupListener.updateLastReceivedDate(group);
                }
            }
        });
    }

    /**
     * Plays the voice of the group at the head of the queue on the music stream; the others wait. Once the head's
     * talker has ended and its frames are played, the next group's turn comes. No voice plays during a call.
     */
    public void playVoices() {
        int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track.play();
        String playing = null;
        while (running) {
            String head = voiceQueue.peek();
            if (head != null && !head.equals(playing)) {
                groupChanged(playing, head);
                playing = head;
            }
            BlockingQueue<byte[]> frames = head == null ? null : voices.get(head);
            byte[] frame = frames == null ? null : frames.poll();
            if (frame != null) {
                if (!hasActiveCall) {
                    track.write(frame, 0, frame.length);
                }
            } else if (head != null && (frames == null || ended.contains(head))) {
                voiceQueue.remove(head);
                voices.remove(head);
            } else {
                if (head == null && playing != null) {
                    groupChanged(playing, null);
                    playing = null;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        track.stop();
        track.release();
    }

    /** The voice of one group ended or was passed over (before), another's began (after). */
    public void groupChanged(final String before, final String after) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateVoiceStates();
                if (groupListener == null) {
                    return;
                }
                if (before != null && groups.containsKey(before)) {
                    groupListener.onGroupIdle(groups.get(before));
                }
                if (after != null && groups.containsKey(after)) {
                    groupListener.onGroupBusy(groups.get(after));
                }
            }
        });
    }

    /** Stores each group's voice state (2: playing, or 1 while the user talks; 1: waiting; 0: none). */
    public void updateVoiceStates() {
        String head = voiceQueue.peek();
        for (String address : groups.keySet()) {
            int state = !voiceQueue.contains(address) ? 0 : address.equals(head) && !talking ? 2 : 1;
            VoiceQueueHelper.setVoiceState(this, address, state);
        }
        if (groupListener != null) {
            groupListener.refreshGroupViews();
        }
    }

    public void setGroupListener(MulticastGroup.GroupClickListener listener) {
        groupListener = listener;
    }

    public int getMicrophoneState() {
        return microphoneState;
    }

    /**
     * Keeps the mic state and tells the talk screen ("MicrophoneStateBroadcast" with "micState").
     */
    public void setMicrophoneState(int state) {
        microphoneState = state;
        Intent intent = new Intent("MicrophoneStateBroadcast");
        intent.putExtra("micState", String.valueOf(state));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public boolean isTalking() {
        return talking;
    }

    /**
     * Starts sending the mic's voice to the group, unless a call is active; without the relay's socket the mic
     * reports a network error (5).
     */
    public void startTalking(final MulticastGroup group) {
        if (hasActiveCall || talking || !groups.containsKey(group.getAddress())) {
            return;
        }
        if (out == null) {
            setMicrophoneState(5);
            // the error is told once; the mic is idle again
            microphoneState = 0;
            return;
        }
        talking = true;
        setMicrophoneState(1);
        playSound(R.raw.ptt_start);
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                recorder.startRecording();
                send("talk", group.getAddress(), null);
                byte[] frame = new byte[FRAME_BYTES];
                while (talking) {
                    int read = recorder.read(frame, 0, frame.length);
                    if (read > 0 && talking) {
                        send("voice", group.getAddress(), java.util.Arrays.copyOf(frame, read));
                    }
                }
                recorder.stop();
                recorder.release();
                send("end", group.getAddress(), null);
            }
        }, "ptt-mic");
        recordThread.start();
    }

    public void stopTalking(MulticastGroup group) {
        if (!talking) {
            return;
        }
        talking = false;
        try {
            recordThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        playSound(R.raw.ptt_end);
        setMicrophoneState(0);
    }

    /** Writes one message to the relay; a lost socket is left to the socket's own thread. */
    public void send(String kind, String address, byte[] voice) {
        DataOutputStream o = out;
        if (o == null) {
            return;
        }
        synchronized (o) {
            try {
                o.writeUTF(kind);
                o.writeUTF(address);
                if (voice != null) {
                    o.writeInt(voice.length);
                    o.write(voice);
                }
                o.flush();
            } catch (IOException e) {
                Logger.debug("PushToTalkService: send " + kind + ": " + e);
            }
        }
    }

    public void playSound(int rawId) {
        MediaPlayer player = MediaPlayer.create(this, rawId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /**
     * Shows the alarm the subscription event carries (its text as the SIP core gives it) over the alarm screen.
     */
    public void showAlarmDialog(LinphoneEvent event, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.ptt_alarm).setMessage(String.valueOf(event))
                .setPositiveButton(R.string.ok, null).show();
    }

    /** Plays the device's alarm sound. */
    public void playAlertSound() {
        android.media.Ringtone ringtone = RingtoneManager.getRingtone(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public class LocalBinder extends Binder {
        public PushToTalkService getService() {
            return PushToTalkService.this;
        }
    }
}
