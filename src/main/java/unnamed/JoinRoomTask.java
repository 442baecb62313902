/*
 * Joins an XMPP multi-user chat room on a background thread and reports whether the join should be
 * retried. doInBackground needs a connected XMPPConnection and a full JID. It refuses any room
 * that is in roomJidsToLeave or for which isRoomNotificationOn is true. Otherwise it joins with no
 * history and a 120 s timeout, then records the outcome in MessagingManager's maps. When the
 * result is true, onPostExecute passes the room back to runGroupTask. start runs the task on a
 * shared thread pool.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import kotlin.jvm.internal.Intrinsics;

public final class JoinRoomTask extends AsyncTask<Void, Void, Boolean> {

    public final Context context;
    public final GroupChat chatRoom;
    /**
     * Holds the JIDs of rooms that were left. A room whose JID is in this list is never joined by
     * this task.
     */
    public final ArrayList<String> roomJidsToLeave;

    public JoinRoomTask(Context context, GroupChat chatRoom, ArrayList<String> roomJidToLeave) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(chatRoom, "chatRoom");
        Intrinsics.checkParameterIsNotNull(roomJidToLeave, "roomJidToLeave");
        this.context = context;
        this.chatRoom = chatRoom;
        this.roomJidsToLeave = roomJidToLeave;
    }

    @Override
    public Boolean doInBackground(Void ... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        // All three flags start false. Only a NoResponseException sets shouldRetry, and result
        // becomes true only in the final check.
        boolean result = false;
        boolean shouldRetry = result;
        boolean joined = result;
        XMPPConnection xmppConnection = MessagingManager.getXmppConnection(this.context);
        if(xmppConnection != null && xmppConnection.isConnected() && MessagingManager.getInstance().getFullJid(this.context) != null) {
        	// Returning false at this point means onPostExecute will not schedule a retry.
        	if (this.roomJidsToLeave.contains(this.chatRoom.getJid(this.context)) ||
					MessagingManager.getInstance().isRoomNotificationOn(this.context,
							this.chatRoom)) {
                Logger.warn("Trying to join a left room");
                return false;
			}
            String selfFullJID = MessagingManager.getInstance().getFullJid(this.context);
            Logger.debug("joining " + this.chatRoom.getJid(this.context) + ", " + this.chatRoom.name + ", " + this
					.chatRoom.getJid(this.context) + ", " + selfFullJID, new Object[0]);
            if(this.chatRoom.participants != null) {
                Logger.debug("participants: " + this.chatRoom.participants.size(), new Object[0]);
            }

            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(xmppConnection);
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(this.chatRoom.getJid(this.context));
            // The MultiUserChat is set on the room before the join, so chatRoom.muc stays set even
            // if the join then fails.
            this.chatRoom.muc = multiUserChat;
            DiscussionHistory history = new DiscussionHistory();
            // Zero characters asks the room to send no past messages when the join completes.
            history.setMaxChars(0);
			Intrinsics.checkExpressionValueIsNotNull(selfFullJID, "selfFullJID");
			if (!(selfFullJID.length() == 0)) {
				try {
					// The full JID is used as the nickname, with no password and a 120000 ms reply
					// timeout.
					this.chatRoom.muc.join(selfFullJID, (String) null, history,
							120000);
					Logger.info("Successfully joined MultiUserChat: " + this.chatRoom.getJid(this.context) + " / " +
							"Name: " + this.chatRoom.name);
					joined = true;
					MessagingManager messaging = MessagingManager.getInstance();
					Intrinsics.checkExpressionValueIsNotNull(messaging, "Messaging.getInstance()");
					Map groupJoinedMap = messaging.getJoinedRooms();
					Intrinsics.checkExpressionValueIsNotNull(groupJoinedMap, "Messaging.getInstance().groupJoinedMap");
					// Both the key and the value are the room JID.
					groupJoinedMap.put(this.chatRoom.getJid(this.context), this.chatRoom.getJid(this.context));
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
					Logger.error("Got NoResponseException when joining the MultiUserChat. Will retry");
					shouldRetry = true;
				} catch (SmackException.NotConnectedException e) {
					// This outcome is not retried, because shouldRetry stays false.
					e.printStackTrace();
					Logger.error("Got NotConnectedException when joining the MultiUserChat.");
				} catch (XMPPException.XMPPErrorException e) {
					e.printStackTrace();
					Logger.error("Got XMPPErrorException when joining the MultiUserChat. " + e
							.getXMPPError().toString());
				}
				MessagingManager messaging = MessagingManager.getInstance();
				Intrinsics.checkExpressionValueIsNotNull(messaging, "Messaging.getInstance()");
				Map mucMap = messaging.getMucChats();
				Intrinsics.checkExpressionValueIsNotNull(mucMap, "Messaging.getInstance().mucMap");
				// This runs after a success or any of the three caught exceptions, so the muc map
				// holds the MultiUserChat even when the join failed.
				mucMap.put(this.chatRoom.getJid(this.context), multiUserChat);
			}
        } else {
            Logger.warn("WARNING***: ! (connection != null && connection.isConnected())");
        }

        // Only a join that timed out without response is worth retrying
        if(!joined && shouldRetry) {
            result = true;
        }

        return Boolean.valueOf(result);
    }

    @Override
    public void onPostExecute(Boolean shouldRetry) {
        super.onPostExecute(shouldRetry);
		// areEqual also accepts a null Boolean, so only an explicit true triggers runGroupTask
		// with the same context and room.
		if (Intrinsics.areEqual(shouldRetry, true)) {
			Logger.debug("retrying to join chat room " + this.chatRoom.name, new Object[0]);
			MessagingManager.getInstance().runGroupTask(this.context, this.chatRoom);
        }
    }

    public final void start() {
        // Runs on AsyncTaskExecutors.THREAD_POOL_EXECUTOR instead of AsyncTask's default serial executor.
        this.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, new Void[0]);
    }

}
