/*
 * Turns incoming message receipts into stored message states and local broadcasts. Each receipt
 * becomes a new ReceiptTask run on AsyncTaskExecutors.SERIAL_EXECUTOR. Its background step checks
 * the receipt's sender to tell a server acknowledgement from a recipient's delivery confirmation.
 * It then updates ChatMessageStore and MessageStatusHelper and returns 0 for sent, 1 for received
 * by remote, or -1 otherwise. The post-execute step maps 0 and 1 to separate broadcast intents
 * carrying the message id and logs any other value.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welsanor.messaging.crosssite.DomainManager;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

public class ReceiptListener implements ReceiptReceivedListener {
    public Context context;
    public ChatMessageStore dataStore;

    /**
     * Holds a single receipt. Its fields are set once in the constructor and read on both the
     * background thread and the main thread.
     */
    public static class ReceiptTask extends AsyncTask<Void, Void, Integer> {
        public Context context;
        public ChatMessageStore dataStore;
        public String fromJid;
        public String toJid;
        public String msgId;
        public Stanza stanza;


        public ReceiptTask(Context context, ChatMessageStore dataStore, String from, String to, String msgId, Stanza stanza) {
            this.fromJid = from;
            this.toJid = to;
            this.msgId = msgId;
            this.stanza = stanza;
            this.context = context;
            this.dataStore = dataStore;
        }

        @Override
        public Integer doInBackground(Void... params) {
            Logger.info("received receipt: " + stanza.toXML().toString());

            // Looks the message up through the singleton store rather than the dataStore field; a
            // null result is handled in each branch below.
            Message2 message = ChatMessageStore.getInstance(context).getMessageById(msgId);

            XMPPError xmppError = stanza.getError();

            // A receipt stanza that carries an error skips every update and ends as -1.
            if (xmppError == null) {

                String fromUserName = JidUtils.getUserName(fromJid);
                // A sender whose local part is serverAck is the server acknowledging the message;
                // any other sender is a recipient confirming delivery.
                if (!fromUserName.equals("serverAck")) {
                    Logger.info("Received acknowledgement from server that message %s is now delivered by user:%s", msgId, fromJid);

                    String ret = "";
                    if (message == null)
                        Logger.error("unable to find message item with id:%s", msgId);
                    else {
                        // Receipts that are not Message stanzas fall through to -1.
                        if (stanza instanceof Message) {
                            Message imMessage = (Message) stanza;

                            String from = stanza.getFrom();
                            switch (imMessage.getType()) {
                                case groupchat:
                                    // The resource of the from address is taken as the sender's
                                    // JID and reduced to its bare form, which then supplies the
                                    // username and domain.
                                    String senderDomain = JidUtils.getResource(from);
                                    if (senderDomain != null)
                                        senderDomain = JidUtils.getBareJid(senderDomain);

                                    String senderUsername = JidUtils.getUserName(senderDomain);
                                    String senderServer = DomainManager.Companion.findServerName(context, JidUtils.getDomain(senderDomain));
                                    String localServerName = DomainManager.Companion.resolveLocalServerName(context);
                                    // ret stays empty when the sender is on the local server and
                                    // otherwise holds the sender's server name. It is passed on as
                                    // the group domain for the participant lookup.
                                    if (!senderServer.equals(localServerName))
                                        ret = senderServer;

                                    // fromUserName, the local part of the receipt sender, serves
                                    // as the room id.
                                    return markGroupChatReceived(message, senderUsername, fromUserName, ret);

                                default:
                                    // Any type other than groupchat is treated as a single-chat
                                    // delivery and always yields 1.
                                    ret = JidUtils.getUserName(from);
                                    markSingleChatDelivered(fromJid, ret, msgId);
                                    return 1;
                            }
                        }
                    }
                    return -1;
                } else {
                    // Removing conference. lets a room acknowledgement from, for example,
                    // conference.example.org match the plain server name example.org.
                    String domainName = JidUtils.getDomain(fromJid);
                    if (domainName.contains("conference.")) {
                        domainName = domainName.replace("conference.", "");
                    }

                    // The expected server comes from the stored message's serverName when the
                    // message was found, and from the account otherwise. Only an exact match
                    // counts as sent.
                    String serverName = message != null ? DomainManager.Companion.getDomainValue(context, message.serverName) : AccountUtils.getServerName(context);
                    if (domainName.equals(serverName)) {
                        Logger.info("Received acknowledgement from server that " + msgId + " is now sent");
                        dataStore.markAsSent(msgId);
                        return 0;
                    } else {
                        Logger.info("Receipt received is either unknown or error: " + stanza.toXML().toString());
                        return -1;
                    }
                }
            }

            Logger.info("Receipt received is either unknown or error: " + stanza.toXML().toString());
            return -1;
        }

        /**
         * Marks this.msgId, not the parameter, as received; both hold the same id when called from
         * doInBackground. The status record gets the current time in one timestamp slot and unset
         * values in the other two.
         */
        public final void markSingleChatDelivered(String fullJid, String senderUsername, String msgId) {
            dataStore.markReceivedByRemote(this.msgId);

            MessageStatusHelper.Companion.getInstance(context).getStatus(
                    MessageStatusHelper.ChatType.SINGLE_CHAT,
                    msgId,
                    senderUsername,
                    false,
                    null,
                    MessageStatusHelper.getUnsetLong(),
                    System.currentTimeMillis(),
                    MessageStatusHelper.getUnsetLong(),
                    false
            );
        }

        public final int markGroupChatReceived(Message2 message, String senderUsername, String roomId, String groupDomain) {
            MessageStatusHelper.Companion.getInstance(context).getStatus(MessageStatusHelper.ChatType.GROUP_CHAT,
                    message.id, senderUsername,
                    false,
                    null,
                    MessageStatusHelper.getUnsetLong(),
                    System.currentTimeMillis(),
                    MessageStatusHelper.getUnsetLong(),
                    false
            );

            // Participants are fetched for the room on the given domain, which is an empty string
            // for a sender on the local server.
            List<Participant2> participants = ChatMessageStore.getInstance(context).getParticipants(roomId, groupDomain, true);
            if (participants != null && participants.size() != 0) {

                // The combined state reported across all participants, not this single receipt,
                // decides whether the message counts as sent or as received.
                int status = ((MessageStatusHelper) MessageStatusHelper.Companion.getInstance(context)).getGroupStatus(message, participants, Message2.MessageState.ReceivedByRemote);
                switch (Message2.MessageState.fromCode(status)) {
                    case Sent:
                        // Uses the task's msgId, while the other case uses message.id; both refer
                        // to the same message because it was looked up by msgId.
                        dataStore.markAsSent(msgId);
                        return 0;

                    case ReceivedByRemote:
                        dataStore.markReceivedByRemote(message.id);
                        return 1;

                    default:
                        Logger.error("unknown status %d", status);
                        return -1;
                }
            } else {
                Logger.error("participants for roomId:%s, serverName:%s is empty", roomId, groupDomain);
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case 0: {
                    Intent intent = new Intent("com.example.chat.broadcast.message.is.delivered");
                    intent.putExtra("com.example.chat.message.id", msgId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;
                }
                case 1: {
                    // Notify that the message has been received by the remote side
                    Intent intent = new Intent("com.example.chat.broadcast.message.is.received.by.remote");
                    intent.putExtra("com.example.chat.message.id", msgId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;
                }
                default:
                    Logger.error("unrecognized status result: %d", result);
            }
        }
    }

    public ReceiptListener(ChatMessageStore dataStore, Context context) {
        this.dataStore = dataStore;
        this.context = context;
    }

    @Override
    public void onReceiptReceived(String fromJid, String toJid, String msgId, Stanza stanza) {
        ReceiptTask task = new ReceiptTask(context, dataStore, fromJid, toJid, msgId, stanza);
        task.executeOnExecutor(AsyncTaskExecutors.SERIAL_EXECUTOR);
    }
}
