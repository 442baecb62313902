/*
 * Writes a group title as a title element in its own namespace, escaping the text for XML.
 * Provider parses it back by reading the element's text. The constructor turns a null title into
 * an empty string, and title is final, so getTitle and toXML never see null.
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
 * The new name of a group, sent to its members in a groupchat message when the name changes.
 */
public class TitleExtension implements ExtensionElement {

    public final String title;

    public TitleExtension(String title) {
        this.title = title == null ? "" : title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getElementName() {
        return "title";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public String toXML() {
        return "<title xmlns='" + getNamespace() + "'>" + StringUtils.escapeForXML(title) + "</title>";
    }

    public static class Provider extends ExtensionElementProvider<TitleExtension> {
        @Override
        public TitleExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            // nextText reads the element's text content and leaves the parser on its end tag.
            return new TitleExtension(parser.nextText());
        }
    }
}
