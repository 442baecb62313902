package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.welsanor.meetMe.R;

/**
 * Changes a meet-me room's admin and user PINs through PasswordChanger. Every field must be
 * filled and each PIN must match its confirmation.
 */
public final class ChangePasswordPresenter implements PasswordChangePresenter {
    public final Context context;
    public final PasswordChangeView view;
    public final String conferenceNumber;

    public ChangePasswordPresenter(Context context, PasswordChangeView view, String conferenceNumber) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.conferenceNumber = conferenceNumber;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setProgressVisible(false);
    }

    @Override
    public boolean changePassword(TextInputValidator adminNewPassword, TextInputValidator adminConfirmPassword,
                                  TextInputValidator userNewPassword, TextInputValidator userConfirmPassword) {
        // validate() is true for an empty field; each one shows its own error.
        boolean invalid = adminNewPassword.validate();
        invalid |= adminConfirmPassword.validate();
        invalid |= userNewPassword.validate();
        invalid |= userConfirmPassword.validate();
        if (!adminNewPassword.getText().equals(adminConfirmPassword.getText())) {
            adminConfirmPassword.showErrorMessage(context.getString(R.string.meetme_password_mismatch));
            invalid = true;
        }
        if (!userNewPassword.getText().equals(userConfirmPassword.getText())) {
            userConfirmPassword.showErrorMessage(context.getString(R.string.meetme_password_mismatch));
            invalid = true;
        }
        if (invalid) {
            return false;
        }
        view.setProgressVisible(true);
        PasswordChanger.INSTANCE.changePassword(context, conferenceNumber, userNewPassword.getText(), userConfirmPassword.getText(),
                adminNewPassword.getText(), adminConfirmPassword.getText(), new PasswordChanger.PasswordChangeCallback() {
                    @Override
                    public void onSuccess() {
                        view.setProgressVisible(false);
                        Toast.makeText(context, R.string.meetme_password_changed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String message) {
                        view.setProgressVisible(false);
                        if (message.length() > 0) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        return true;
    }
}
