/*
 * Builds LinearLayout params with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
 * EditCellAbs wraps it in a lazy value, so one shared instance is created on first use.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultLayoutParamsFactory extends Lambda<LinearLayout.LayoutParams>
        implements Function0<LinearLayout.LayoutParams> {

    public static final DefaultLayoutParamsFactory INSTANCE = new DefaultLayoutParamsFactory();

    @Override
    public final LinearLayout.LayoutParams invoke() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    public DefaultLayoutParamsFactory() {
        super(0);
    }
}
