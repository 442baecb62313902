/*
 * Shared constant state for tinted drawables: it holds the wrapped drawable's state, tint list and
 * mode, and builds a new TintDrawableV21 on API 21 and above or a TintDrawable below.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintDrawableState extends Drawable.ConstantState {
	public int changingFlags;
	public Drawable.ConstantState wrappedState;
	public ColorStateList tintList = null;
	public PorterDuff.Mode tintMode = TintDrawable.DEFAULT_TINT_MODE;

	public TintDrawableState(final TintDrawableState orig) {
		// A null original leaves the defaults, which are no tint list and the default tint mode;
		// otherwise the references are shared, not deep-copied.
		if (orig != null) {
			changingFlags = orig.changingFlags;
			wrappedState = orig.wrappedState;
			tintList = orig.tintList;
			tintMode = orig.tintMode;
		}
	}

	public boolean hasWrappedState() {
		return (wrappedState != null);
	}

	@Override
	public int getChangingConfigurations() {
		// Merges this state's own flags with those of the wrapped state, if any.
		return changingFlags | ((wrappedState != null) ? wrappedState.getChangingConfigurations() : 0);
	}

	@Override
	public Drawable newDrawable() {
		return this.newDrawable(null);
	}

	@Override
	public Drawable newDrawable(final Resources res) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new TintDrawableV21(this, res);
		}
		return new TintDrawable(this, res);
	}

}
