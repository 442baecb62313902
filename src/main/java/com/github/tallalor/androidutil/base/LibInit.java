/*
 * Uses a content provider only as a startup hook: onCreate sets up logging and then, if a context
 * is available, passes it first to AppInitializer and then to ProviderSetup. The query, insert,
 * update, delete and getType methods only check that uri is non-null, then return 0 or null, so
 * the provider serves no data. Class loading creates a Companion and wraps
 * DebugTreeProvider.INSTANCE in a lazy value.
 */
package com.github.tallalor.androidutil.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.AppInitializer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.LazyKt;
import unnamed.LogConfig;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProviderSetup;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyThreadSafetyMode;

// Content provider used only to initialize the library when the app process starts.
public final class LibInit extends ContentProvider {

    public static final class Companion {
        static {
            // Builds a Kotlin property reference named debugTree whose getter signature returns
            // Timber.DebugTree.
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "debugTree", "getDebugTree()Ltimber/log/Timber$DebugTree;"));
        }

        public Companion() {
        }

        /**
         * The marker argument is ignored and the no-argument constructor runs, so the null passed
         * in the static block is accepted.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // checkParameterIsNotNull throws on a null uri; otherwise zero rows are reported as
        // deleted.
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        // With mask 1, Kotlin's default-argument bridge uses LogConfig's own default for the first
        // parameter, so the false passed here is not used.
        LogConfig.init$default(false, 1, null);
        Context context = getContext();
        // getContext can be null, and in that case only logging is configured.
        if (context != null) {
            AppInitializer initializer = AppInitializer.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            initializer.init(context);
            ProviderSetup.INSTANCE.setup(context);
        }
        // Under ContentProvider's contract, returning false reports that the provider did not load
        // successfully, but the setup above has already run by this point.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    static {
        new Companion(null);
        // LazyThreadSafetyMode.NONE does no locking, so DebugTreeProvider.INSTANCE would be
        // invoked on the first read of the lazy value.
        LazyKt.lazy(LazyThreadSafetyMode.NONE, DebugTreeProvider.INSTANCE);
    }
}
