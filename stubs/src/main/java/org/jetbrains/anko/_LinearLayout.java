package org.jetbrains.anko;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for Anko's _LinearLayout, written for this project from its caller (EditCellCallTo):
 * a plain LinearLayout that the caller fills with addView.
 */
public class _LinearLayout extends LinearLayout {

    public _LinearLayout(Context context) {
        super(context);
    }
}
