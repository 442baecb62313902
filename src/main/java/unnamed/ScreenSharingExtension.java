/*
 * Carries a screen sharing session id and status as an XMPP extension element for Smack. toXML
 * writes them as escaped attributes of an empty screensharing element in the connection's
 * namespace. The nested Provider builds the same object back from such an element.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A screen sharing session's id and status.
 */
public class ScreenSharingExtension implements ExtensionElement {

    public final String sessionId;
    public final String status;

    public ScreenSharingExtension(String sessionId, String status) {
        // Null becomes empty, so toXML never writes the text null into an attribute.
        this.sessionId = sessionId == null ? "" : sessionId;
        this.status = status == null ? "" : status;
    }

    @Override
    public String getElementName() {
        return "screensharing";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<screensharing xmlns='" + getNamespace() + "'" + " session='" + StringUtils.escapeForXML(sessionId) + "'" + " status='" + StringUtils.escapeForXML(status) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<ScreenSharingExtension> {
        @Override
        public ScreenSharingExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            ScreenSharingExtension element = new ScreenSharingExtension(parser.getAttributeValue("", "session"), parser.getAttributeValue("", "status"));
            // Advances past any child content until the end tag at the starting depth. This leaves
            // the parser at this element's end, as Smack expects of a provider.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
