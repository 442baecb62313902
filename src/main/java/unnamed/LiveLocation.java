/*
 * Holds a shared location's live flag and coordinates as plain strings, and writes them as an
 * empty "location" element in the app's namespace.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * A shared location: whether it is live, and its coordinates as text.
 */
public class LiveLocation implements ExtensionElement {

    public final String isLive;
    public final String latitude;
    public final String longitude;

    public LiveLocation(String isLive, String latitude, String longitude) {
        this.isLive = isLive;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getElementName() {
        return "location";
    }

    @Override
    public String getNamespace() {
        return ConnectionManager.NAMESPACE;
    }

    @Override
    public String toXML() {
        // Each field is put into its attribute as given, and string concatenation writes a null
        // field as the text null.
        return "<location xmlns='" + getNamespace() + "' isLive='" + isLive + "' latitude='" + latitude
                + "' longitude='" + longitude + "'/>";
    }
}
