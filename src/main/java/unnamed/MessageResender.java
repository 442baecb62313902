/*
 * Keeps messages that the server has not yet acknowledged and resends each one every ten seconds
 * until it is removed. Messages are split into two lists by whether they carry the outgoing
 * extension, and each list has its own map from packet id to the scheduled resend future.
 * addMessage stores a message and schedules its periodic ResendTask on a single-threaded
 * scheduler. removeMessage or removeMessageById drops it and cancels its future, and resendAll
 * sends every pending message at once and restarts its schedule. cancelAllFutures stops resending
 * but leaves both lists intact, and all state is guarded by the instance lock.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MessageResender {
    /**
     * Handed to every ResendTask, which uses it to reach the connection manager.
     */
    public Context context;

    //pending messages without the outgoing extension
    public ArrayList<Message> messages = new ArrayList<Message>();
    //pending messages carrying the outgoing extension
    public ArrayList<Message> outgoingMessages = new ArrayList<Message>();
    /**
     * Keyed by packet id; an entry exists while the matching message in messages has a live
     * periodic resend.
     */
    public Map<String, ScheduledFuture> futures = new HashMap<String, ScheduledFuture>();
    public Map<String, ScheduledFuture> outgoingFutures = new HashMap<String, ScheduledFuture>();
    /**
     * A single thread, so resends run one after another and never in parallel.
     */
    public ScheduledExecutorService executor;

    public MessageResender(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized void addMessage(Message message) {
        // Only the presence of this extension picks the list and the future map, here and in
        // removeMessage. It must stay the same between add and remove, or the message is looked
        // for in the other list.
        OutgoingExtension outgoingExtension = (OutgoingExtension) message.getExtension("outgoing", "http://www.welsanor.com/im");
        ArrayList<Message> cache = outgoingExtension == null ? messages : outgoingMessages;

        // The duplicate check covers one list only, so the same id can sit in both lists if one
        // copy has the extension and the other does not.
        if (containsPacket(message.getStanzaId(), outgoingExtension != null)) {
            Logger.info("duplicate message found, don't add again.");
            return;
        }

        String str = "successfully added " + message.getStanzaId() + " in the resend manager. ";
        if (message.getBody() != null && !message.getBody().isEmpty()) {
            str += message.getBody();
        }

        Logger.info(str);
        cache.add(message);

        //futures of normal and outgoing messages are kept apart
        Map<String, ScheduledFuture> cachedFutures = outgoingExtension == null ? futures : outgoingFutures;

        // The first resend fires 10 seconds after adding and then every 10 seconds, until the
        // future is cancelled.
        ScheduledFuture future = executor.scheduleAtFixedRate(new ResendTask(context, message), 10, 10, TimeUnit.SECONDS);
        // The future is stored under the packet id so that removal by id can find and cancel it.
        cachedFutures.put(message.getPacketID(), future);
    }

    /**
     *  Remove a message from the list of pending messages that still have not been received by the server
     */
    public final synchronized void removeMessage(Message message) {
        String messageID = message.getPacketID();

        OutgoingExtension outgoingExtension = (OutgoingExtension) message.getExtension("outgoing", "http://www.welsanor.com/im");

        //get the correct pending messages and futures
        ArrayList<Message> cache = outgoingExtension == null ? messages : outgoingMessages;
        Map<String, ScheduledFuture> cachedFutures = outgoingExtension == null ? futures : outgoingFutures;

        //remove message from the pending list
        cache.remove(message);

        // cancel(true) also interrupts a resend that is running at that moment. Removing a message
        // that is not pending does nothing, because the list remove and this key check both miss.
        if (cachedFutures.containsKey(messageID)) {
            cachedFutures.get(messageID).cancel(true);
            cachedFutures.remove(messageID);
        }
    }

    /**
     * Cancel the current Scheduled Future and resend all messages again
     */
    public synchronized void resendAll() {
        //Cancel the currently Scheduled Future and schedule again
        //A new resend task will be executed immediately and
        //a scheduled future will be rescheduled after every 10 seconds
        Logger.info("Resending all messages");
        Logger.info("Canceling old ScheduledFuture");
        // Pass 0 handles messages with futures, and pass 1 handles outgoingMessages with
        // outgoingFutures.
        for (int i = 0; i < 2; i++) {
            ArrayList<Message> cache = (i == 0) ? messages : outgoingMessages;
            Map<String, ScheduledFuture> cachedFutures = (i == 0) ? futures : outgoingFutures;
            // Old futures are cancelled first, so each message ends up with exactly one periodic
            // task after the second loop.
            for (int j = 0; j < cache.size(); j++) {
                Stanza message = cache.get(j);
                ScheduledFuture future = cachedFutures.get(message.getPacketID());
                if (future != null)
                    future.cancel(true);
                cachedFutures.remove(message.getPacketID());
            }
            Logger.info("Execute ResendTask now and schedule a new one in the future");
            for (int j = 0; j < cache.size(); j++) {
                Message message = cache.get(j);
                // The immediate send is queued on the same single thread, so it runs after any
                // task already in progress. The new schedule then waits 10 seconds before its
                // first repeat.
                executor.execute(new ResendTask(context, message));

                ScheduledFuture future = executor.scheduleAtFixedRate(new ResendTask(context, message), 10, 10, TimeUnit.SECONDS);
                cachedFutures.put(message.getPacketID(), future);
            }
        }
    }

    public synchronized boolean hasMessages() {
        return outgoingMessages.size() > 0 || messages.size() > 0;
    }

    /**
     * Searches outgoingMessages before messages and removes only the first match; an unknown id
     * does nothing. Calling the synchronized removeMessage from here works because the lock is
     * reentrant.
     */
    public synchronized void removeMessageById(String packetID) {
        for (int i = 0; i < outgoingMessages.size(); i++) {
            Message message = outgoingMessages.get(i);
            if (message.getPacketID().equals(packetID)) {
                removeMessage(message);
                Logger.info("Removed message " + packetID);
                return;
            }
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getPacketID().equals(packetID)) {
                removeMessage(message);
                Logger.info("Removed message " + packetID);
                return;
            }
        }
    }

    /**
     * Only cancels the schedules; the messages stay pending, so resendAll can start them again
     * later.
     */
    public synchronized void cancelAllFutures() {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            String packetID = message.getPacketID();

            if (futures.containsKey(packetID)) {
                futures.get(packetID).cancel(true);
                futures.remove(packetID);
            }
        }
        for (int i = 0; i < outgoingMessages.size(); i++) {
            Message message = outgoingMessages.get(i);
            String packetID = message.getPacketID();

            if (outgoingFutures.containsKey(packetID)) {
                outgoingFutures.get(packetID).cancel(true);
                outgoingFutures.remove(packetID);
            }
        }
    }

    /**
     * The flag only chooses which list to scan: true scans outgoingMessages and false scans
     * messages, comparing packet ids one by one.
     */
    public synchronized boolean containsPacket(String packetID, boolean isGroupchat) {
        ArrayList<Message> cache = isGroupchat ? outgoingMessages : messages;
        int i;
        for (i = 0; i < cache.size(); i++) {
            if (cache.get(i).getPacketID().equals(packetID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends one message on the current connection. A run without a connection does nothing, and
     * the periodic schedule tries again on the next tick.
     */
    public static class ResendTask implements Runnable {
        public Message message;
        public Context context;

        public ResendTask(Context context, Message message) {
            this.message = message;
            this.context = context;
        }

        @Override
        public void run() {
            ConnectionManager manager = ConnectionManager.getInstance(context);
            if (manager.isConnected() && manager.getConnection() != null) {
                try {
                    Logger.info("Trying to resend message: \"" + message.toXML() + "\"");
                    manager.getConnection().sendPacket(message);
                } catch (SmackException.NotConnectedException e) {
                    Logger.error("Failed to resend message " + message.getPacketID());
                }
            }
        }
    }
}
