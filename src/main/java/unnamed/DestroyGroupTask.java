/*
 * Destroys the room off the main thread and does the local cleanup on the main thread afterwards,
 * only when the server accepted the destroy. doInBackground returns false when there is no
 * authenticated connection or the request fails, and onPostExecute then shows a toast and leaves
 * the group, the stores and the screen as they were.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welsanor.messaging.R;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * Destroys a group chat room on the XMPP server (owner only), then drops the group from the
 * session and the local store and closes the group screen with the same result as a delete.
 */
public class DestroyGroupTask extends AsyncTask<Void, Void, Boolean> {

    public final Context context;
    public final GroupChat room;
    public final Activity activity;

    public DestroyGroupTask(Context context, GroupChat room, Activity activity) {
        // The application context serves the toast and the stores; the activity is held separately
        // to set the result and finish.
        this.context = context.getApplicationContext();
        this.room = room;
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        XMPPConnection connection = MessagingManager.getConnection(context);
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        // Uses the MultiUserChat already attached to the room if there is one, else gets one for
        // the room's JID from the connection's manager.
        MultiUserChat muc = room.muc != null ? room.muc
                : MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(room.getJid(context));
        try {
            // Null reason and null alternate room: the room is destroyed without sending members
            // elsewhere.
            muc.destroy(null, null);
            return true;
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException
                | SmackException.NotConnectedException e) {
            Logger.error("Destroying room %s failed: %s", room.getJid(context), e.toString());
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean destroyed) {
        if (!destroyed) {
            Toast.makeText(context, R.string.destroy_group_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // The group is removed from the messaging session and the local store before the screen is
        // closed.
        MessagingManager.getInstance().removeGroupChat(room);
        MessagingManager.getInstance().clearGroupChat(context, room.id, room.serverName);
        ChatMessageStore.getInstance(context).removeMuc(room);
        activity.setResult(133123);
        activity.finish();
    }
}
