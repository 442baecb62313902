package com.welsanor.call.custom.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The number field of the dialer. Besides the number it carries the name to show for it, the
 * contact picture and the server to call it on (empty for the profile's own server).
 */
public class AddressText extends EditText {
    private String displayedName;
    private Uri pictureUri;
    private String server = "";

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDisplayedName() {
        return displayedName;
    }

    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    public void setPictureUri(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server == null ? "" : server;
    }
}
