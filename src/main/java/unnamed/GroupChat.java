package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import org.jxmpp.util.XmppStringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;

/**
 * A group chat (XMPP multi-user chat room) as listed in the chat list and kept in muc_info.
 */
public class GroupChat extends ConversationItem implements Cloneable {

    /** Room id: the local part of the room JID. */
    public String id;
    public String name;
    /** Server of the room; "" stands for the default domain. */
    public String serverName = "";
    /** A ChatMessageStore.GroupType value. */
    public int groupType;
    public ArrayList<Participant2> participants = new ArrayList<>();
    public Message2 lastMessage;
    public int unreadCount;
    /** The joined room, once JoinRoomTask has joined it. */
    public MultiUserChat muc;

    public GroupChat() {
    }

    /**
     * From a room id or a room JID ("room@conference.host").
     */
    public GroupChat(String room) {
        if (room != null && room.contains("@")) {
            this.id = XmppStringUtils.parseLocalpart(room);
            this.serverName = XmppStringUtils.parseDomain(room).replace("conference.", "");
        } else {
            this.id = room;
        }
    }

    public String getRoomId(Context context) {
        return id;
    }

    /** The room JID: the id at the conference host of the room's server. */
    public String getJid(Context context) {
        return DomainManager.Companion.buildConferenceAddress(context, id, serverName);
    }

    public String getServerName(Context context) {
        if (serverName == null || DomainManager.Companion.isDefaultDomain(context, serverName)) {
            return "";
        }
        return serverName;
    }

    /** Whether the room is on another server than the signed-in user's. */
    public boolean isCrossSite(Context context) {
        return !getServerName(context).isEmpty() && !DomainManager.Companion.isLocalServer(context, serverName);
    }

    /**
     * The id the app's server knows the room by: the room id, with "@server" for a room of
     * another site.
     */
    public String getQualifiedId(Context context) {
        return isCrossSite(context) ? id + "@" + serverName : id;
    }

    public void setServerName(Context context, String serverName) {
        // The default domain is stored as "", so it is expanded here when one is set.
        if ((serverName == null || serverName.isEmpty()) && DomainManager.Companion.hasDefaultDomain(context)) {
            serverName = DomainManager.Companion.getDefaultDomain(context);
        }
        this.serverName = serverName == null ? "" : serverName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
