package unnamed;

import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * Adds no members to LifecycleDelegate; it only marks a type.
 */
public interface PendingState extends LifecycleDelegate {
}
