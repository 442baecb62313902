/*
 * An XMPP extension element, read-conversation, that carries a user's JID and a time as
 * attributes, with a provider that rebuilds it from incoming XML.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A user has read a conversation up to a time (ms).
 */
public class ReadConversationExtension implements ExtensionElement {

    public final String userJid;
    public final String timestamp;

    public ReadConversationExtension(String userJid, String timestamp) {
        // Null becomes an empty string, so toXML never writes the text null.
        this.userJid = userJid == null ? "" : userJid;
        this.timestamp = timestamp == null ? "" : timestamp;
    }

    public String getUserJid() {
        return userJid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getElementName() {
        return "read-conversation";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // Values are escaped, so quotes or ampersands in them cannot break the single-quoted
        // attributes.
        return "<read-conversation xmlns='" + getNamespace() + "'" + " jid='" + StringUtils.escapeForXML(userJid) + "'" + " timestamp='" + StringUtils.escapeForXML(timestamp) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<ReadConversationExtension> {
        @Override
        public ReadConversationExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            // Both attributes are read at the start tag, before the parser moves on.
            ReadConversationExtension element = new ReadConversationExtension(parser.getAttributeValue("", "jid"), parser.getAttributeValue("", "timestamp"));
            // Advances to the end tag at the element's own depth, skipping any children, so the
            // caller's parser ends just past this element. A self-closing tag ends on the first
            // next().
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
