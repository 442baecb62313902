/*
 * A draggable image button that follows a horizontal finger drag toward a center position and
 * reports the result through a CallScreenCallbacks listener. The listener, center position and
 * direction must be set before the first touch, because the touch handler calls the listener
 * without a null check and builds its threshold from centerPos. A release past the threshold
 * reports onVideoToggled. A release short of it snaps the button back to its recorded start and
 * shows the arrows again.
 */
package com.welsanor.call;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.CallScreenCallbacks;

public class SwipeButton extends AppCompatImageView {
    /**
     * Difference between the view's x and the finger's raw x at touch-down. Adding the current raw
     * x to it keeps the grab point under the finger while dragging.
     */
    public float touchOffsetX;
    public float downRawX;
    /**
     * Raw screen x the finger must cross to complete the swipe, recomputed at each touch-down from
     * centerPos and the view width.
     */
    public float thresholdX;
    public boolean rightToLeft;
    public float centerPos;
    /**
     * Position the button snaps back to: set from getLeft() when the window gains focus, then
     * overwritten with getX() at each touch-down.
     */
    public float startX;
    public CallScreenCallbacks listener;

    public SwipeButton(Context context) {
        super(context);
        init();
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Every constructor routes here, so all inflation paths attach the same drag handler.
        setOnTouchListener(getTouchListener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Seeds the return position from the laid-out left edge each time the window regains
            // focus, before any touch has recorded one.
            startX = getLeft();
        }
    }

    // Moves the button back to its start position after a delay
    public void restorePosition() {
        // Does nothing while startX is 0. Otherwise the Handler runs setX on the calling thread's
        // looper 3000 ms later.
        if (startX != 0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setX(startX);
                }
            }, 3000);
    }

    public void setCenterPos(float centerPos) {
        this.centerPos = centerPos;
    }

    public void setOnDetectCallEventListener(CallScreenCallbacks listener) {
        this.listener = listener;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    private View.OnTouchListener getTouchListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // setArrowsVisible(false) fires on the down event and on every move. It
                        // gets true only when the finger is released short of the threshold.
                        listener.setArrowsVisible(false);
                        // Example: a button at x 300 touched at raw x 350 gives an offset of -50,
                        // so a move to raw x 330 places the button at 280.
                        touchOffsetX = v.getX() - event.getRawX();
                        downRawX = event.getRawX();

                        // The swipe counts as done once the button's middle passes the center position
                        if (rightToLeft) {
                            // With centerPos 540 and a 120 px wide button, the threshold is 480
                            // here and 600 in the other branch. The integer division drops half a
                            // pixel on odd widths.
                            thresholdX = centerPos - v.getWidth() / 2;
                        } else {
                            thresholdX = centerPos + v.getWidth() / 2;
                        }

                        // Recording the origin here makes a later snap-back return to where this
                        // drag began.
                        startX = v.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        listener.setArrowsVisible(false);
                        if (rightToLeft) {
                            // Follows only rightward motion (raw x above the down point) while the
                            // finger stays left of the threshold. At or beyond the threshold the
                            // button stays put.
                            if (event.getRawX() < thresholdX && event.getRawX() - downRawX > 0) {
                                // setDuration(0) applies the move immediately, so the button
                                // tracks the finger.
                                v.animate().x(touchOffsetX + event.getRawX()).setDuration(0).start();
                            } else if (event.getRawX() > thresholdX) {

                            } else if (event.getRawX() == thresholdX) {

                            }

                        } else {
                            // Follows leftward moves while the finger stays right of the
                            // threshold. At or past the threshold, onVideoToggled(false) is
                            // reported on every move event, so it can fire many times.
                            if (event.getRawX() > thresholdX && downRawX - event.getRawX() > 0) {
                                v.animate().x(touchOffsetX + event.getRawX()).setDuration(0).start();
                            } else if (event.getRawX() < thresholdX) {
                                listener.onVideoToggled(false);
                            } else if (event.getRawX() == thresholdX) {
                                listener.onVideoToggled(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (rightToLeft) {
                            // In this mode, completion is a release right of the threshold and
                            // reports true. The other direction reports false for its completion.
                            if (event.getRawX() > thresholdX) {
                                listener.onVideoToggled(true);
                            } else {
                                v.animate().x(startX).setDuration(0).start();
                                listener.setArrowsVisible(true);
                            }
                        } else {
                            if (event.getRawX() < thresholdX) {
                                listener.onVideoToggled(false);
                            } else {
                                // Translate the image back
                                v.animate().x(startX).setDuration(0).start();
                                listener.setArrowsVisible(true);
                            }
                        }
                        break;
                    default:
                        // Other actions, including ACTION_CANCEL, go unconsumed and leave the
                        // button's position and the arrows as they are.
                        return false;
                }
                return true;
            }
        };
    }
}
