package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The messaging session of the signed-in user: the application, the rooms known from the IM
 * login, joined rooms, unread counts reported by the server or by push, room notification
 * settings, and the user's JIDs.
 */
public class MessagingManager {

    public static final String PREF_RUNNING_TIME = "com.welsanor.messaging.pref.running.time";
    public static final String PREF_UNREAD_COUNTS = "com.welsanor.messaging.pref.unread.counts";
    public static final String PREF_PUSH_UNREAD_COUNTS = "com.welsanor.messaging.pref.push.unread.counts";
    public static final String PREF_ROOM_LEFT = "com.welsanor.messaging.pref.room.left:";
    public static final String PREF_ROOM_NOTIFICATION = "com.welsanor.messaging.pref.room.notification:";
    public static final String PREF_AVATAR_HASH = "com.welsanor.messaging.pref.avatar.hash:";
    public static final String PREF_SYNC_RECORD = "com.welsanor.messaging.pref.sync.record:";

    public static MessagingManager instance;

    public MessagingApplication application;
    /** Rooms of the last IM login, by room id; null until a login response was handled. */
    public Map<String, GroupChat> roomCache;
    /** Joined rooms by room JID. */
    public final Map<String, String> joinedRooms = new HashMap<>();
    public final Map<String, Object> mucChats = new HashMap<>();
    /** Room JIDs the user has left; they are not joined again. */
    public final ArrayList<String> leftRooms = new ArrayList<>();
    public final Map<String, Integer> transferProgress = new HashMap<>();
    public RequestQueue requestQueue;
    /** Time part of the last packet id handed out. */
    public long lastPacketTime;

    public static synchronized MessagingManager getInstance() {
        if (instance == null) {
            instance = new MessagingManager();
        }
        return instance;
    }

    // region application

    public MessagingApplication getApplication() {
        return application;
    }

