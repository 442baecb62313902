/*
 * Construction fails when the Street View panorama delegate is null; the delegate is only checked,
 * not kept.
 */
package unnamed;

import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.common.internal.Preconditions;

public class PanoramaDelegateHolder {
    public PanoramaDelegateHolder(IStreetViewPanoramaDelegate delegate) {
        Preconditions.checkNotNull(delegate, "delegate");
    }
}
