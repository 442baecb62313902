/*
 * Models a block event as an XMPP extension element. It serializes itself to one empty "block"
 * element with id and text attributes. The nested Provider builds an instance back from those
 * attributes. A null id or text becomes an empty string at construction, so toXML and readers
 * never see null.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A block event: its id and the text to show.
 */
public class BlockExtension implements ExtensionElement {

    public final String id;
    public final String text;

    public BlockExtension(String id, String text) {
        this.id = id == null ? "" : id;
        this.text = text == null ? "" : text;
    }

    @Override
    public String getElementName() {
        return "block";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // Both attribute values go through StringUtils.escapeForXML, so quotes or angle brackets
        // in the text cannot break the single-quoted attributes.
        return "<block xmlns='" + getNamespace() + "'" + " id='" + StringUtils.escapeForXML(id) + "'" + " text='" + StringUtils.escapeForXML(text) + "'" + "/>";
    }

    public static class Provider extends ExtensionElementProvider<BlockExtension> {
        @Override
        public BlockExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            BlockExtension element = new BlockExtension(parser.getAttributeValue("", "id"), parser.getAttributeValue("", "text"));
            // The attributes are read first. Then every event up to the end tag at initialDepth is
            // consumed, so the parser is left on this element's closing tag and any nested content
            // is dropped.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // skips to the element's end
            }
            return element;
        }
    }
}
