/*
 * Single-method check for whether a named asset exists, given an AssetManager.
 */
package unnamed;

import android.content.res.AssetManager;

public interface AssetChecker {
    boolean hasAsset(String name, AssetManager mgr);
}
