package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an avatar image for an activity. Request code 294 takes a photo with the camera app, any
 * other code (291) picks an image from the gallery. The activity hands the result back through
 * onResult. The image ends up as a file in the folder the caller names, under the app's external
 * files folder, and the listener gets its path as the holder's first value.
 */
public class NotificationInfo {
    public final Activity activity;
    public final int requestCode;
    public final String folder;
    /** Passed as true while a group is being created; the pick itself is the same. */
    public final boolean newGroup;
    /** Authority of the app's file provider, through which the camera app writes the photo. */
    public final String authority;
    public ImageLoaderListener listener;
    public File imageFile;

    public NotificationInfo(Activity activity, int requestCode, String folder, boolean newGroup, String authority) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.folder = folder;
        this.newGroup = newGroup;
        this.authority = authority;
    }

    public void setListener(ImageLoaderListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        File root = activity.getExternalFilesDir(null);
        File dir = new File(root != null ? root : activity.getFilesDir(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        imageFile = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (requestCode == 294) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, imageFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A gallery pick is copied into the prepared file first; a photo is already there.
     */
    public void onResult(int requestCode, Intent data) {
        if (listener == null || imageFile == null) {
            return;
        }
        try {
            if (requestCode != 294) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.onError("No image was picked");
                    return;
                }
                InputStream in = activity.getContentResolver().openInputStream(uri);
                if (in == null) {
                    listener.onError("Cannot read " + uri);
                    return;
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            } else if (imageFile.length() == 0) {
                listener.onError("No photo was taken");
                return;
            }
            StringHolder holder = new StringHolder();
            holder.setFirst(imageFile.getAbsolutePath());
            listener.onImageLoaded(holder);
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }
}
