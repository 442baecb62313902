/*
 * Fragment that empties its contact map when its view is destroyed and reports attachment through
 * isAdded.
 */
package unnamed;

import java.util.HashMap;

public final class ContactCacheFragment extends InviteParticipantFragment {
    public HashMap contactCache;

    @Override
    public int getCustomThemeColor() {
        return 2131099709;
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = contactCache;
        // The map is never created here, so a null cache is skipped.
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
