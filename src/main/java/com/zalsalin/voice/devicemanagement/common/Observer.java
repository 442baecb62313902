package com.zalsalin.voice.devicemanagement.common;

/**
 * Receives the events of an Observable.
 */
public interface Observer<T> {

    void onEvent(T event);
}
