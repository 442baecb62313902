package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the image chooser's thumbnail loaders, so that the chooser frees their thumbnails when it
 * closes.
 */
public class ImageCacheManager {

    public static ImageCacheManager instance;
    public final List<SelectionTracker> trackers = new ArrayList<>();

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void clear() {
        for (SelectionTracker tracker : trackers) {
            tracker.clear();
        }
        trackers.clear();
    }
}
