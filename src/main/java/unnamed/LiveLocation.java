package unnamed;

/**
 * A shared location: whether it is live, and its coordinates as text.
 */
public class LiveLocation {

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
}
