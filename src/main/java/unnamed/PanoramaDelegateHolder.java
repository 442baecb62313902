package unnamed;

public class PanoramaDelegateHolder {
    public PanoramaDelegateHolder(IStreetViewPanoramaDelegate delegate) {
        // Runs a not-null check on the delegate, labelled with the parameter name.
        Preconditions2.checkNotNull(delegate, "delegate");
    }
}
