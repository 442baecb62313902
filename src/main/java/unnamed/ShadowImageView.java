/*
 * Shows a filled circle in the constructor's color as the background, with a shadow. Where
 * elevation is supported it uses a plain oval plus elevation. Otherwise ShadowOval paints a
 * radial-gradient ring with a paint shadow layer, and the view pads and enlarges its measured size
 * by shadowRadius on each side. Animation start and end events go to an optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class ShadowImageView extends ImageView {

    public Animation.AnimationListener animationListener;
    public int shadowRadius;

    public ShadowImageView(Context context, int color) {
        super(context);

        final float density = this.getContext().getResources().getDisplayMetrics().density;

        // At density 2: xOffset 0, yOffset 3 (3.5 truncated), shadowRadius 7, elevation 8.
        int xOffset = (int) (0 * density);
        int yOffset = (int) (1.75f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable drawable;

        if (supportsElevation()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4f * density);
        } else {
            drawable = new ShapeDrawable(new ShadowOval(shadowRadius));
            // The software layer lets the paint's shadow layer be drawn for this shape.
            setLayerType(LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(shadowRadius, xOffset, yOffset, 0x1E000000);

            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }

        // In the older path, ShapeDrawable passes this paint to ShadowOval.draw for the inner
        // circle.
        drawable.getPaint().setColor(color);

        ViewCompat.setBackground(this, drawable);
    }

    public final boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!supportsElevation()) {
            // E.g. 40 by 40 measured with shadowRadius 7 becomes 54 by 54.
            setMeasuredDimension(
                    getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the current shape's paint; with any other background nothing changes, since
        // super is not called.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    public class ShadowOval extends OvalShape {

        public RadialGradient gradient;
        public Paint shadowPaint;

        public ShadowOval(int shadowRadius) {
            shadowPaint = new Paint();
            ShadowImageView.this.shadowRadius = shadowRadius;

            // The first gradient comes from the shape's current width; onResize rebuilds it when
            // the size changes.
            this.createGradient((int) rect().width());
        }

        public final void createGradient(int radius) {
            // Centered at half the width given, with radius shadowRadius, fading to transparent;
            // CLAMP holds the edge colors past that radius.
            gradient = new RadialGradient(radius / 2, radius / 2,
                    ShadowImageView.this.shadowRadius, new int[]{
                    0x3d000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);

            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = ShadowImageView.this.getWidth();
            final int viewHeight = ShadowImageView.this.getHeight();

            // The outer circle gets the gradient; the inner one is shrunk by shadowRadius so a
            // ring shows around it. E.g. width 54, radius 7: center x 27, radii 27 and 20.
            int x = (int) (viewWidth / 2);
            float y = viewHeight / 2;
            canvas.drawCircle(x, y, x, shadowPaint);

            canvas.drawCircle(x, y,
                    (int) (viewWidth / 2) - ShadowImageView.this.shadowRadius, paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            createGradient((int) width);
        }
    }
}
