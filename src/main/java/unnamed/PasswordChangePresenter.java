package unnamed;

/**
 * Presenter of the change-PIN dialog.
 */
public interface PasswordChangePresenter extends Startable {
    /**
     * Checks the four fields and sends the change; returns whether it was sent, so the dialog
     * closes only then.
     */
    boolean changePassword(TextInputValidator adminNewPassword, TextInputValidator adminConfirmPassword,
                           TextInputValidator userNewPassword, TextInputValidator userConfirmPassword);
}
