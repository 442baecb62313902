/*
 * A zero-argument function that builds a StringGrabber backed by the captured Context. EditCellAbs
 * passes it to a lazy delegate, so each cell creates its grabber on first use and then keeps
 * reusing it.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;

import java.util.Arrays;

import unnamed.StringGrabber;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextStringGrabberFactory extends Lambda<StringGrabber>
        implements Function0<StringGrabber> {

    public final Context context;

    @Override
    public final StringGrabber invoke() {
        return (StringGrabber) (new StringGrabber() {
            @Override
            public String getString(int resId, Object... formatArgs) {
                Intrinsics.checkParameterIsNotNull(formatArgs, "formatArgs");

                // The varargs are copied and spread into Context.getString, which fills the format
                // placeholders of the resource.
                String string = context.getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));

                Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(resId, *formatArgs)");

                return string;
            }
        });
    }

    public ContextStringGrabberFactory(Context context) {
        super(0);
        this.context = context;
    }
}
