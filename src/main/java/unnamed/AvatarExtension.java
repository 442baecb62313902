/*
 * Builds and parses the XMPP extension element that carries the time a group's picture changed,
 * written as the element text in toXML. The nested Provider reads that text back after trimming
 * it; when it is not a valid long, the current time is used instead, so " 42 " gives 42 and "abc"
 * gives now.
 */
package unnamed;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Tells a group's members that its picture changed, with the time of the change (ms); the members
 * load the avatar again.
 */
public class AvatarExtension implements ExtensionElement {

    public final long timestamp;

    public AvatarExtension() {
        this(System.currentTimeMillis());
    }

    public AvatarExtension(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getElementName() {
        return "avatar";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        return "<avatar xmlns='" + getNamespace() + "'>" + timestamp + "</avatar>";
    }

    public static class Provider extends ExtensionElementProvider<AvatarExtension> {
        @Override
        public AvatarExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText consumes the element's text and leaves the parser on its end tag.
            String text = parser.nextText();
            try {
                return new AvatarExtension(Long.parseLong(text.trim()));
            } catch (NumberFormatException e) {
                return new AvatarExtension();
            }
        }
    }
}
