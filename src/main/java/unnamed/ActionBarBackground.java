/*
 * Draws the backgrounds of the given ActionBarContainer by reading its fields on every call, so
 * changes to the container show up on the next draw. When l is set, only drawable k is drawn.
 * Otherwise i is drawn first, and then j is drawn over it when m is also set. getOutline makes the
 * same choice, so the outline comes from whichever drawable paints the base layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackground
        extends Drawable {

    public final ActionBarContainer actionBarContainer;

    public ActionBarBackground(ActionBarContainer actionBarContainer) {

        super();

        this.actionBarContainer = actionBarContainer;

    }

    @Override
    public void draw(Canvas canvas) {

        final ActionBarContainer actionBarContainer = this.actionBarContainer;

        // Either branch tolerates missing drawables: a null one is skipped, so the canvas may be
        // left untouched.
        if (actionBarContainer.l) {

            final Drawable d2 = actionBarContainer.k;

            if (d2 != null) {
                d2.draw(canvas);
            }

        } else {

            if (actionBarContainer.i != null) {
                actionBarContainer.i.draw(canvas);
            }

            if ((actionBarContainer.j != null) && actionBarContainer.m) {
                actionBarContainer.j.draw(canvas);
            }

        }

    }

    @Override
    public void getOutline(Outline outline) {

        final ActionBarContainer actionBarContainer = this.actionBarContainer;

        // Drawable j is never used for the outline, even when it is drawn on top of i.
        if (actionBarContainer.l) {

            if (actionBarContainer.k != null) {
                actionBarContainer.k.getOutline(outline);
            }

        } else if (actionBarContainer.i != null) {

            actionBarContainer.i.getOutline(outline);

        }

    }

    @Override
    public void setAlpha(int alpha) {
        // NOP.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // NOP.
    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN, so no opacity is promised to the framework.
        return 0;
    }

}
