package unnamed;

/**
 * The settings presenter as the settings screen calls it.
 */
public interface PresenterContract extends PresenterHost {
    void onCallResult(boolean connecting, boolean permissionDenied, String message);
}
