/*
 * Supplies FrameLayout layout params that fill the parent's width and wrap the content's height,
 * as a no-argument function. Each invoke builds a new params object.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.widget.FrameLayout.LayoutParams;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultLayoutParams extends Lambda<LayoutParams> implements Function0<LayoutParams> {
    public static final DefaultLayoutParams INSTANCE;

    @Override
    public final LayoutParams invoke() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public DefaultLayoutParams() {
        super(0);
    }

    static {
        INSTANCE = new DefaultLayoutParams();
    }
}
