/*
 * Carries one server name as a small XMPP extension element: toXML writes it as the text of a
 * crosssite element in the app's namespace, and Provider reads it back from that element's text.
 * The element name comes from Companion, so the instance and any code that looks up the name share
 * one string.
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
 * Names the server (site) a message comes from, for messages that cross to another site.
 */
public class CrossSiteExtension implements ExtensionElement {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getElementName() {
            return "crosssite";
        }
    }

    public String serverName;

    public CrossSiteExtension(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String getElementName() {
        return Companion.getElementName();
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        // escapeForXML keeps a server name with characters such as < or & from breaking the
        // element; for example "a&b" is written as "a&amp;b".
        return "<crosssite xmlns='" + getNamespace() + "'>" + StringUtils.escapeForXML(serverName) + "</crosssite>";
    }

    public static class Provider extends ExtensionElementProvider<CrossSiteExtension> {
        @Override
        public CrossSiteExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText reads the text content of the current element, so the parser must stand on
            // the crosssite start tag when parse is called.
            return new CrossSiteExtension(parser.nextText());
        }
    }
}
