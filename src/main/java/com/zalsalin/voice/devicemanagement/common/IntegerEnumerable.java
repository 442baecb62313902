package com.zalsalin.voice.devicemanagement.common;

/**
 * An enum whose constants stand for integer ids of the OS.
 */
public interface IntegerEnumerable {

    int getId();
}
