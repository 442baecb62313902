/*
 * Reports every touch as unhandled, so the view handles touches normally.
 */
package com.welsanor.virtualmeeting.ui

import android.view.MotionEvent
import android.view.View

internal object PassThroughTouchListener : View.OnTouchListener {
  override fun onTouch(v: View?, event: MotionEvent?) = false
}
