/*
 * List entry wrapping a SavedPin with a view type fixed at 1 by the constructor.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * A list item holding one set of log-in credentials.
 */
public final class LoginCredentialsItem implements ListItem {
    public final SavedPin loginCredentials;
    public final int viewType;

    @Override
    public int getViewType() {
        return viewType;
    }

    public LoginCredentialsItem(SavedPin loginCredentials) {
        this.loginCredentials = loginCredentials;
        viewType = 1;
    }

    public final SavedPin getLoginCredentials() {
        return loginCredentials;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the credentials are compared, and since every instance has view type 1, mixing it
        // into hashCode stays consistent with equals.
        return obj instanceof LoginCredentialsItem
                && Intrinsics.areEqual(loginCredentials, ((LoginCredentialsItem) obj).loginCredentials);
    }

    @Override
    public int hashCode() {
        return (loginCredentials.hashCode() * 31 + getViewType());
    }

}
