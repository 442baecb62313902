package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image chooser's thumbnail loader: the chat's thumbnail cache (ImageCache), one per screen,
 * known to ImageCacheManager so that the chooser drops them all when it closes.
 */
public class SelectionTracker extends ImageCache {

    public SelectionTracker(Context context) {
        super(context);
        ImageCacheManager.getInstance().trackers.add(this);
    }

    /**
     * size is the cell's side; thumbnails are decoded at ImageCache's size.
     */
    public void loadImage(String path, ImageView view, int size) {
        load(path, view);
    }

    /**
     * Drops the thumbnail of a file that changed, so the next load decodes it again.
     */
    public void evict(String path) {
        cache.remove(path);
    }

    public void clear() {
        cache.evictAll();
    }
}
