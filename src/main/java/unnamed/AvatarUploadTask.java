/*
 * Uploads an image file in the background as the new avatar of a user or a group, then updates the
 * app to match. onPreExecute shows a spinner on the UI thread. doInBackground sends the file as a
 * multipart POST to the group or user avatar endpoint and sets uploadSucceeded from the JSON
 * reply. onPostExecute reads that flag once the upload has finished: on success it refreshes the
 * avatar and broadcasts the change, and on failure it shows a toast. When the task was started
 * from the group detail screen with a group object, a successful upload also sends a group chat
 * stanza and stores a matching system message.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;
import com.welsanor.messaging.crosssite.DomainManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.FormBodyPart;

public class AvatarUploadTask extends AsyncTask<Void, Void, Void> {

    public File avatarFile;
    public String target;
    public Activity activity;
    public ProgressDialog progressDialog;
    /**
     * Written only by doInBackground and read by onPostExecute. It stays false on a non-2xx
     * status, on any exception, and when the reply's "success" is false.
     */
    public boolean uploadSucceeded;
    /**
     * Chooses the endpoint: group avatars are keyed by unique_id and user avatars by username,
     * both taken from identifier.
     */
    public boolean isGroupAvatar;
    public String identifier;
    /**
     * Set only by the group constructor. When it is null, the group branch sends identifier as
     * given and onPostExecute skips the chat stanza and system message.
     */
    public GroupChat groupInfo;

    /**
     * The caller picks the kind of avatar, and groupInfo stays null, so a group upload started
     * here sends no chat notice. Only the first string of imagePath is used as the file path.
     */
    public AvatarUploadTask(Activity activity, StringHolder imagePath, String target,boolean isGroupAvatar,String identifier) {
        this.avatarFile = new File(imagePath.getFirst());
        this.target = target;
        this.activity = activity;
        this.isGroupAvatar = isGroupAvatar;
        this.identifier = identifier;
    }
    /**
     * Always a group upload. identifier is the group's id, and the group object later supplies its
     * qualified id, JID and server name.
     */
    public AvatarUploadTask(Activity activity, StringHolder imagePath, String target,GroupChat groupInfo) {
        this.avatarFile = new File(imagePath.getFirst());
        this.target = target;
        this.activity = activity;
        this.isGroupAvatar = true;
        this.identifier = groupInfo.id;
        this.groupInfo = groupInfo;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            if(isGroupAvatar){
                // The group's qualified id replaces the raw identifier whenever the group object
                // is known.
                String uniqueId = identifier;
                if(groupInfo != null)
                    uniqueId = groupInfo.getQualifiedId(activity);
                HashMap<String, String> getParams = new HashMap<>();
                getParams.put("unique_id", uniqueId);
                // In both branches, prepare is called for the request type before buildUrl builds
                // its URL.
                ServerRequest.prepare(ServerRequest.RequestType.GroupAvatarUpdate, true);
                String uploadObjectUrl = ServerRequest.buildUrl(activity, ServerRequest.RequestType.GroupAvatarUpdate, null, getParams);
                DefaultHttpClient httpClient = MessagingManager.getInstance().createHttpClient();
                HttpPost httpPost = new HttpPost(uploadObjectUrl);
                String token = MessagingManager.getInstance().getRequestManager().getToken();
                httpPost.setHeader("X-frSIP-App-Token", token);
                httpPost.setHeader("User-Agent", ImageRequestManager.getUserAgent(activity));
                Logger.log("Header: X-frSIP-App-Token: <hidden>");
                Logger.log("Header: User-Agent: " + ImageRequestManager.getUserAgent(activity));


                ProgressMultipartEntity multiPartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long num) {
                    }
                });


                // The file travels as the single multipart part named change_avatar.
                multiPartEntity.addPart(new FormBodyPart("change_avatar", new FileBody(avatarFile)));
                httpPost.setEntity(multiPartEntity);
                multiPartEntity.getContentLength();


                HttpResponse response = httpClient.execute(httpPost);
                int responseCode = response.getStatusLine().getStatusCode();
                Logger.log("Status is : " + response.getStatusLine().getReasonPhrase());
                // Any status outside 200–299 leaves uploadSucceeded false, and the body is not
                // read.
                if (responseCode < 200 || responseCode >= 300) {
                    //代表返回了一个 error了
                } else {
                    // Only the first line of the body is read and parsed, so the reply is expected
                    // as one line of JSON such as {"success":true}.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    String json;
                    try {
                        json = reader.readLine();
                    } finally {
                        // The reader is closed and the client's connection manager shut down even
                        // if readLine throws.
                        reader.close();
                        httpClient.getConnectionManager().shutdown();
                    }


                    Logger.log("Attachment response: " + json);

                    Logger.log("json is " + json);
                    JSONTokener tokener = new JSONTokener(json);
                    JSONObject finalResult = new JSONObject(tokener);
                    // getBoolean throws if "success" is absent or not a boolean, and the catch
                    // below then leaves the flag false.
                    uploadSucceeded = finalResult.getBoolean("success");

                }
            }else{
                HashMap<String, String> getParams = new HashMap<>();
                getParams.put("username", identifier);
                ServerRequest.prepare(ServerRequest.RequestType.UserAvatarUpdate, true);
                String uploadObjectUrl = ServerRequest.buildUrl(activity, ServerRequest.RequestType.UserAvatarUpdate, null, getParams);
                DefaultHttpClient httpClient = MessagingManager.getInstance().createHttpClient();
                HttpPost httpPost = new HttpPost(uploadObjectUrl);
                String token = MessagingManager.getInstance().getRequestManager().getToken();
                httpPost.setHeader("X-frSIP-App-Token", token);
                httpPost.setHeader("User-Agent", ImageRequestManager.getUserAgent(activity));
                Logger.log("Header: X-frSIP-App-Token: <hidden>");
                Logger.log("Header: User-Agent: " + ImageRequestManager.getUserAgent(activity));


                ProgressMultipartEntity multiPartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long num) {
                    }
                });


                multiPartEntity.addPart(new FormBodyPart("change_avatar", new FileBody(avatarFile)));
                httpPost.setEntity(multiPartEntity);
                multiPartEntity.getContentLength();


                HttpResponse response = httpClient.execute(httpPost);
                int responseCode = response.getStatusLine().getStatusCode();
                Logger.log("Status is : " + response.getStatusLine().getReasonPhrase());
                if (responseCode < 200 || responseCode >= 300) {
                    // A 401 is handled as an expired session: the user is told, the stored token
                    // is cleared and an automatic sign-out broadcast is sent.
                    if (responseCode == 401) {
                        final Context appContext = MessagingManager.getInstance().getApplication();
                        // Toasts need a looper, so show it on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContext, "Token is expired. Please sign in again.", Toast.LENGTH_LONG).show();
                            }
                        });
                        // The token is cleared right away on this background thread, while the
                        // toast only runs later on the main thread.
                        MessagingManager.getInstance().getRequestManager().clearToken();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
                    }

                } else {
                    // Parsed the same way as in the group branch: only the first line of the body
                    // is read as JSON.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    String json;
                    try {
                        json = reader.readLine();
                    } finally {
                        reader.close();
                        httpClient.getConnectionManager().shutdown();
                    }


                    Logger.log("Attachment response: " + json);

                    Logger.log("json is " + json);
                    JSONTokener tokener = new JSONTokener(json);
                    JSONObject finalResult = new JSONObject(tokener);
                    uploadSucceeded = finalResult.getBoolean("success");

                }
            }
        } catch (Throwable e) {
            // Catching Throwable turns every failure, errors included, into a log entry and a
            // false uploadSucceeded; nothing is rethrown out of the task.
            Logger.error(e, "Throwable occured");
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // With no activity no dialog is created, so progressDialog stays null and onPostExecute
        // skips the dismiss.
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getString(R.string.uploading));
            progressDialog.show();
        }
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The dialog is dismissed only while it is showing and its activity is not finishing. A
        // null activity never reaches the last check, because progressDialog is then null.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }

        if (uploadSucceeded) {
            // The local file is decoded once here, and the bitmap is used only for the group
            // screen's icon below.
            Bitmap bitmap = BitmapLoader.decodeFile(avatarFile, 0, 0);
            AvatarLoader.load(activity, identifier, null);
            // This path needs both the group detail activity and a group object, so only tasks
            // built with the group constructor from that screen reach it.
            if(activity != null && activity instanceof FrsipGroupDetailPageActivity && groupInfo != null){
                AvatarExtension extension = new AvatarExtension();
                String toAddress = groupInfo.getJid(activity);
                // The group chat message goes to the group's JID and carries the avatar extension.
                Stanza message = new Message(toAddress, Message.Type.groupchat);
                message.addExtension(extension);
                String localSiteServer = DomainManager.Companion.resolveLocalServerName(activity);
                // The cross-site extension is added only when the local server name resolves to a
                // non-empty string.
                if(!localSiteServer.isEmpty()){
                    CrossSiteExtension crossSiteExtension = new CrossSiteExtension(localSiteServer);
                    message.addExtension(crossSiteExtension);
                }
                // The stanza id is set before sending and reused as the id of the stored message
                // and its system message, so the local record matches the sent stanza.
                message.setStanzaId(MessagingManager.getInstance().nextPacketId(activity));
                ConnectionManager.getInstance(activity).sendStanza(message, null);
                // The stored message's date comes from the extension's own timestamp, not from the
                // current time.
                Message2 newMessage = new Message2(message.getStanzaId(),false,groupInfo.id,groupInfo.serverName,new Date(extension.timestamp),null,true,"");
                SystemMessage systemMessage = new SystemMessage(activity, message.getStanzaId(), new Participant2(groupInfo.id, groupInfo.serverName), 6, Participant2.getSelf(activity));
                newMessage.systemMessage = systemMessage;
                newMessage.owner = MessagingManager.getInstance().getValidJid(activity);

                // The message is saved before the broadcast, so receivers that look up the message
                // id find it in the store.
                ChatMessageStore.getInstance(activity).saveMessage(newMessage);
                Intent intent = new Intent("com.welsanor.messaging.broadcast.message.did.receive");
                intent.putExtra("com.welsanor.messaging.intent.extra.messageId", newMessage.id);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                ((FrsipGroupDetailPageActivity)activity).setGroupIcon(bitmap);
            }
            // Sent on every successful upload, whether for a user or a group.
            Intent intent = new Intent("com.welsanor.messaging.broadcast.user.avatar.changed");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } else {
            // Prefer the live activity; otherwise use the application. If
            // neither is available, no toast is shown.
            Context context = null;
            if (activity != null && !activity.isFinishing())
                context = activity;
            else
                context = MessagingManager.getInstance().getApplication();


            if (context != null)
                Toast.makeText(context, context.getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
        }
    }
}
