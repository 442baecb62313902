package unnamed;

import android.util.Patterns;

/**
 * Checks an attendee's email address before a virtual meeting is submitted.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
