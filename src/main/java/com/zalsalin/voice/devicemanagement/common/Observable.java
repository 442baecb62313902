/*
 * Keeps at most one observer per owner key, in the order the keys were first added. notifyOnEvent
 * sends an event to each observer in that order. Changes to the set take this object's lock, and
 * delivery works on a copy taken under the lock.
 */
package com.zalsalin.voice.devicemanagement.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one observer per owner, in registration order, and hands each event to all of them.
 */
public class Observable<T> {

    /**
     * Adding again with the same owner replaces that owner's observer but keeps its original place
     * in the order.
     */
    private final Map<Object, Observer<T>> mObservers = new LinkedHashMap<>();

    public synchronized void addObserver(Object owner, Observer<T> observer) {
        mObservers.put(owner, observer);
    }

    public synchronized void removeObserver(Object owner) {
        mObservers.remove(owner);
    }

    public synchronized void removeAllObservers() {
        mObservers.clear();
    }

    public synchronized boolean containsAnyObserver() {
        return !mObservers.isEmpty();
    }

    /**
     * Delivery runs outside the lock on a snapshot. An observer added during delivery misses this
     * event. One removed during delivery may still receive it.
     */
    public void notifyOnEvent(T event) {
        List<Observer<T>> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers.values());
        }
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }
}
