package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picked image for use as an avatar: a JPEG copy, sampled down to the avatar size,
 * in the temporary folder.
 */
public final class ImageHelper {

    public static final int AVATAR_SIZE = 512;

    private ImageHelper() {
    }

    /**
     * @return the path of the copy, or null when the image can't be read or written.
     */
    public static String handleImage(String path) {
        Bitmap bitmap = BitmapLoader.decodeFile(new File(path), AVATAR_SIZE, AVATAR_SIZE);
        if (bitmap == null) {
            Logger.error("Not an image: %s", path);
            return null;
        }
        FileOutputStream out = null;
        try {
            File copy = File.createTempFile("avatar", ".jpg");
            out = new FileOutputStream(copy);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e, "Image copy failed");
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
