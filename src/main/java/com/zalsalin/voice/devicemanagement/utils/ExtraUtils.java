/*
 * Reads typed extras from an Android Intent. The enum reader without a default throws
 * ParseException when the extra is absent or its int matches no enum id. The overload that takes a
 * default returns that default in both cases. The parcelable reader throws only when the extra is
 * absent.
 */
package com.zalsalin.voice.devicemanagement.utils;

import android.content.Intent;

import com.zalsalin.voice.devicemanagement.common.IntegerEnumerable;
import com.zalsalin.voice.devicemanagement.common.ParseException;

import unnamed.EnumUtils;

public final class ExtraUtils {

    public static <T extends Enum<T> & IntegerEnumerable> T getIntEnumExtras(
            Intent intent, String name, Class<T> type) throws ParseException {
        if (!intent.hasExtra(name)) {
            throw new ParseException("");
        }

        T value = EnumUtils.findById(intent.getIntExtra(name, -999), type, null);
        if (value == null) {
            throw new ParseException("");
        }
        return value;
    }

    public static <T> T getParcelableExtras(Intent intent, String name) throws ParseException {
        if (!intent.hasExtra(name)) {
            throw new ParseException("");
        }

        // The cast is unchecked, so a type mismatch surfaces as ClassCastException where the
        // caller uses the result, not here.
        return (T) intent.getParcelableExtra(name);
    }

    public static <T extends Enum<T> & IntegerEnumerable> T getIntEnumExtras(
            Intent intent, String name, Class<T> type, T def) {
        if (!intent.hasExtra(name)) {
            return def;
        }

        T value = EnumUtils.findById(intent.getIntExtra(name, -999), type, null);
        if (value == null) {
            return def;
        }
        return value;
    }
}
