/*
 * Abstract FrameLayout base for contact search cells; it adds nothing beyond the two-argument view
 * constructor.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseContactSearchCell extends FrameLayout {
    public BaseContactSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
