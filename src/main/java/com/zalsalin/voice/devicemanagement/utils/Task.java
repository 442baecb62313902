/*
 * Wraps a Runnable with a name so that any Exception it throws is logged under that name and
 * swallowed instead of propagating; Errors are not caught. AudioModeManager uses it for its
 * repeating poll.
 */
package com.zalsalin.voice.devicemanagement.utils;

import android.util.Log;

import java.util.Objects;

public class Task implements Runnable {

    public static final String TAG = "Task";
    public final String mName;
    public final Runnable mRunnable;

    public Task(String name, Runnable runnable) {
        mName = Objects.requireNonNull(name);
        mRunnable = Objects.requireNonNull(runnable);
    }

    public static Task create(String name, Runnable runnable) {
        return new Task(name, runnable);
    }

    @Override
    public void run() {
        try {
            mRunnable.run();
        } catch (Exception e) {
            Log.w(TAG, "Task '" + mName + "' caught an exception.", e);
        }
    }
}
