package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

/**
 * A contact of the phone's own address book, as the contacts list shows it. The pictures stay
 * behind when an entry is handed on in a bundle.
 */
public class ContactEntry implements Serializable {
    private final String id;
    private final String name;
    private final String targetName;
    private final String phoneticName;
    private transient Uri photoUri;
    private transient Uri avatarUri;
    private transient Bitmap avatarBitmap;

    public ContactEntry(String id, String name, String targetName, String phoneticName) {
        this.id = id;
        this.name = name;
        this.targetName = targetName;
        this.phoneticName = phoneticName;
    }

    public ContactEntry(String id, String name, String targetName, String phoneticName, Uri photoUri,
                        Uri avatarUri, Bitmap avatarBitmap) {
        this(id, name, targetName, phoneticName);
        this.photoUri = photoUri;
        this.avatarUri = avatarUri;
        this.avatarBitmap = avatarBitmap;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the text the list sorts and groups the contact under: its phonetic name where it has
     * one, else its name
     */
    public String getIndexKey() {
        return phoneticName != null && !phoneticName.isEmpty() ? phoneticName : name;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }
}
