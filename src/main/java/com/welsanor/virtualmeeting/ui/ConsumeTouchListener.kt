/*
 * Swallows every touch event by reporting it handled, blocking the view's own touch handling.
 */
package com.welsanor.virtualmeeting.ui

import android.view.MotionEvent
import android.view.View

internal object ConsumeTouchListener : View.OnTouchListener {
  override fun onTouch(v: View?, event: MotionEvent?) = true
}
