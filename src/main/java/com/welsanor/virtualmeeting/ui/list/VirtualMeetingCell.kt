/*
 * A list row that shows a time and a detail text side by side, with a thin divider underneath. The
 * two texts and the divider are created lazily and are added to the layout in init, so they exist
 * once construction finishes. setData fills the texts, shows or hides the divider and installs the
 * click callback. Layout params come from the companion, which creates each one once and then
 * hands the same object to every cell.
 */
package com.welsanor.virtualmeeting.ui.list

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.welsanor.virtualmeeting.R
import unnamed.ColorHelper
import unnamed.DisplayMetricsHolder
import unnamed.ViewHelper
import unnamed.ViewUtils

class VirtualMeetingCell(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    private val timeTextView by lazy {
        AppCompatTextView(context).apply {
            this.maxLines = 1
            ViewHelper.setDimension(this, R.dimen.list_virtual_meeting_time_text_size)
            layoutParams = createDetailParams(context)
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            ViewHelper.setHeight(this, 30)
            ViewUtils.setColor(this, ContextCompat.getColor(context, R.color.blue))
        }
    }

    private val detailTextView by lazy {
        AppCompatTextView(context).apply {
            layoutParams = createTimeParams(context)
            ViewHelper.setDimension(this, R.dimen.list_virtual_meeting_detail_text_size)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            ViewHelper.setWidth(this, 30)
        }
    }

    private val dividerView by lazy {
        View(context).apply {
            layoutParams = createDividerParams(context)
            val color = ColorHelper.withAlpha(Color.GRAY, 70)
            this.setBackgroundColor(color)
        }
    }

    /**
     * Each call replaces the previous click listener. A hidden divider is set INVISIBLE rather
     * than GONE, so it still takes up its height and rows keep the same spacing.
     */
    fun setData(time: String, detail: String, showDivider: Boolean = false, onClickListener: () -> Unit) {
        timeTextView.text = time
        detailTextView.text = detail
        dividerView.visibility = if(showDivider) View.VISIBLE else View.INVISIBLE
        setOnClickListener {
            onClickListener()
        }
    }

    init {
        layoutParams = ROOT_LAYOUT_PARAMS
        orientation = VERTICAL
        // Values in dp are converted to pixels and then truncated by toInt. At density 2.0, for
        // example, 40 dp becomes 80 px of start padding and 13 dp becomes 26 px of top padding.
        setPadding(DisplayMetricsHolder.instance.dpToPx(40.0f, context).toInt(), DisplayMetricsHolder.instance.dpToPx(13.0f, context).toInt(), 0, 0)
        val parentLayout = LinearLayout(context).apply {
            orientation = HORIZONTAL
            ViewHelper.setSpacing(this, DisplayMetricsHolder.instance.dpToPx(13.0f, context).toInt())
        }
        // The order of addView calls sets the layout: time before detail in the row, and the row
        // above the divider.
        parentLayout.addView(timeTextView)
        parentLayout.addView(detailTextView)
        addView(parentLayout)
        addView(dividerView)
    }

    // Layout params shared by all cells, created on first use
    companion object LayoutParamsFactory {
        /**
         * Each of these is filled on first use and then reused by every cell, so changing one
         * cell's params object changes it for all rows.
         */
        private var timeParams: LinearLayout.LayoutParams? = null
        private var detailParams: LinearLayout.LayoutParams? = null
        private var dividerParams: LinearLayout.LayoutParams? = null

        /**
         * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the full width and is as
         * tall as its content.
         */
        private val ROOT_LAYOUT_PARAMS by lazy {
            FrameLayout.LayoutParams(-1, -2)
        }

        private fun createTimeParams(context: Context): LinearLayout.LayoutParams {
            return timeParams ?: kotlin.run {
                // A width of 0 with weight 1 gives this view all the row's leftover width once the
                // wrap-content sibling is measured.
                LinearLayout.LayoutParams(0, -2).apply {
                    weight = 1f
                }.also {
                    timeParams = it
                }
            }
        }

        private fun createDetailParams(context: Context): LinearLayout.LayoutParams {
            return detailParams ?: kotlin.run {
                LinearLayout.LayoutParams(-2, -2).also {
                    detailParams = it
                }.apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
        }

        private fun createDividerParams(context: Context): LinearLayout.LayoutParams {
            return dividerParams ?: kotlin.run {
                // The divider spans the full width and is 1 dp tall. The pixel height uses the
                // density of the first context passed in and is kept for all later cells.
                LinearLayout.LayoutParams(-1, DisplayMetricsHolder.instance.dpToPx(1.0f, context).toInt()).also {
                    dividerParams = it
                }
            }
        }
    }
}
