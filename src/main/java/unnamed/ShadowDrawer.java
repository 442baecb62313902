/*
 * Draws soft shadows: corners as arcs filled with a radial gradient and edges as rectangles filled
 * with a linear gradient. Both draw under a caller-supplied matrix. Both also change the RectF
 * they are given, so callers must pass a rectangle they can spare. Gradient colors and positions
 * are written into static arrays shared by every instance just before each shader is built.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import androidx.core.graphics.ColorUtils;

/**
 * Draws shadow edges and corners with gradient paints.
 */
public class ShadowDrawer {

	public final Path shadowPath;

	public int shadowColor;
	public int transparentColor;
	public int midColor;

	public final Paint cornerPaint;
	public final Paint fillPaint;
	public final Paint edgePaint;

	public ShadowDrawer() {
		this(Color.BLACK); // default shadow color
	}

	public ShadowDrawer(int shadowColor) {
		shadowPath = new Path();
		setColors(shadowColor);
		cornerPaint = new Paint(Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		fillPaint = new Paint();
		fillPaint.setColor(this.shadowColor);
		// Copies the corner paint, so the edge paint is also dithered and uses fill style.
		edgePaint = new Paint(cornerPaint);
	}

	/**
	 * Derives three shades of one color by alpha alone: 68 at the shadow edge, 20 in the middle
	 * and 0 where it fades out.
	 */
	public void setColors(int shadowColor) {
		this.shadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
		this.midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
		this.transparentColor = ColorUtils.setAlphaComponent(shadowColor, 0);
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public static final int[] radialColors = new int[4];

	public static final float[] radialPositions = new float[]{0f, 0f, .5f, 1f};
	public static final int[] gradientColors = new int[3];

	public static final float[] gradientPositions = new float[]{0f, .5f, 1f};
	// Draws a corner shadow as an arc filled with a radial gradient
	public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int cornerCornerRadius,
													float startAngle, float sweepAngle) {
		// A negative sweep draws the gradient reversed over the whole wedge, without insetting or
		// clipping.
		final boolean drawRadial = sweepAngle < 0;
		final Path shadowPath = this.shadowPath;
		if (drawRadial) {
			radialColors[0] = 0;
			radialColors[1] = transparentColor;
			radialColors[2] = midColor;
			radialColors[3] = shadowColor;
		} else {
			shadowPath.rewind();
			shadowPath.moveTo(bounds.centerX(), bounds.centerY());
			shadowPath.arcTo(bounds, startAngle, sweepAngle);
			shadowPath.close();

			// Grows the bounds outward by the radius after the wedge path was taken from the
			// original bounds, so clipping that wedge leaves only the ring outside it.
			float cornerInset = -cornerCornerRadius;
			bounds.inset(cornerInset, cornerInset);

			radialColors[0] = 0;
			radialColors[1] = shadowColor;
			radialColors[2] = midColor;
			radialColors[3] = transparentColor;
		}

		// The gradient changes color between radius - cornerRadius and the outer edge. For
		// example, bounds 20 wide with radius 10 grow to 40 wide, so stop = 1 - 10/20 = 0.5 and
		// the middle stop is 0.75.
		float stop = 1 - ((float) cornerCornerRadius / (bounds.width() / 2f));
		radialPositions[1] = stop;
		radialPositions[2] = stop + ((1f - stop) / 2f);
		cornerPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), bounds.width() / 2f,
				radialColors, radialPositions, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.concat(matrix);
		if (!drawRadial) {
			canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
			canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
		} else {
			canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
		}
		canvas.restore();
	}


	// Draws an edge shadow as a rectangle filled with a linear gradient
	public void drawEdge(Canvas canvas, Matrix matrix,
														RectF bounds, int size) {
		// Moves the top up by size and leaves the bottom where it was; for example, top 10, bottom
		// 20 and size 5 become top 5, bottom 20.
		bounds.bottom += size;
		bounds.offset(0, -size);

		gradientColors[0] = transparentColor;
		gradientColors[1] = midColor;
		gradientColors[2] = shadowColor;

		// The gradient runs vertically, from transparent at the top to the full shadow color at
		// the bottom.
		edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
				gradientColors, gradientPositions, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.concat(matrix);
		canvas.drawRect(bounds, edgePaint);
		canvas.restore();
	}

}
