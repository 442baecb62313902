/*
 * A thin subclass of the base participants screen that overrides its theme colour, adapter factory
 * and attachment check.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.welsanor.meetMe.R;

import java.util.ArrayList;

/**
 * The app's participants list, in its primary colour; selected rows are tinted with it.
 */
public final class AppParticipantsFragment extends ParticipantsFragment {
    @Override
    public int getThemeResId() {
        return R.color.primary;
    }

    @Override
    public ParticipantsAdapter createAdapter(Context context, ArrayList<Participant> participants, ParticipantsAdapter.ParticipantsAdapterListener listener) {
        // The theme colour from the base, given an alpha of 0x40 (64 of 255, about a quarter
        // opaque), so selected rows stay readable under the tint.
        int selectedColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, getThemeColor()), 0x40);
        return new ParticipantsAdapter(context, participants, listener, selectedColor);
    }

    @Override
    public boolean isAttached() {
        // Added but with no view, as after onDestroyView, still counts as not attached.
        return isAdded() && getView() != null;
    }
}