    public void setApplication(MessagingApplication application) {
        this.application = application;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(application);
        }
        return requestQueue;
    }

    /**
     * Registers the parsers of the app's message extensions and drops the session of the previous
     * user (run at start and after sign-out).
     */
    public static void initializeXmppServices(Context context) {
        ConnectionManager.initialize();
        MessagingManager messaging = getInstance();
        messaging.roomCache = null;
        messaging.joinedRooms.clear();
        messaging.mucChats.clear();
        messaging.leftRooms.clear();
    }

    /**
     * Marks now as the start of the messaging session.
     */
    public static void initRunningTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_RUNNING_TIME, System.currentTimeMillis()).apply();
    }

    // endregion

    // region connection

    public static XMPPConnection getXmppConnection(Context context) {
        return ConnectionManager.getInstance(context).getConnection();
    }

    public static XMPPConnection getConnection(Context context) {
        return getXmppConnection(context);
    }

    /**
     * Connects in the background if the connection is down.
     */
    public static void refreshXmppConnection(final Context context) {
        final ConnectionManager manager = ConnectionManager.getInstance(context);
        if (manager.isConnected()) {
            return;
        }
        Runnable connect = new Runnable() {
            @Override
            public void run() {
                manager.connect();
            }
        };
        Handler handler = manager.getHandler();
        if (handler != null) {
            handler.post(connect);
        } else {
            new Thread(connect).start();
        }
    }

    /**
     * Tells the messaging service when a new connection has logged in.
     */
    public static class ConnectionCreationHandler implements ConnectionCreationListener {

        public final FrsipMessagingService service;

        public ConnectionCreationHandler(FrsipMessagingService service) {
            this.service = service;
        }

        @Override
        public void connectionCreated(XMPPConnection connection) {
            connection.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    service.onConnectAndLoginFinished();
                }
            });
        }
    }

    // endregion

    // region account

    public String getBareJid(Context context) {
        return AccountUtils.getOwnerJid(context);
    }

    public String getUserJid(Context context) {
        return getBareJid(context);
    }

    public String getValidJid(Context context) {
        return getBareJid(context);
    }

    public String getJid(Context context) {
        return getBareJid(context);
    }

    /**
     * The JID the server bound with this device's resource; also the nickname in rooms. Null until
     * the connection has logged in, so JoinRoomTask joins nothing on a stream still authenticating.
     */
    public String getFullJid(Context context) {
        XMPPConnection connection = getXmppConnection(context);
        return connection == null ? null : connection.getUser();
    }

    public String getNickname(Context context) {
        return getFullJid(context);
    }

    public String getUsername(Context context) {
        return ProfileStore.getUsername(context);
    }

    /**
     * The app's request queue for the REST calls of the messaging screens (ServerRequest).
     */
    public ImageRequestManager getRequestManager() {
        return ImageRequestManager.getInstance(application);
    }

    /**
     * A client for the multipart uploads (attachments, avatars, diagnose reports, logs): https goes
     * through the app's TlsSocketFactory, which also trusts the server certificates the user accepted.
     */
    public DefaultHttpClient createHttpClient() {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            schemes.register(new Scheme("https", new TlsSocketFactory(null, application), 443));
        } catch (Exception e) {
            Logger.error(e, "no TLS socket factory");
            return new DefaultHttpClient();
        }
        HttpParams params = new BasicHttpParams();
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }

    /** The JID of the room named by its id (or its JID), as GroupChat addresses it. */
    public static String getConferenceJid(Context context, String room) {
        return new GroupChat(room).getJid(context);
    }

    /**
     * A new id for an outgoing stanza: the user and the time, unique per call.
     */
    public synchronized String nextPacketId(Context context) {
        long now = System.currentTimeMillis();
        lastPacketTime = now > lastPacketTime ? now : lastPacketTime + 1;
        return getUsername(context) + "_" + lastPacketTime;
    }

    /** The JID of a room of the user's own server. */
    public static String getRoomJid(Context context, String roomId) {
        return DomainManager.Companion.buildConferenceAddress(context, roomId, "");
    }

    /** A contact as a group member (not an owner). */
    public static Participant2 toParticipant(Context context, ContactInfo contact) {
        return new Participant2(contact.getUsername(context), false, contact.getServer(context));
    }

    /** Whether the signed-in user is an owner of the room. */
    public boolean isOwner(Context context, GroupChat room) {
        for (Participant2 participant : room.participants) {
            if (participant.isMySelf(context)) {
                return participant.isOwner();
            }
        }
        return false;
    }

    public boolean hasAccountInfo(Context context) {
        return roomCache != null;
    }

    // endregion

    // region login response and rooms

    /**
     * Applies the IM login response: the cross-site domains ("domains": server to domain), the
     * local domain, and the rooms ("groupchat"). Then connects.
     */
    public void handleLoginResponse(Context context, JSONObject response, String address) {
        JSONObject domains = response.optJSONObject("domains");
        if (domains != null) {
            HashMap<String, String> map = new HashMap<>();
            JSONArray names = domains.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String server = names.optString(i);
                map.put(server, domains.optString(server));
            }
            DomainManager.Companion.saveDomains(context, map);
        }
        DomainManager.Companion.setLocalHost(context, response.optString("domain", address));
        if (application != null) {
            application.setLocalDomain(response.optString("domain", address));
        }
        roomCache = new HashMap<>();
        JSONArray rooms = response.optJSONArray("groupchat");
        if (rooms != null) {
            syncRooms(context, rooms);
        }
        refreshXmppConnection(context);
    }

    public Map<String, GroupChat> getRoomCache() {
        return roomCache;
    }

    /**
     * Stores the rooms of a server listing ("id", "name", "serverName", "groupType" and
     * "participants" of "user", "owner", "serverName") and joins those not joined yet.
     */
    public void syncRooms(Context context, JSONArray rooms) {
        if (roomCache == null) {
            roomCache = new HashMap<>();
        }
        ChatMessageStore store = ChatMessageStore.getInstance(context);
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject json = rooms.optJSONObject(i);
            if (json == null) {
                continue;
            }
            GroupChat room = new GroupChat();
            room.id = json.optString("id");
            room.name = json.optString("name", room.id);
            room.setServerName(context, json.optString("serverName"));
            room.groupType = json.optInt("groupType", ChatMessageStore.GroupType.Private.getValue());
            JSONArray members = json.optJSONArray("participants");
            for (int j = 0; members != null && j < members.length(); j++) {
                JSONObject member = members.optJSONObject(j);
                if (member != null) {
                    room.participants.add(new Participant2(member.optString("user"),
                            member.optBoolean("owner"), member.optString("serverName")));
                }
            }
            store.insertMucIfAbsent(room);
            addRoom(room);
            if (!joinedRooms.containsKey(room.getJid(context))) {
                runGroupTask(context, room);
            }
        }
    }

    public void addRoom(GroupChat room) {
        if (room == null) {
            return;
        }
        if (roomCache == null) {
            roomCache = new HashMap<>();
        }
        roomCache.put(room.id, room);
    }

    /**
     * The room from the login's rooms, or else from the store; null if unknown.
     */
    public GroupChat getRoom(Context context, String roomId, String serverName) {
        GroupChat room = roomCache != null && roomCache.containsKey(roomId) ? roomCache.get(roomId)
                : ChatMessageStore.getInstance(context).findMuc(roomId, serverName == null ? "" : serverName);
        // the joined room: a group made here is kept by its id, a room joined later by its JID
        if (room != null && room.muc == null) {
            room.muc = (MultiUserChat) (mucChats.containsKey(room.id) ? mucChats.get(room.id)
                    : mucChats.get(room.getJid(context)));
        }
        return room;
    }

    /** Drops the room from the login's rooms. */
    public void removeGroupChat(GroupChat room) {
        if (roomCache != null && room != null) {
            roomCache.remove(room.id);
        }
    }

    /** Deletes the room's messages and their files. */
    public void clearGroupChat(Context context, String roomId, String serverName) {
        ChatMessageStore.getInstance(context).deleteConversation(roomId, serverName == null ? "" : serverName);
    }

    public boolean isMemberOfRoom(Context context, String roomId, String serverName) {
        GroupChat room = getRoom(context, roomId, serverName);
        return room != null && !isRoomNotificationOn(context, room);
    }

    /**
     * Joins the room in the background (a room the user left is not joined).
     */
    public void runGroupTask(Context context, GroupChat room) {
        new JoinRoomTask(context, room, leftRooms).start();
    }

    public Map<String, String> getJoinedRooms() {
        return joinedRooms;
    }

    public Map<String, Object> getMucChats() {
        return mucChats;
    }

    /**
     * Transfer progress in percent by message id, held while an attachment uploads or downloads.
     */
    public Map<String, Integer> getUnreadCounts() {
        return transferProgress;
    }

    public void leaveGroupChat(final Context context, final GroupChat room) {
        final String jid = room.getJid(context);
        // the details screen's leave asks the server first: LeaveRoomTask leaves the room once it agrees and tells
        // the screen, which waits for that broadcast
        boolean askServer = context instanceof FrsipGroupDetailPageActivity;
        if (askServer) {
            new LeaveRoomTask(context, ((FrsipGroupDetailPageActivity) context).roomId,
                    (FrsipGroupDetailPageActivity) context).execute();
        }
        leftRooms.add(jid);
        joinedRooms.remove(jid);
        mucChats.remove(jid);
        setRoomNotification(context, room, true);
        if (room.muc != null && !askServer) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        room.muc.leave();
                    } catch (SmackException.NotConnectedException e) {
                        Logger.error("Not connected, room %s left locally only", jid);
                    }
                }
            }).start();
        }
        if (roomCache != null) {
            roomCache.remove(room.id);
        }
    }

    /**
     * Asks before leaving the group; on yes it is left and removed from the chat list.
     */
    public void showLeaveGroupDialog(final Activity activity, final GroupChat room) {
        if (room == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_group)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.exit_group, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveGroupChat(activity, room);
                        ChatMessageStore.getInstance(activity).removeMuc(room);
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent("com.welsanor.messaging.chat.log.did.fetch"));
                    }
                })
                .create().show();
    }

    // endregion

    // region room notification

    /**
     * True once the user has left the room (set on leave or delete): such a room is not joined
     * again and offers no "exit group".
     */
    public boolean isRoomNotificationOn(Context context, GroupChat room) {
        return room != null && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_ROOM_LEFT + room.id + "@" + room.getServerName(context), false);
    }

    public void setRoomNotification(Context context, GroupChat room, boolean left) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_ROOM_LEFT + room.id + "@" + room.getServerName(context), left).apply();
    }

    public void enableGroupNotification(Context context, String roomId, String serverName) {
        setNotificationEnabled(context, roomId, serverName, true);
    }

    public static boolean isNotificationEnabled(Context context, String roomId, String serverName) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_ROOM_NOTIFICATION + roomId + "@" + serverName, true);
    }

    public static void setNotificationEnabled(Context context, String roomId, String serverName, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_ROOM_NOTIFICATION + roomId + "@" + serverName, enabled).apply();
    }

    // endregion

    // region unread counts

    /**
     * Unread counts the server reported at login beyond the stored last message, keyed
     * "name@serverName". They replace earlier counts of the same server.
     */
    public void saveUnreadCounts(Context context, Map<String, Integer> unreadCounts, String serverName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_UNREAD_COUNTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("@" + serverName)) {
                editor.remove(key);
            }
        }
        for (Map.Entry<String, Integer> entry : unreadCounts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public int incrementPushUnreadCount(Context context, String from, String serverName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_PUSH_UNREAD_COUNTS, Context.MODE_PRIVATE);
        int count = prefs.getInt(from + "@" + serverName, 0) + 1;
        prefs.edit().putInt(from + "@" + serverName, count).apply();
        return count;
    }

    /**
     * Push counts of the server are dropped once XMPP has delivered the messages themselves.
     */
    public void clearPushUnreadCount(Context context, String serverName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_PUSH_UNREAD_COUNTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("@" + serverName)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public int getUnreadCount(Context context, String from, String serverName) {
        String key = from + "@" + serverName;
        return context.getSharedPreferences(PREF_UNREAD_COUNTS, Context.MODE_PRIVATE).getInt(key, 0)
                + context.getSharedPreferences(PREF_PUSH_UNREAD_COUNTS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public int getTotalUnreadCount(Context context) {
        int total = 0;
        for (String name : new String[]{PREF_UNREAD_COUNTS, PREF_PUSH_UNREAD_COUNTS}) {
            for (Object value : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().values()) {
                if (value instanceof Integer) {
                    total += (Integer) value;
                }
            }
        }
        return total;
    }

    // endregion

    // region sync records

    /**
     * The sync position of a host for chat or group messages: "msgId" and "timeStamp" of the
     * newest message received; null if none.
     */
    public Map<String, Object> getSyncRecord(Context context, String host, boolean isGroup) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_SYNC_RECORD + host + (isGroup ? ":groupchat" : ":chat");
        if (!prefs.contains(key + ":msgId")) {
            return null;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("msgId", prefs.getString(key + ":msgId", ""));
        record.put("timeStamp", prefs.getLong(key + ":timeStamp", 0));
        return record;
    }

    public void setSyncRecord(Context context, Map<String, Object> record, String host, boolean isGroup) {
        String key = PREF_SYNC_RECORD + host + (isGroup ? ":groupchat" : ":chat");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key + ":msgId", (String) record.get("msgId"))
                .putLong(key + ":timeStamp", (Long) record.get("timeStamp"))
                .apply();
    }

    // endregion

    /**
     * Fetches the message log from the server (see MessageSyncManager).
     */
    public void fetchMessages(Context context) {
        MessageSyncManager.getInstance(context).fetchMessages();
    }

    /**
     * Records the avatar hash of a user; a changed avatar is broadcast so lists redraw it.
     */
    public void setAvatarUrl(Context context, String bareJid, String avatarHash) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_AVATAR_HASH + bareJid;
        if (!avatarHash.equals(prefs.getString(key, null))) {
            prefs.edit().putString(key, avatarHash).apply();
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.welsanor.broadcast.avatar.did.update"));
        }
    }
}
