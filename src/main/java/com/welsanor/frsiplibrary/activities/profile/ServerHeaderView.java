/*
 * A single-line header text view with a light grey background and 13sp text. It fills the width,
 * wraps its height, and is padded by dpToPx of 25 on the left and 10 above and below.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ViewUtils;

public final class ServerHeaderView extends AppCompatTextView {
    public final int verticalPadding;
    public final int horizontalPadding;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    public ServerHeaderView(Context context) {
        super(context);

        // Set before setPadding reads them; being final, they stay fixed for the view's life.
        this.verticalPadding = AppUtils.dpToPx(context, 10);
        this.horizontalPadding = AppUtils.dpToPx(context, 25);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        ViewUtils.setBackgroundColor((View) this, Color.parseColor("#e0e0e0"));
        // Right padding is 0, so long text runs to the edge before the single line is cut.
        setPadding(horizontalPadding, verticalPadding, 0,
                verticalPadding);
        setMaxLines(1);
        setTextSize(13f);
    }
}
