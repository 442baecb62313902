package com.zalsalin.voice.devicemanagement.common;

/**
 * Thrown when an intent or OS value cannot be read as the expected state.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
