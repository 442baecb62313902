package unnamed;

import android.content.Context;

/**
 * A system message (group event) kept in SystemMessageHelper's store. A chat message row refers to
 * it by its id (encode), and decode loads it back.
 */
public abstract class StoredSystemMessage {

    /** The stored id: unique per message and account. */
    public abstract String getId();

    public abstract String getDisplayText();

    public abstract void persist();

    public String encode() {
        return getId();
    }

    public static SystemMessage decode(Context context, String encoded) {
        return SystemMessage.loadMessage(context, encoded);
    }

    public static void onConversationDeleted(Context context, String user, String serverName) {
        SystemMessageHelper helper = new SystemMessageHelper(context);
        helper.open();
        helper.deleteConversation(ProfileStore.getSipUri(context), new Participant2(user, serverName));
        helper.close();
    }

    public static void onMessageDeleted(Context context, String messageId) {
        SystemMessageHelper helper = new SystemMessageHelper(context);
        helper.open();
        helper.deleteMessage(messageId + "@" + ProfileStore.getSipUri(context));
        helper.close();
    }
}
