package unnamed;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Empties Picasso's memory cache, so every avatar is loaded again.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clearCache(Picasso picasso) {
        try {
            // Picasso 2.5 keeps its memory cache in a package-private field and offers no call
            // that clears it all.
            Field cache = Picasso.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((com.squareup.picasso.Cache) cache.get(picasso)).clear();
        } catch (ReflectiveOperationException e) {
            Logger.error(e, "cannot clear the avatar cache");
        }
    }
}
