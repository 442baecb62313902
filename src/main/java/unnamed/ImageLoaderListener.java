package unnamed;

/**
 * Hears the outcome of an avatar image pick (NotificationInfo).
 */
public interface ImageLoaderListener {
    /** images.getFirst() is the path of the picked image file. */
    void onImageLoaded(StringHolder images);

    void onError(String errorMessage);
}
