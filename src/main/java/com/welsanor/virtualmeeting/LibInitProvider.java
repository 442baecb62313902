/*
 * Initialises shared display metrics and logs once when the system creates this content provider,
 * before any component uses it. It serves no data: each CRUD method rejects a null uri through the
 * Kotlin null check and otherwise returns 0 or null. A missing context makes onCreate throw
 * IllegalStateException instead of initialising.
 */
package com.welsanor.virtualmeeting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.DisplayMetricsHolder;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;

public final class LibInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("context is null".toString());
        } else {
            DisplayMetricsHolder.instance.initDisplayMetrics(context);
            Logger.log("LibInitProvider initialized", new Object[0]);
            // The return value reports to the system whether the provider loaded; here it is false
            // even after initialisation succeeds.
            return false;
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }
}
