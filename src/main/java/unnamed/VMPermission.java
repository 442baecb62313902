package unnamed;

import android.content.Context;

/**
 * Whether the user may change virtual meetings: the same rule that lets the meeting list offer
 * adding a meeting (FeatureChecker.canAddMeeting).
 */
public final class VMPermission {

    private VMPermission() {
    }

    public static boolean canEdit(Context context) {
        return FeatureChecker.canAddMeeting(context);
    }

    public static boolean canDelete(Context context) {
        return FeatureChecker.canAddMeeting(context);
    }
}
