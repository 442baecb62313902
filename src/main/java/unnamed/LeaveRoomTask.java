/*
 * Asks the chat server to remove the user's JID from a group chat room, then leaves the room
 * locally. onPreExecute shows a non-cancelable spinner, and doInBackground posts a multipart form
 * with the action removeGroupChatJID, the account credentials, the JID and the room id, then reads
 * a JSON success flag. onPostExecute hides the spinner and broadcasts the room id with that flag.
 * The success field carries the outcome from the background thread to onPostExecute.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

public class LeaveRoomTask extends AsyncTask<Void, Void, Void> {

	public Context context;
	public String roomId;
	public FrsipGroupDetailPageActivity activity;
	public ProgressDialog progressDialog;
	/**
	 * False unless the server's JSON reports success; any exception in doInBackground resets it to
	 * false.
	 */
	public boolean success;
	public GroupChat chatSession;
	

	public LeaveRoomTask(Context context, String roomId, FrsipGroupDetailPageActivity activity) {
		super();
		this.context = context;
		this.roomId = roomId;
		this.activity = activity;
		// The activity must be non-null here, since its room is read at once; the local leave
		// later uses this captured session.
		this.chatSession = activity.room;
	}

	@Override
	public Void doInBackground(Void... params) {

		String address = "https://" + AccountUtils.getAddress(context) + "/im/api_HTTP.php";
		try {
			// the app's client for its multipart posts, which trusts the server certificate the user accepted (as the
			// platform's default socket factory, which the app sets, does on a device)
			HttpClient httpclient = MessagingManager.getInstance().createHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			// Milliseconds for both connect and read: 1000 * 1000 = 1,000,000 ms, about 16.7
			// minutes.
			int timeout = 1000 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			HttpPost httpPost = new HttpPost(address);
			ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {

				@Override
				public void onProgress(long arg0) {
				}
			});

			Charset chars = Charset.forName("UTF-8");
			multipartEntity.addPart(new FormBodyPart("action", new StringBody("removeGroupChatJID", chars)));
			multipartEntity.addPart(new FormBodyPart("username", new StringBody(AccountUtils.getUsername(context), chars)));
			multipartEntity.addPart(new FormBodyPart("password", new StringBody(AccountUtils.getPassword(context), chars)));
			multipartEntity.addPart(new FormBodyPart("jid", new StringBody("[\"" + MessagingManager.getInstance().getValidJid(context) + "\"]", chars)));
			multipartEntity.addPart(new FormBodyPart("muc_room", new StringBody(roomId, chars)));
			httpPost.setEntity(multipartEntity);

			HttpResponse response = httpclient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only a 200 response is parsed; any other status leaves success as it was, false for
			// a fresh task.
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				JSONTokener tokener = new JSONTokener(responseBody.toString());
				JSONObject jobject = new JSONObject(tokener);
				success = jobject.getBoolean("success");
				// The room is left locally only after the server confirms and only if a live room
				// session exists; without one, success stays true and is still broadcast.
				if (success && chatSession != null && chatSession.muc != null) {
					chatSession.muc.leave();

					// send a message of type normal after leaving the room
					Message msg = new Message(
							MessagingManager.getInstance().getBareJid(context),
							Message.Type.normal);
					MessagingManager
							.getXmppConnection(context).sendPacket(msg);

					// Reached only if the leave and the send did not throw; otherwise the room
					// stays in the store.
					ChatMessageStore store = ChatMessageStore.getInstance(context);
					store.removeMuc(chatSession);

				}
			}
		} catch (Throwable e) {
			// Catching Throwable turns a bad JSON body, a missing key or a network error into a
			// failed result instead of a crash.
			success = false;
			Logger.error(e, "Thowable occured ");
		}
		return null;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Please wait...");
			// The user cannot dismiss the spinner while the request is running.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onPostExecute(Void result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Sent whether or not the leave succeeded, through LocalBroadcastManager, so only
		// receivers in this app see it.
		Intent intent = new Intent("com.welsanor.hkbu.broadcast.did.leave.room");
		intent.putExtra("com.welsanor.hkbu.broadcast.key.room.id", roomId);
		intent.putExtra("com.welsanor.hkbu.broadcast.key.success", success);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
