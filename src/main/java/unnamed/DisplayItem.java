package unnamed;

import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * Marker type that adds no members beyond LifecycleDelegate.
 */
public interface DisplayItem extends LifecycleDelegate {

}
