package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files into bitmaps, sampled down by powers of two while they stay at least the
 * size asked for.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * @param reqWidth  width asked for, 0 for full size.
     * @param reqHeight height asked for, 0 for full size.
     * @return the bitmap, or null when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        int sampleSize = 1;
        while ((reqWidth > 0 || reqHeight > 0)
                && (reqWidth <= 0 || bounds.outWidth / (sampleSize * 2) >= reqWidth)
                && (reqHeight <= 0 || bounds.outHeight / (sampleSize * 2) >= reqHeight)) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
