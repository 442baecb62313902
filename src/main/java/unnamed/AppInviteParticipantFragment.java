package unnamed;

import com.welsanor.meetMe.R;

/**
 * The app's invite dialog, in its primary colour.
 */
public final class AppInviteParticipantFragment extends InviteParticipantFragment {
    @Override
    public int getCustomThemeColor() {
        return R.color.primary;
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }
}
