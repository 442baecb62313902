package com.zalsalin.voice.devicemanagement;

import android.util.Log;

/**
 * The logger the device-management classes write to; it hands each line to android.util.Log.
 */
public class NLog {

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
