package unnamed;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A command sent to the members of a group in a groupchat message, such as "update this group".
 */
public class CommandExtension implements ExtensionElement {

    public enum Type {
        UPDATE_GROUP
    }

    public Type type;
    /** Optional data of the command; null for none. */
    public String payload;

    public CommandExtension(Type type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getElementName() {
        return "command";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        return "<command xmlns='" + getNamespace() + "' type='" + type.name() + "'>"
                + (payload == null ? "" : escapeText(payload)) + "</command>";
    }

    private static String escapeText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static class Provider extends ExtensionElementProvider<CommandExtension> {
        @Override
        public CommandExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            Type type = Type.valueOf(parser.getAttributeValue("", "type"));
            String payload = parser.nextText();
            return new CommandExtension(type, payload.isEmpty() ? null : payload);
        }
    }
}
