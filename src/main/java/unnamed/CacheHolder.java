package unnamed;

import android.content.Context;

public class CacheHolder {

    public static CacheHolder sInstance = new CacheHolder();

    public os0 cache = null;

    public static os0 getCache(final Context app) {
        return sInstance.getOrCreateCache(app);
    }

    /**
     * Synchronized so concurrent first calls create a single os0. The application context is
     * preferred so the cached object does not keep the caller's context.
     */
    public final synchronized os0 getOrCreateCache(Context app) {
        if (this.cache == null) {
            if (app.getApplicationContext() != null) {
                app = app.getApplicationContext();
            }
            cache = new os0(app);
        }

        return this.cache;
    }

}
