package com.facebook.stetho;

import android.content.Context;

/**
 * Stand-in for Facebook's Stetho debugging bridge, written for this project from its one caller.
 * The real library is not on a Maven registry here; this one opens no bridge and enables nothing.
 */
public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
