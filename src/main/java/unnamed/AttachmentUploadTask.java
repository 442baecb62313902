/*
 * Uploads a local file to the server as a multipart HTTP POST and, if the upload succeeds, sends a
 * chat message that carries the file info over XMPP. The constructor runs on the caller's thread:
 * it builds the FileInfo and a Message2 with a fresh packet id, then saves the message and adds it
 * to the chat list before any upload starts. doInBackground joins a group room if one is needed,
 * uploads the file, reads the JSON reply, and sends the message in one of five ways depending on
 * the mode. It then updates the stored message and leaves any room it joined. Upload percentages
 * are kept in the MessagingManager unread-counts map under the message id and are announced with
 * "attachmentUpdate" local broadcasts. onPostExecute marks failures, removes that map entry and
 * empties the temp directory.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipChatWindowActivity;
import com.welsanor.messaging.crosssite.DomainManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Progress values are whole percentages computed in the entity listener, so they run from 0 up to
 * 100.
 */
public class AttachmentUploadTask extends AsyncTask<Void, Integer, Void> {

	public FrsipChatWindowActivity activity;
	public File file;
	public String recipient;
	/**
	 * The constructor overwrites this, using "[attachment]" when the given caption is empty; the
	 * result becomes both the stored body and every packet body.
	 */
	public String caption = "";
	public GroupChat groupChat;
	public boolean isGroup;
	public boolean isSecret;
	public boolean hasThumbnail;
	public FileInfo attachment;
	public Message2 message;
	public String packetId;
	/**
	 * Holds the server's error.reason text, which is appended to the failure toast; it stays empty
	 * for transport or status-code failures.
	 */
	public String errorMessage = "";
	public int statusCode;
	public long fileLength;
	public String domain = "";
	public String extra = "";

	/**
	 * When this is null, doInBackground returns at once and onPostExecute shows only the
	 * no-connection toast.
	 */
	public final XMPPConnection connection;

	public AttachmentUploadTask(File file, String recipient, XMPPConnection connection,
								FrsipChatWindowActivity activity, boolean isGroup,
								boolean hasThumbnail, boolean isSecret, GroupChat groupChat, int attachmentType, boolean attachPreview, String domain, String extra, String caption) {

		if (caption.isEmpty())
			this.caption = "[attachment]";
		else
			this.caption = caption;
		this.domain = domain;

		this.file = file;
		this.fileLength = file.length();
		this.connection = connection;
		this.recipient = recipient;
		this.isSecret = isSecret;
		this.activity = activity;
		this.isGroup = isGroup;
		this.hasThumbnail = hasThumbnail;
		this.groupChat = groupChat;
		// The FileInfo keeps an MD5 of the file name and a content hash, and it is the extension
		// later attached to every outgoing packet.
		this.attachment = new FileInfo(this.file, AppUtils.md5Hex(this.file.getName()), this.file.getName(), FileHasher.computeHash(this.file), fileLength, attachPreview, attachmentType);
		// This same id is set on every packet sent below, so the stored message and the sent
		// stanzas share one id.
		this.packetId = MessagingManager.getInstance().nextPacketId(activity);
		this.attachment.uploading = true;
		Date date = new Date(System.currentTimeMillis());
		this.extra = extra;
		message = new Message2(packetId, false,
				recipient, domain, date, attachment, true, extra);

		message.audioDuration = message.isDocument() ? FileUtil.getAudioDuration(activity, this.file) : "";
		message.body = this.caption;
		message.mucActualSender = isGroup ? MessagingManager.getInstance().getUsername(activity) : "";
		// hotlineAttachment is created here only when hasThumbnail is true; the hasThumbnail send
		// branch later reads its flag field.
		if (hasThumbnail) {
			message.hotlineAttachment = new Attachment(activity.hotlineId, 0, attachment);
		}
		// The message is saved and shown before the upload, so a failed upload marks this existing
		// row as failed instead of adding a new one.
		ChatMessageStore.getInstance(activity).saveMessage(message);
		activity.getChatAdapterLazy().addMessage(message);

	}

