package unnamed;

import android.content.Context;

/**
 * Brings one group chat up to date after the server announced a change to it ("updateIMGroup"):
 * the stored group is joined again, which reloads its name, members and messages.
 */
public final class GroupInfoFetcher {

    public static final GroupInfoFetcher Companion = new GroupInfoFetcher();

    public void fetch(Context context, String roomId, SyncCallback callback) {
        for (GroupChat group : ChatMessageStore.getInstance(context).getAllMucs()) {
            if (group.getRoomId(context).equals(roomId)) {
                MessagingManager.getInstance().runGroupTask(context, group);
                SyncCallback.success(callback);
                return;
            }
        }
        SyncCallback.failure(callback, "No stored group " + roomId);
    }
}
