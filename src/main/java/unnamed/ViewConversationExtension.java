/*
 * Writes and reads the Smack extension element <view-conversation jid='…'/> in ConnectionManager's
 * namespace. toXML builds it from jid, and Provider rebuilds it from a parsed stanza.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A user has opened a conversation with the JID.
 */
public class ViewConversationExtension implements ExtensionElement {

    public final String jid;

    public ViewConversationExtension(String jid) {
        // A null jid becomes "", including a missing attribute during parsing, so toXML never
        // escapes null.
        this.jid = jid == null ? "" : jid;
    }

    public String getJid() {
        return jid;
    }

    @Override
    public String getElementName() {
        return "view-conversation";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // The JID is escaped so that quotes or ampersands in it stay inside the attribute.
        return "<view-conversation xmlns='" + getNamespace() + "'" + " jid='" + StringUtils.escapeForXML(jid) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<ViewConversationExtension> {
        @Override
        public ViewConversationExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            ViewConversationExtension element = new ViewConversationExtension(parser.getAttributeValue("", "jid"));
            // Smack expects the parser to be left on the element's own end tag, so this reads past
            // any child content until the END_TAG at the starting depth.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