	@Override
	public void onPreExecute() {
		message.fileInfo.uploading = true;
		Intent intent = new Intent("attachmentUpdate");
		intent.putExtra("com.welsanor.hkbu.message.id", message.id);
		// Progress starts at 0 under the message id; onProgressUpdate compares against this entry
		// and receivers of the broadcast read it.
		MessagingManager.getInstance().getUnreadCounts().put(message.id, 0);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * Time of the last progress broadcast, used to limit broadcasts to about two per second.
	 */
	public long lastProgressTime = 0;

	@Override
	public Void doInBackground(Void... params) {
		if (connection == null) {
			return null;
		}

		// Set when the room is joined here, so it is left again at the end
		boolean discontinueMuc = false;
		// With no joined room supplied for a group send, the task joins the room itself with a
		// 120-second timeout and leaves it again at the end.
		if (isGroup && groupChat == null) {
			groupChat = new GroupChat();
			groupChat.id = recipient;
			String mucName = MessagingManager.getConferenceJid(activity, recipient);
			groupChat.muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(mucName);
			DiscussionHistory history = new DiscussionHistory();
			// A limit of 0 characters asks the room to replay no earlier messages on join.
			history.setMaxChars(0);

			try {
				groupChat.muc.join(MessagingManager.getInstance().getFullJid(activity), null, history, 120000l);
			} catch (XMPPException e) {
				e.printStackTrace();
				// An XMPPException ends the task before any upload; the two Smack exceptions below
				// only log, so the upload still runs.
				return null;
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			discontinueMuc = true;
		}

		// The request banner is logged before the URL is built.
		ServerRequest.prepare(ServerRequest.RequestType.AttachmentUpload, true);
		String uploadUrl = ServerRequest.buildUrl(activity, ServerRequest.RequestType.AttachmentUpload, null, null);

		// The flag starts false, so a non-200 status, a failure reply or any exception all end as
		// a failed upload.
		attachment.uploadSuccess = false;
		try {
			// The client is kept on the attachment so it can be shut down after the request,
			// whatever the outcome.
			attachment.httpClient = MessagingManager.getInstance().createHttpClient();
			HttpPost postRequest = new HttpPost(uploadUrl);
			String xappToken = MessagingManager.getInstance().getRequestManager().getToken();
			postRequest.setHeader("X-frSIP-App-Token", xappToken);
			postRequest.setHeader("User-Agent", ImageRequestManager.getUserAgent(activity));
			Logger.debug("Header: X-frSIP-App-Token: <hidden>", new Object[0]);
			Logger.debug("Header: User-Agent: " + ImageRequestManager.getUserAgent(activity), new Object[0]);

			// Example: if 250,000 of 1,000,000 bytes are written, the listener computes
			// 250000*100/1000000 = 25. The file length is the divisor, with attachment.data's
			// length used when file is null.
			ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
				@Override
				public void onProgress(long current) {

					attachment.bytesUploaded = current;
					File localFile = attachment.file;
					int progress = (int) (current * 100L / (localFile != null ? localFile.length() : attachment.data.length()));
					AttachmentUploadTask.this.publishProgress(progress);
				}
			});
			entity.addPart(new FormBodyPart("attachment", new FileBody(file)));
			postRequest.setEntity(entity);
			entity.getContentLength();
			HttpResponse response = attachment.httpClient.execute(postRequest);
			statusCode = response.getStatusLine().getStatusCode();
			// On 401 the cached token is cleared and a sign-out broadcast is sent; uploadSuccess
			// stays false, so the message is also marked failed.
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				// Toasts need a looper, so this one is shown on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessagingManager.getInstance().getApplication(), "Token is expired. Please sign in again.", Toast.LENGTH_LONG).show();
					}
				});
				MessagingManager.getInstance().getRequestManager().clearToken();
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
			} else if (statusCode == HttpStatus.SC_OK) {
				// Only the first line of the body is read. It must be a complete JSON object:
				// either success true with meta.fid and meta.thumbnail, or success false with
				// error.reason.
				BufferedReader r1 = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String line;
				try {
					line = r1.readLine();
				} finally {
					r1.close();
				}
				Logger.debug("Attachment response: " + line, new Object[0]);

				JSONTokener tokener = new JSONTokener(line);
				JSONObject json = new JSONObject(tokener);

				if (!json.getBoolean("success")) {
					errorMessage = json.getJSONObject("error").getString("reason");
					attachment.uploadSuccess = false;
					Logger.debug("Upload file result: " + errorMessage, new Object[0]);
				} else {
					attachment.uploadSuccess = true;
					json = json.getJSONObject("meta");
					attachment.fileId = json.getString("fid");
					attachment.hasThumbnail = json.getBoolean("thumbnail");
				}
			} else {
				Logger.debug("Upload file status code: " + statusCode, new Object[0]);
			}
		} catch (Exception e) {
			Logger.error("Exception on uploading file. " + e.getMessage());
		}

		ChatMessageStore store = ChatMessageStore.getInstance(activity);
		// Shutting down the connection manager releases the client's connections on every path.
		if (attachment.httpClient != null) {
			attachment.httpClient.getConnectionManager().shutdown();
		}
		attachment.httpClient = null;
		if (attachment.uploadSuccess) {
			try {
				String from = MessagingManager.getInstance().getBareJid(activity);

				// The branches are tried in this order: broadcasting, secret, hasThumbnail, group,
				// and then one-to-one.
				if (activity.isBroadcasting) {
					activity.sendBroadcastMessage(caption, attachment);
				} else if (isSecret) {
					message.hotlineAttachment = new Attachment(activity.hotlineId, 2, caption);
					message.hotlineAttachment.agentCaseId = activity.caseId;
					message.hotlineAttachment.recipientId = activity.recipientId;
					message.hotlineAttachment.bareJid = from;
					message.hotlineAttachment.fileInfo = attachment;
					activity.sendAttachmentPacket(message.hotlineAttachment);
				} else {
					if (hasThumbnail) {
						// The flag and the sender address come from the store, keyed by the
						// activity's hotlineId; the sender also replaces message.from before the
						// message is persisted.
						int type = store.getHotlineStatus(activity.hotlineId);
						message.hotlineAttachment.flag = type;
						String translateFrom = store.getHotlineSender(activity.hotlineId);
						message.from = (translateFrom);
						activity.sendAttachmentMessage(packetId, message.hotlineAttachment, translateFrom);
					} else if (isGroup) {
						String to = MessagingManager.getConferenceJid(activity, recipient);
						Message packet = new Message(to, org.jivesoftware.smack.packet.Message.Type.groupchat);
						DeliveryReceiptManager.addDeliveryReceiptRequest(packet);
						packet.setPacketID(packetId);
						packet.setBody(caption);
						packet.addExtension(attachment);
						if (extra != null && !extra.isEmpty()) {
							packet.addExtension(new ReplyExtension(extra));
						}

						// The group packet goes out only when a room object exists.
						if (groupChat != null && groupChat.muc != null) {
							ConnectionManager.getInstance(activity).sendPacket(packet, groupChat.muc);
						}
					} else {
						// One copy goes to our own account, one to the recipient
						Message packet = new Message(from, org.jivesoftware.smack.packet.Message.Type.chat);
						// Builds the recipient's full address from the recipient name and the
						// domain value for this task's domain.
						String translateFrom = this.recipient + "@" + DomainManager.Companion.getDomainValue(activity, domain);
						DeliveryReceiptManager.addDeliveryReceiptRequest(packet);
						packet.setPacketID(packetId);
						packet.setBody(caption);
						packet.addExtension(attachment);
						// Only the copy sent to our own account names the real recipient in this
						// extension.
						packet.addExtension(new OutgoingExtension(translateFrom));
						if (extra != null && !extra.isEmpty()) {
							packet.addExtension(new ReplyExtension(extra));
						}

						// isGroup is false in this branch, so no room is passed to sendPacket.
						ConnectionManager.getInstance(activity).sendPacket(packet, isGroup ? groupChat.muc : null);

						Message packet2 = new Message(translateFrom, org.jivesoftware.smack.packet.Message.Type.chat);
						DeliveryReceiptManager.addDeliveryReceiptRequest(packet2);
						packet2.setBody(caption);
						packet2.addExtension(attachment);
						packet2.setPacketID(packetId);
						if (extra != null && !extra.isEmpty()) {
							packet2.addExtension(new ReplyExtension(extra));
						}

						ConnectionManager.getInstance(activity).sendPacket(packet2, isGroup ? groupChat.muc : null);
					}
				}
			} catch (Throwable e) {
				Logger.error("Exception on sending attachment. " + e.getMessage());
				attachment.uploadSuccess = false;
			}

			// This persists the changes made above, such as from and hotlineAttachment.
			store.updateMessage(message);
		}

		// The room is left only when this task joined it; a room that was passed in stays joined.
		if (discontinueMuc) {
			try {
				groupChat.muc.leave();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		if (connection == null) {
			Toast.makeText(activity, activity.getText(R.string.no_connection_available), Toast.LENGTH_LONG).show();
			return;
		}

		// On failure the message is set to Failed in memory and in the store, the chat log is told
		// to refresh, and a toast shows the server reason if there is one.
		if (!attachment.uploadSuccess) {
			message.setState(Message2.MessageState.Failed.getCode());
			ChatMessageStore.getInstance(activity).markAsFailed(message.id);

			Intent f = new Intent("com.welsanor.messaging.chat.log.did.fetch");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(f);

			if (activity != null) {
				Toast.makeText(activity, activity.getString(R.string.unable_to_upload) + (!errorMessage.equals("") ? (" " + errorMessage) : ""), Toast.LENGTH_LONG).show();
			}
		}
		// These lines run whatever the result: they clear the uploading flag and remove the
		// progress entry.
		attachment.uploading = false;
		MessagingManager.getInstance().getUnreadCounts().remove(message.id);
		Intent intent1 = new Intent("attachmentDownloadFinished");
		LocalBroadcastManager.getInstance(MessagingManager.getInstance().getApplication()).sendBroadcast(intent1);

		// Every entry listFiles returns from the temp directory is deleted, not only this upload's
		// file.
		File dirTemp = FileUtil.getTempDir();
		if (dirTemp != null && dirTemp.listFiles() != null && dirTemp.listFiles().length > 0) {
			Logger.debug("Start dirTemp Files", new Object[0]);

			for (File file : dirTemp.listFiles()) {
				if (file != null && file.exists()) {
					Logger.debug("Delete file temp: " + file.getPath(), new Object[0]);
					file.delete();
				}
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		long now = System.currentTimeMillis();
		// A broadcast is sent if more than 500 ms have passed, or if 100% arrives while the stored
		// value is still below 100. Example: updates at 600 ms and then 800 ms send the first and
		// skip the second unless it reports 100.
		if (now - lastProgressTime > 500 || (values[0] >= 100 && MessagingManager.getInstance().getUnreadCounts().get(message.id) < 100)) {
			Logger.debug("Uploading file " + values[0], new Object[0]);
			lastProgressTime = now;
			Intent intent = new Intent("attachmentUpdate");
			intent.putExtra("com.welsanor.hkbu.message.id", message.id);
			MessagingManager.getInstance().getUnreadCounts().put(message.id, values[0]);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}
}
