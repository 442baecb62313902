package com.welsanor.call;

/**
 * Base of the errors LinphoneManager raises while applying its settings to the core.
 */
public class LinphoneException extends Exception {
    public LinphoneException() {
    }

    public LinphoneException(String message, Throwable cause) {
        super(message, cause);
    }
}
