/*
 * The "kicked" stanza extension carries one jid attribute naming the room. Its Provider reads that
 * attribute back into an instance, toXML writes it out, and getGroupJid turns a bare room id into
 * a full room JID.
 */
package unnamed;

import android.content.Context;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The receiver was removed from the group (room JID).
 */
public class KickedExtension implements ExtensionElement {

    public final String groupJid;

    public KickedExtension(String groupJid) {
        // A null JID is stored as "", so toXML and getGroupJid never see null.
        this.groupJid = groupJid == null ? "" : groupJid;
    }

    /** The room's JID; a bare room id is taken as a room of the user's server. */
    public String getGroupJid(Context context) {
        return groupJid.contains("@") ? groupJid : MessagingManager.getRoomJid(context, groupJid);
    }

    @Override
    public String getElementName() {
        return "kicked";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // The JID is XML-escaped so that quotes or ampersands in it cannot break the attribute.
        return "<kicked xmlns='" + getNamespace() + "'" + " jid='" + StringUtils.escapeForXML(groupJid) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<KickedExtension> {
        @Override
        public KickedExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            KickedExtension element = new KickedExtension(parser.getAttributeValue("", "jid"));
            // The loop consumes any child content and stops on this element's own end tag, at
            // initialDepth, which leaves the parser where Smack expects after a provider returns.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
