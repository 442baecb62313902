/*
 * An XMPP extension element, reply-to, whose id attribute names the message being replied to; its
 * provider rebuilds it from incoming XML.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The id of the message a message replies to.
 */
public class ReplyExtension implements ExtensionElement {

    public final String repliedMsgId;

    public ReplyExtension(String repliedMsgId) {
        // Null becomes an empty string, so the id attribute is always written.
        this.repliedMsgId = repliedMsgId == null ? "" : repliedMsgId;
    }

    public String getRepliedMsgId() {
        return repliedMsgId;
    }

    @Override
    public String getElementName() {
        return "reply-to";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // The id is escaped so it cannot break the single-quoted attribute.
        return "<reply-to xmlns='" + getNamespace() + "'" + " id='" + StringUtils.escapeForXML(repliedMsgId) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<ReplyExtension> {
        @Override
        public ReplyExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            ReplyExtension element = new ReplyExtension(parser.getAttributeValue("", "id"));
            // Stops only at the end tag at initialDepth, so nested content is skipped and the
            // stream is left just past this element.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
