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
}
