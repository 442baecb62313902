package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;

import java.util.Arrays;

import unnamed.StringGrabber;
import unnamed.dj3;
import unnamed.rj3;
import unnamed.sj3;

/**
 * Supplies a StringGrabber that resolves strings through the given context.
 */
public final class ContextStringGrabberFactory extends sj3<StringGrabber>
        implements dj3<StringGrabber> {

    public final Context context;

    @Override
    public final StringGrabber invoke() {
        return (StringGrabber) (new StringGrabber() {
            @Override
            public String getString(int resId, Object... formatArgs) {
                rj3.b(formatArgs, "formatArgs");

                // resId must name a string resource; formatArgs are copied and passed through for
                // formatting.
                String string = context.getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));

                rj3.a(string, "context.getString(resId, *formatArgs)");

                return string;
            }
        });
    }

    public ContextStringGrabberFactory(Context context) {
        super(0);
        this.context = context;
    }
}
