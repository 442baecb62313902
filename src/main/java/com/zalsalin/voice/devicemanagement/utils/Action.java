package com.zalsalin.voice.devicemanagement.utils;

/**
 * Work done on one element, as the Utils loops hand it.
 */
public interface Action<T> {

    void call(T item);
}
