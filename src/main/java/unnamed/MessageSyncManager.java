package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.welsanor.messaging.crosssite.DomainManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Brings the server's message log into ChatMessageStore: a fetch of the messages newer than the
 * sync position ("getMessages"), and the messages that come with the IM login. While a fetch runs,
 * isFetching is true and the fetching state is broadcast.
 */
public class MessageSyncManager {

    public static final String BROADCAST_FETCHING_MESSAGES = "com.welsanor.messaging.get.messagess.BROADCAST_FETCHING_MESSAGES";
    public static final String BROADCAST_FETCHING_MESSAGES_EXTRA = "com.welsanor.messaging.get.messagess.BROADCAST_FETCHING_MESSAGES_EXTRA";
    public static final String BROADCAST_LOAD_MORE_MESSAGES = "com.welsanor.messaging.get.messages.GetMessagesManager.BROADCAST_LOAD_MORE_MESSAGES";
    public static final String BROADCAST_CHAT_LOG_FETCHED = "com.welsanor.messaging.chat.log.did.fetch";

    public static MessageSyncManager instance;

    public final Context context;
    public volatile boolean fetching = false;

    public static synchronized MessageSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    public MessageSyncManager(Context context) {
        this.context = context;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
        Intent intent = new Intent(BROADCAST_FETCHING_MESSAGES);
        intent.putExtra(BROADCAST_FETCHING_MESSAGES_EXTRA, fetching);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Asks the IM server for the chat and group messages newer than the local host's sync
     * positions. One fetch at a time.
     */
    public synchronized void fetchMessages() {
        if (fetching || ProfileStore.isIncomplete(context)) {
            return;
        }
        setFetching(true);
        String host = DomainManager.getLocalServerName(context);
        Map<String, String> params = new HashMap<>();
        params.put("since", String.valueOf(syncTime(host, false)));
        params.put("groupSince", String.valueOf(syncTime(host, true)));
        LoginHelper.post(context, "getMessages", ProfileStore.getUsername(context), ProfileStore.getPassword(context),
                ProfileStore.getHost(context), params, new LoginHelper.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray messages = response.optJSONArray("messages");
                        if (messages != null) {
                            syncMessages(messages, false);
                        }
                        JSONArray groupMessages = response.optJSONArray("groupMessages");
                        if (groupMessages != null) {
                            syncMessages(groupMessages, true);
                        }
                        setFetching(false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_LOAD_MORE_MESSAGES));
                    }

                    @Override
                    public void onError(VolleyError e) {
                        Logger.error("Fetching messages failed: %s", e.getMessage());
                        setFetching(false);
                    }
                });
    }

    public long syncTime(String host, boolean isGroup) {
        Map<String, Object> record = MessagingManager.getInstance().getSyncRecord(context, host, isGroup);
        return record == null ? 0 : (Long) record.get("timeStamp");
    }

    /**
     * Saves server messages ("id", "from", "to", "serverName", "body", "timestamp" in ms,
     * "isRead" "1"/"0"; group messages name the room in "to" and the member in "from"). A message
     * from the user is outgoing and stored under the other side. The sync position moves to the
     * newest message.
     */
    public void syncMessages(JSONArray messages, boolean isGroup) {
        ChatMessageStore store = ChatMessageStore.getInstance(context);
        String me = ProfileStore.getUsername(context);
        String host = DomainManager.getLocalServerName(context);
        Message2 newest = null;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            if (json == null || json.optString("id").isEmpty()) {
                continue;
            }
            String from = JidUtils.getLocalPart(json.optString("from"));
            String to = JidUtils.getLocalPart(json.optString("to"));
            boolean incoming = !from.equals(me);
            String conversation = isGroup || !incoming ? to : from;
            Message2 message = new Message2(json.optString("id"), incoming, conversation,
                    json.optString("serverName"), new Date(json.optLong("timestamp")), null,
                    "1".equals(json.optString("isRead")) || !incoming, json.optString("replyto"));
            message.body = json.optString("body");
            message.setState(incoming ? Message2.MessageState.Idle.getCode() : Message2.MessageState.Sent.getCode());
            if (isGroup) {
                message.mucActualSender = from;
                message.mucSenderServerName = json.optString("serverName");
            }
            store.saveMessage(message);
            if (newest == null || message.date.after(newest.date)) {
                newest = message;
            }
        }
        if (newest != null) {
            Map<String, Object> record = MessagingManager.getInstance().getSyncRecord(context, host, isGroup);
            if (record == null || newest.date.getTime() > (Long) record.get("timeStamp")) {
                Map<String, Object> newRecord = new HashMap<>();
                newRecord.put("msgId", newest.id);
                newRecord.put("timeStamp", newest.date.getTime());
                MessagingManager.getInstance().setSyncRecord(context, newRecord, host, isGroup);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_CHAT_LOG_FETCHED));
    }
}
