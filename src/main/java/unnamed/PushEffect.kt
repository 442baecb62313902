package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * While pressed, the view sinks by [depth] dp and comes back up on release; the touch is not
 * consumed, so the view's click listener still runs.
 */
fun View.setPushEffect(depth: Float) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.translationY = DisplayMetricsHolder.instance.dpToPx(depth, v.context)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.translationY = 0f
        }
        false
    }
}
