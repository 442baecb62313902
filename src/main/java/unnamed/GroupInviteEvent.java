/*
 * Converts a group membership element both ways. toXML writes a group element that always has an
 * action, adds the room, id, server and domains attributes only when they are set, and writes one
 * member child per invitee. The nested Provider reads that element back into the same fields. The
 * public constructors build either the group-wide form with invitees or the single-member form
 * with a room and a packet id.
 */
package unnamed;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group membership event in a message: the members invited to a group (sent to the group), or
 * the invitation, join or leave of one group sent to a single member.
 */
public class GroupInviteEvent implements ExtensionElement {

    public enum GroupInviteAction {
        INVITE, JOIN, LEAVE
    }

    public final GroupInviteAction action;
    /** Invited members: jid to server name ("" when domains are off). */
    public final Map<String, String> invitees;
    public final boolean hasDomains;
    /** The group the event is about, for events sent to a single member; null otherwise. */
    public final String roomJid;
    public final String packetId;
    public final String serverName;

    /**
     * Group-wide form: there is no room or packet id, so toXML writes neither attribute. The
     * server attribute is left out because serverName ends up empty.
     */
    public GroupInviteEvent(GroupInviteAction action, Map<String, String> invitees, boolean hasDomains) {
        this(action, invitees, hasDomains, null, null, "");
    }

    public GroupInviteEvent(GroupInviteAction action, String roomJid, String packetId) {
        this(action, roomJid, packetId, "");
    }

    /**
     * Single-member form: the invitee map starts empty, so no member elements are written, and
     * hasDomains is false.
     */
    public GroupInviteEvent(GroupInviteAction action, String roomJid, String packetId, String serverName) {
        this(action, new LinkedHashMap<String, String>(), false, roomJid, packetId, serverName);
    }

    private GroupInviteEvent(GroupInviteAction action, Map<String, String> invitees, boolean hasDomains,
                             String roomJid, String packetId, String serverName) {
        this.action = action;
        this.invitees = invitees;
        this.hasDomains = hasDomains;
        this.roomJid = roomJid;
        this.packetId = packetId;
        this.serverName = serverName == null ? "" : serverName;
    }

    public GroupInviteAction getAction() {
        return action;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * @return the invited members, by user name and server name.
     */
    public ArrayList<Participant2> getParticipants() {
        ArrayList<Participant2> participants = new ArrayList<>();
        for (Map.Entry<String, String> invitee : invitees.entrySet()) {
            String jid = invitee.getKey();
            // Everything from the first @ is dropped, so a key "user@host" becomes "user"; a key
            // without @ is used whole.
            int at = jid.indexOf('@');
            participants.add(new Participant2(at == -1 ? jid : jid.substring(0, at), invitee.getValue()));
        }
        return participants;
    }

    @Override
    public String getElementName() {
        return "group";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        // The action is written by its enum name, which the Provider reads back with valueOf.
        xml.append("<group xmlns='").append(getNamespace()).append("' action='").append(action.name()).append('\'');
        if (hasDomains) {
            xml.append(" domains='true'");
        }
        // Each optional attribute is written only when set, so parsing the output gives null for
        // it again.
        if (roomJid != null) {
            xml.append(" room='").append(StringUtils.escapeForXML(roomJid)).append('\'');
        }
        if (packetId != null) {
            xml.append(" id='").append(StringUtils.escapeForXML(packetId)).append('\'');
        }
        if (!serverName.isEmpty()) {
            xml.append(" server='").append(StringUtils.escapeForXML(serverName)).append('\'');
        }
        xml.append('>');
        // Member order follows the invitee map, and parsed events keep document order because the
        // Provider fills a LinkedHashMap.
        for (Map.Entry<String, String> invitee : invitees.entrySet()) {
            xml.append("<member server='").append(StringUtils.escapeForXML(invitee.getValue())).append("'>")
                    .append(StringUtils.escapeForXML(invitee.getKey())).append("</member>");
        }
        return xml.append("</group>").toString();
    }

    public static class Provider extends ExtensionElementProvider<GroupInviteEvent> {
        @Override
        public GroupInviteEvent parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // If the action attribute is missing or is not one of the three names, valueOf throws
            // and the element does not parse.
            GroupInviteAction action = GroupInviteAction.valueOf(parser.getAttributeValue("", "action"));
            // Only the exact text "true" turns domains on; any other value, or none, leaves it
            // off.
            boolean hasDomains = "true".equals(parser.getAttributeValue("", "domains"));
            String roomJid = parser.getAttributeValue("", "room");
            String packetId = parser.getAttributeValue("", "id");
            String serverName = parser.getAttributeValue("", "server");
            Map<String, String> invitees = new LinkedHashMap<>();
            // Steps through events until the end tag at the starting depth, which is the group
            // element's own close, reading nested members on the way.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "member".equals(parser.getName())) {
                    String server = parser.getAttributeValue("", "server");
                    // The member's text becomes the key, so a repeated member keeps only its last
                    // server. A member without a server attribute maps to empty.
                    invitees.put(parser.nextText(), server == null ? "" : server);
                }
            }
            // A missing server attribute arrives as null, and the constructor turns it into empty.
            return new GroupInviteEvent(action, invitees, hasDomains, roomJid, packetId, serverName);
        }
    }
}
