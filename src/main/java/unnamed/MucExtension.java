/*
 * Carries a room id as an empty muc element in ConnectionManager.NAMESPACE. toXML writes the id as
 * the room attribute, and the nested Provider rebuilds the extension from that attribute when
 * Smack parses an incoming stanza.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The receiver was added to the group (room id).
 */
public class MucExtension implements ExtensionElement {

    public final String roomId;

    public MucExtension(String roomId) {
        // A missing room attribute arrives from the parser as null, so roomId is never null and
        // toXML always has a value to escape.
        this.roomId = roomId == null ? "" : roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getElementName() {
        return "muc";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<muc xmlns='" + getNamespace() + "'" + " room='" + StringUtils.escapeForXML(roomId) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<MucExtension> {
        @Override
        public MucExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            MucExtension element = new MucExtension(parser.getAttributeValue("", "room"));
            // Reads past any child content up to the end tag at the starting depth, leaving the
            // parser on this element's close, where Smack expects a provider to stop.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
