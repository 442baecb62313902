package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows thumbnails of local image files (chat attachments) and keeps the decoded thumbnails in
 * memory, up to an eighth of the app's heap.
 */
public class ImageCache {

    /** Longest side, in pixels, a thumbnail is decoded to at most twice. */
    public static final int THUMBNAIL_SIZE = 320;

    public final Context context;
    public final LruCache<String, Bitmap> cache;

    public ImageCache(Context context) {
        this.context = context.getApplicationContext();
        this.cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void load(String path, ImageView view) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE || options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                view.setImageDrawable(null);
                return;
            }
            cache.put(path, bitmap);
        }
        view.setImageBitmap(bitmap);
    }
}
