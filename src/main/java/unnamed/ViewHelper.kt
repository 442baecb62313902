package unnamed

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Sizes for views built in code: text size from a dimension resource, least sizes in dp, and the
 * gap between a row's children.
 */
object ViewHelper {
    fun setDimension(view: TextView, dimenRes: Int) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(dimenRes))
    }

    fun setHeight(view: TextView, dp: Int) {
        view.minHeight = DisplayMetricsHolder.instance.dpToPx(dp.toFloat(), view.context).toInt()
    }

    fun setWidth(view: TextView, dp: Int) {
        view.minWidth = DisplayMetricsHolder.instance.dpToPx(dp.toFloat(), view.context).toInt()
    }

    /**
     * Leaves [px] pixels of empty space between the children of [layout].
     */
    fun setSpacing(layout: LinearLayout, px: Int) {
        layout.dividerDrawable = GradientDrawable().apply {
            setSize(px, px)
        }
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }
}
