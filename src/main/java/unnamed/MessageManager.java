package unnamed;

import android.content.Context;
import android.content.Intent;

import com.welsanor.messaging.crosssite.DomainManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Handles the message stanzas the connection receives (MessagePacketListener): each goes through a
 * MessageHandlerTask, and this class answers its events: receipts asked for, group changes, read
 * conversations, new messages. Saved messages are announced so the chat screens reload.
 */
public class MessageManager implements MessageHandlerTask.MessageListener, MessageHandlerTask.MessageCallback {

    public static MessageManager instance;

    public final Context context;

    public MessageManager(Context context) {
        this.context = context;
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hands a message stanza to a new MessageHandlerTask; callback (or else this class) hears what
     * was saved. forceSave also keeps messages sent from this device.
     */
    public void processStanza(Stanza stanza, boolean forceSave, MessageHandlerTask.MessageCallback callback) {
        if (!(stanza instanceof Message)) {
            return;
        }
        List<Message> messages = Collections.singletonList((Message) stanza);
        new MessageHandlerTask(context, messages, forceSave, this, callback != null ? callback : this).start();
    }

    // region MessageCallback

    @Override
    public void onMessageSaved(Message2 message) {
        ChatMessageStore.getInstance(context).notifyMessageChanged(message.from);
    }

    @Override
    public void onMessagesSaved(List<Message2> results) {
    }

    // endregion

    // region MessageListener

    @Override
    public void onAttachmentReceived(Context context, Message2 message) {
        // the message list fetches the file when it shows the message
        Logger.debug("Attachment %s received with message %s", message.fileInfo.fileId, message.id);
    }

    @Override
    public void onMucExtension(Context context, MucExtension groupChatMucExtension) {
        refreshRooms();
    }

    @Override
    public void onGroupUpdate(Context context, String groupName, String fromHost) {
        refreshRooms();
    }

    @Override
    public void onConversationRead(Context context, String remoteUser, String fromHost, String readTimestamp) {
        Logger.debug("%s read the conversation at %s", remoteUser, readTimestamp);
        // our messages to the user up to the time read: the newest of them marks them all read
        ChatMessageStore store = ChatMessageStore.getInstance(context);
        String[] ids = store.getMessageIdsToRead(store.getWritableDatabase(), remoteUser, readTimestamp,
                localOrOther(context, fromHost));
        if (ids.length > 0) {
            store.setSingleChatRead(remoteUser, fromHost, ids[0]);
            store.notifyMessageChanged(remoteUser);
        }
    }

    /** "" for the default domain, as the message store keeps it. */
    private static String localOrOther(Context context, String serverName) {
        return serverName.equals(DomainManager.Companion.getDefaultDomain(context)) ? "" : serverName;
    }

    @Override
    public void onGroupConversationRead(Context context, String mucParticipant, String groupName, String fromHost,
                                        String readTimestamp) {
        Logger.debug("%s read group %s at %s", mucParticipant, groupName, readTimestamp);
        // the group's messages up to the time read: the newest of them marks them all read by the member
        ChatMessageStore store = ChatMessageStore.getInstance(context);
        List<MessageStateEntry> read = store.getMessageStatesToUpdate(store.getWritableDatabase(),
                groupName, readTimestamp, localOrOther(context, fromHost));
        if (!read.isEmpty()) {
            store.setGroupChatRead(mucParticipant, groupName, fromHost, read.get(0).id);
            store.notifyMessageChanged(groupName);
        }
    }

    @Override
    public void onTitleChanged(Context context, String groupName, TitleExtension title, String fromHost) {
        ChatMessageStore.getInstance(context).updateMucName(groupName, fromHost, title.getTitle());
        GroupChat room = MessagingManager.getInstance().getRoom(context, groupName, fromHost);
        if (room != null) {
            room.name = title.getTitle();
        }
    }

    @Override
    public void onConversationViewed(Context context, String host, ViewConversationExtension viewConversationExtension) {
        Logger.debug("Conversation %s viewed on another device", viewConversationExtension.getJid());
    }

    @Override
    public void onKicked(Context context, XMPPConnection connection, KickedExtension kickedExtension, String userJid,
                         String fromHost) {
        GroupChat room = MessagingManager.getInstance().getRoom(context,
                JidUtils.getLocalPart(kickedExtension.getGroupJid(context)), fromHost);
        if (room != null) {
            MessagingManager.getInstance().leaveGroupChat(context, room);
        }
    }

    @Override
    public void onGroupEvent(Context context, XMPPConnection connection, Message message, GroupInviteEvent groupEvent,
                             String groupName, boolean isIncomingMessage, String roomName, String fromHost,
                             String mucHost) {
        refreshRooms();
    }

    @Override
    public void onMemberKicked(Context context, Message message, KickExtension kickExtension, String groupName,
                               String fromHost) {
        refreshRooms();
    }

    @Override
    public void onNewMessage(Message2 message) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.welsanor.messages.show.message.notification"));
    }

    /** Answers a receipt request (XEP-0184) to the sender, with the message's id. */
    @Override
    public void onDeliveryReceiptRequested(XMPPConnection connection, Message.Type messageType, String msgId,
                                           String msgSenderJid) {
        Message receipt = new Message(msgSenderJid, messageType == Message.Type.groupchat
                ? Message.Type.normal : messageType);
        receipt.addExtension(new DeliveryReceipt(msgId));
        try {
            connection.sendStanza(receipt);
        } catch (SmackException.NotConnectedException e) {
            Logger.error("Not connected, no receipt for %s", msgId);
        }
    }

    // endregion

    /** Brings the user's rooms anew from the IM server, as the "updateIMGroup" command does. */
    public void refreshRooms() {
        LoginHelper.requestGroupChats(context, ProfileStore.getUsername(context), ProfileStore.getPassword(context),
                ProfileStore.getHost(context), new LoginHelper.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray rooms = response.optJSONArray("groupchat");
                        if (rooms != null) {
                            MessagingManager.getInstance().syncRooms(context, rooms);
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        Logger.error("Rooms not refreshed: %s", e.getMessage());
                    }
                });
    }
}
