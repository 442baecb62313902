/*
 * Behaves as an AppCompatImageView built from layout attributes and adds nothing of its own.
 */
package com.welsanor.imagechooser.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image chooser's thumbnail view (layout list_file_info).
 */
public class OptimizedImageView extends AppCompatImageView {

    public OptimizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
