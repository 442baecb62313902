package unnamed;

import android.content.Context;

/**
 * Removes an entry from the user's block list on the server (REST blocklist), then reloads the
 * stored block list.
 */
public final class UnblockManager {

    public interface UnblockCallback extends BlockManager.BlockCallback {
    }

    private UnblockManager() {
    }

    public static void unblock(Context context, BlockEntry entry, UnblockCallback callback) {
        BlockManager.send(context, ApiRequest.RequestType.BlockListDelete, entry, callback);
    }
}
