/*
 * Serializes as an outgoing element in a fixed namespace, with the escaped JID as its text. The
 * nested Provider rebuilds the extension from that text when Smack parses a stanza.
 */
package unnamed;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Marks the copy of a sent message that goes to the sender's own account, naming the JID the
 * original was sent to.
 */
public class OutgoingExtension implements ExtensionElement {

    public String jid;

    public OutgoingExtension(String jid) {
        this.jid = jid;
    }

    @Override
    public String getElementName() {
        return "outgoing";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        // Escaping keeps a JID that contains & or < from breaking the stanza's XML.
        return "<outgoing xmlns='" + getNamespace() + "'>" + StringUtils.escapeForXML(jid) + "</outgoing>";
    }

    public static class Provider extends ExtensionElementProvider<OutgoingExtension> {
        @Override
        public OutgoingExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText reads the element's text and leaves the parser on its end tag, which is
            // where Smack needs a provider to stop.
            return new OutgoingExtension(parser.nextText());
        }
    }
}
