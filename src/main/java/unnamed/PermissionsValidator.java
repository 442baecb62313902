package unnamed;

/**
 * Asks for a group of permissions (PermissionUtils' type codes) and reports the answer;
 * PermissionsValidatorFragment implements it.
 */
public interface PermissionsValidator {
    void requestPermission(int permissionCode, DialogCallback callback);

    interface DialogCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * A callback that also hears when the user denied with "don't ask again", so no system
     * prompt shows any more.
     */
    interface PermissionResponseRational extends DialogCallback {
        void showRationale();
    }
}
