package unnamed;

/**
 * Callbacks of the app's dialogs and permission requests. Each caller overrides the answers its
 * dialog gives; the others do nothing.
 */
public class DialogHelper {

    /**
     * Also a permission callback: a grant reaches each caller's name for it (onAccept, onGranted,
     * onDualTabs, onFourTabsReady, showPicker), a denial likewise.
     */
    public interface DialogCallback extends PermissionsValidator.DialogCallback {

        @Override
        default void onPermissionGranted() {
            onAccept();
            onGranted();
            onDualTabs();
            onFourTabsReady();
            showPicker();
        }

        @Override
        default void onPermissionDenied() {
            onDecline();
            onDenied();
            onSingleTab();
            onThreeTabsReady();
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onPositive() {
        }

        default void onNegative() {
        }

        default void onAccept() {
        }

        default void onDecline() {
        }

        default void onGranted() {
        }

        default void onDenied() {
        }

        default void showPicker() {
        }

        default void onSingleTab() {
        }

        default void onDualTabs() {
        }

        default void onThreeTabsReady() {
        }

        default void onFourTabsReady() {
        }
    }

    public interface PermissionCallback {

        void onGranted();

        void onDenied();

        default void onDeniedPermanently() {
        }
    }

    /**
     * The fragment that asks the user for permissions.
     */
    public final PermissionsValidator validator;

    public DialogHelper(PermissionsValidator validator) {
        this.validator = validator;
    }

    /**
     * Asks for a group of permissions (PermissionUtils' type codes); the callback hears onGranted
     * and onAccept, or onDenied and onDecline.
     */
    public void requestPermission(int permissionCode, final DialogCallback callback) {
        validator.requestPermission(permissionCode, callback == null ? null : new PermissionsValidator.DialogCallback() {
            @Override
            public void onPermissionGranted() {
                callback.onGranted();
                callback.onAccept();
            }

            @Override
            public void onPermissionDenied() {
                callback.onDenied();
                callback.onDecline();
            }
        });
    }

    /**
     * Shows the callback's picker (or confirms its launch) once the group of permissions it needs
     * is granted; a denial cancels it.
     */
    public void showDialog(int permissionCode, final DialogCallback callback) {
        validator.requestPermission(permissionCode, new PermissionsValidator.DialogCallback() {
            @Override
            public void onPermissionGranted() {
                // a caller names the launch after the grant showPicker or onConfirm
                callback.showPicker();
                callback.onConfirm();
            }

            @Override
            public void onPermissionDenied() {
                callback.onCancel();
            }
        });
    }
}
