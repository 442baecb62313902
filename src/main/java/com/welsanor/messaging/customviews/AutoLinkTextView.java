/*
 * Lets tapped ClickableSpans fire while long presses go up the view tree. On touch down over a
 * span it posts a LongPressRunnable for the system long-press timeout. On touch up it removes that
 * runnable and clicks the first span, but only if the runnable has not already fired. A cancel
 * event only removes the pending runnable. The runnable is created on first touch and reused; it
 * offers the long click to this view and then to each ancestor in turn until one handles it.
 */
package com.welsanor.messaging.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.rockerhieu.emojicon.EmojiconTextView;

import unnamed.Logger;

public final class AutoLinkTextView
extends EmojiconTextView {
    /**
     * Created on the first touch and reused for every later gesture; its fired flag is the only
     * state carried from touch down to touch up.
     */
    public LongPressRunnable longPressRunnable;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = this.getText();
        int action = event.getAction();
        if (this.longPressRunnable == null) {
            this.longPressRunnable = new LongPressRunnable((View)this);
        }
        // 0, 1 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_CANCEL. A cancel drops
        // any pending long press, and moves and other actions return false so the view does not
        // consume them.
        if (action != 1 && action != 0) {
            if (action != 3) return false;
            Logger.debug("cancel");
            this.removeCallbacks((Runnable)this.longPressRunnable);
            return false;
        }
        int rawX = (int)event.getX();
        int rawY = (int)event.getY();
        // Converts view coordinates to layout coordinates by subtracting the total padding and
        // adding the scroll. For example, a touch at x 50 with left padding 16 and scroll 0 gives
        // layout x 34.
        int paddedX = rawX - this.getTotalPaddingLeft();
        int paddedY = rawY - this.getTotalPaddingTop();
        int x = paddedX + this.getScrollX();
        Layout layout = this.getLayout();
        int line = layout.getLineForVertical(paddedY + this.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x);
        // Text that is not Spannable carries no spans, so the event is left unconsumed for other
        // handlers.
        if (!(text instanceof Spannable)) return false;
        // The zero-width range offset..offset returns the spans that cover the touched character
        // position.
        ClickableSpan[] links = ((Spannable)text).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) return false;
        // Resetting fired before posting means an earlier long press cannot suppress this tap.
        // Returning true claims the gesture, so the matching up event is delivered here.
        if (action == 0) {
            this.longPressRunnable.fired = false;
            this.postDelayed((Runnable)this.longPressRunnable, (long)ViewConfiguration.getLongPressTimeout());
            Logger.debug("Down");
            return true;
        }
        if (action != 1) return false;
        // An up that arrives before the long-press timeout removes the runnable, so the long press
        // never runs.
        this.removeCallbacks((Runnable)this.longPressRunnable);
        Logger.debug("up");
        // The long press has already been delivered, so the up is consumed without clicking the
        // link.
        if (this.longPressRunnable.fired) return true;
        // When spans overlap, only the first one returned at this offset is clicked.
        links[0].onClick((View)this);
        return true;
    }

    public AutoLinkTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AutoLinkTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // walks up the view hierarchy until some view handles the long click
    public static final class LongPressRunnable
    implements Runnable {
        public View view;
        boolean fired;

        public LongPressRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Set before any view handles the long press, so the following ACTION_UP skips the
            // click even if no view in the chain accepts the long click.
            this.fired = true;
            View current = this.view;
            boolean handled = current.performLongClick();
            do {
                if (handled) return;
                ViewParent parent = current.getParent();
                // The walk ends at the first parent that is not a View, such as the root of the
                // hierarchy.
                if (!(parent instanceof View)) return;
                current = (View)parent;
                handled = current.performLongClick();
            } while (true);
        }
    }

}
