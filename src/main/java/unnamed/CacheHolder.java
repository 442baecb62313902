package unnamed;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import android.content.Context;

public class CacheHolder {

    public static CacheHolder sInstance = new CacheHolder();

    public PackageManagerWrapper cache = null;

    public static PackageManagerWrapper getCache(final Context app) {
        return sInstance.getOrCreateCache(app);
    }

    /**
     * Synchronized so concurrent first calls create a single PackageManagerWrapper. The application
     * context is preferred so the cached object does not keep the caller's context.
     */
    public final synchronized PackageManagerWrapper getOrCreateCache(Context app) {
        if (this.cache == null) {
            if (app.getApplicationContext() != null) {
                app = app.getApplicationContext();
            }
            cache = new PackageManagerWrapper(app);
        }

        return this.cache;
    }

}
