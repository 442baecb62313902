/*
 * Turns a batch of XMPP message stanzas into stored chat records. doInBackground runs on a
 * background thread and holds a partial wake lock the whole time. For each stanza it reads the
 * custom and standard extensions and works out the sender, room, direction, read state, timestamp
 * and delivery status. It skips stanzas that shouldIgnoreMessage rejects and hands the first
 * matching extension to the MessageListener. It collects a Message2 when there is a body, an
 * attachment, a system message or a live location; any other stanza only updates the sync record.
 * onPostExecute then saves each collected message on the main thread, moves the sync record
 * forward and notifies the listener and the MessageCallback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.welsanor.messaging.crosssite.DomainManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom and generic task for handling incoming messages
 */
public class MessageHandlerTask extends AsyncTask<Void, Void, List<Message2>> {

    public static final String TAG = MessageHandlerTask.class.getSimpleName();
    /**
     * Checked only by the same-account-and-device rules in shouldIgnoreMessage, where it keeps
     * messages those rules would otherwise drop; the cross-site and blocked-sender rules still
     * apply.
     */
    public boolean forceSave = false;
    public Context context;
    public XMPPConnection connection;
    /**
     * Created unacquired in the constructor, acquired at the start of doInBackground and released
     * in its finally block, so the CPU stays awake while the batch is parsed.
     */
    public PowerManager.WakeLock wakeLock;
    public ChatMessageStore store;
    /**
     * Stanzas are handled in list order, and that order carries through to the order of saves in
     * onPostExecute.
     */
    public List<Message> messages;
    public MessageListener listener;
    public MessageCallback callback;

    public MessageHandlerTask(Context applicationContext, List<Message> packetsWhereMessagesShouldBeDetected,
                              MessageListener listener, MessageCallback messageCallback) {
        this.context = applicationContext;
        // Looked up once at construction; the same connection goes to the listener for kick,
        // group-event and receipt-reply callbacks.
        connection = MessagingManager.getConnection(applicationContext);
        PowerManager pm = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "XmppConnectionUtils");
        // The store serves two steps: doInBackground uses it for duplicate-id checks and room
        // inserts, and onPostExecute uses it to save the messages.
        store = ChatMessageStore.getInstance(context);
        this.messages = packetsWhereMessagesShouldBeDetected;
        this.listener = listener;
        callback = messageCallback;
    }

    /**
     * @param forceMessageSaveEvenFromSameDevice a flag indicating whether messages should also be processed when
     *                                           they were sent from the same device
     */
    public MessageHandlerTask(Context applicationContext, List<Message> packetsWhereMessagesXpectedToBe,
                              boolean forceMessageSaveEvenFromSameDevice, MessageListener listener, MessageCallback
                                      messageCallback) {
        // Sets up every field through the main constructor, then turns on forceSave.
        this(applicationContext, packetsWhereMessagesXpectedToBe, listener, messageCallback);
        forceSave = forceMessageSaveEvenFromSameDevice;
    }

    /**
     * Runs off the main thread. It returns the messages that should be persisted but does not save
     * them; onPostExecute does that. If any extension lookup throws, the exception ends the whole
     * batch and nothing from it is saved.
     */
    @Override
    public List<Message2> doInBackground(Void... params) {
        List<Message2> incomingMessages = new ArrayList<>();
        wakeLock.acquire();
        // The finally block releases the wake lock even when getExtensionSafely rethrows partway
        // through the list.
        try {

        for (Message packetWherePossibleMessageExists : messages) {
            Logger.log("handling message: " + packetWherePossibleMessageExists.toXML().toString(), new Object[0]);
            // The custom extensions are read through getExtensionSafely, which uses the
            // application namespace. The receipt request, the unread element and the delay
            // elements are read directly, each with its own element and namespace.
            OutgoingExtension ooe = getExtensionSafely(packetWherePossibleMessageExists, "outgoing");
            CrossSiteExtension crossSiteExt = getExtensionSafely(packetWherePossibleMessageExists,
                    CrossSiteExtension.Companion.getElementName());
            KickExtension kickExt = getExtensionSafely(packetWherePossibleMessageExists, "kick");
            TitleExtension titleExt = getExtensionSafely(packetWherePossibleMessageExists, "title");
            KickedExtension kickedExt = getExtensionSafely(packetWherePossibleMessageExists, "kicked");
            DeliveryReceiptRequest deliveryReceiptRequest =
                    (DeliveryReceiptRequest)
                            packetWherePossibleMessageExists.getExtension("request",
                                    "urn:xmpp:receipts");
            MucExtension mucExt = getExtensionSafely(packetWherePossibleMessageExists, "muc");
            FileInfo fileInfo = getExtensionSafely(packetWherePossibleMessageExists, "attachment");
            ViewConversationExtension viewConversationExtension =
                    getExtensionSafely(packetWherePossibleMessageExists, "view-conversation");
            ReadConversationExtension readConversationExtension =
                    getExtensionSafely(packetWherePossibleMessageExists, "read-conversation");
            ReplyExtension replyExt = getExtensionSafely(packetWherePossibleMessageExists, "reply-to");
            BlockExtension blockExt = getExtensionSafely(packetWherePossibleMessageExists, "block");
            ScreenSharingExtension screenSharingExt =
                    getExtensionSafely(packetWherePossibleMessageExists, "screensharing");
            AvatarExtension avatarExt = getExtensionSafely(packetWherePossibleMessageExists, "avatar");
            GroupInviteEvent groupInviteEvent = getExtensionSafely(packetWherePossibleMessageExists, "group");
            // A single "unread" element feeds several results: badging here, isRead and
            // getTimestamp below, and it also blocks the muc branch.
            DefaultExtensionElement unreadExt = (DefaultExtensionElement) packetWherePossibleMessageExists.getExtension
                    ("unread", "http://www.welsanor.com/im");
            DelayInformation delayExtension = (DelayInformation)
                    packetWherePossibleMessageExists.getExtension("x", "jabber:x:delay");
            CommandExtension commandExtension = getExtensionSafely(packetWherePossibleMessageExists, "command");
            LiveLocation liveLocationExtension = getExtensionSafely(packetWherePossibleMessageExists, "location");

            // When either delay element is present, the muc branch below is skipped, and
            // shouldIgnoreMessage starts from "ignore".
            if (delayExtension == null) { // fall back to the urn:xmpp:delay element
                delayExtension = (DelayInformation)
                        packetWherePossibleMessageExists.getExtension("delay", "urn:xmpp:delay");
            }


            // This is the bare JID of the logged-in account. It is compared against the real
            // sender to decide direction and whether the outgoing extension is honoured.
            String loggedInUserJid = MessagingManager.getInstance().getUserJid(context);
            // Is this a group chat message?
            boolean isGroupChat = packetWherePossibleMessageExists.getType() == Message.Type.groupchat;
            // In group chat the resource of the from address is itself treated as a JID naming the
            // real sender, so its bare form is what the later checks compare with the account's
            // JID.
            String roomJid = isGroupChat ? JidUtils.getResource(packetWherePossibleMessageExists.getFrom()) : "";
            String roomName = isGroupChat ? JidUtils.getBareJid(roomJid) : "";
            // the outgoing extension only describes messages sent from the logged-in account
            String originJid = isGroupChat ? roomName : JidUtils.getBareJid(packetWherePossibleMessageExists.getFrom());
            // The outgoing extension is kept only when the stanza came from the logged-in account
            // itself, so only our own account can turn a message into an outgoing record.
            if (ooe != null && !originJid.equals(loggedInUserJid)) {
                ooe = null;
            }

            // For our own outgoing copies the other party comes from the extension. Otherwise the
            // bare from address is used, which in group chat is the room's bare JID.
            String msgSenderJid = ooe != null ? ooe.jid : JidUtils.getBareJid(packetWherePossibleMessageExists.getFrom());

            if (ooe == null && crossSiteExt != null) {
                String domain = JidUtils.getDomain(msgSenderJid);
                String expectedDomain = DomainManager.Companion.getDomainValue(context, crossSiteExt.getServerName());
                if (!expectedDomain.equals("") && !domain.equals(expectedDomain)) {
                    msgSenderJid = JidUtils.getLocalPart(msgSenderJid) + "@" + expectedDomain;
                }
            }
            packetWherePossibleMessageExists.getFrom();
            MessagingManager.getInstance().getFullJid(context);
            String roomNameWithoutDomain = JidUtils.getLocalPart(roomName);
            // A missing stanza id becomes "", so the store lookup and string concatenation below
            // never see null.
            String msgId = packetWherePossibleMessageExists.getStanzaId() == null ? "" :
                    packetWherePossibleMessageExists.getStanzaId();
            // A non-outgoing message from our own JID whose id is already stored gets a prefix, so
            // it is saved as a separate record. For example, "abc" becomes "DUPLICATE-abc";
            // saveSyncRecord strips the prefix again.
            if (ooe == null && store.hasMessage(msgId) &&
                    msgSenderJid.equals(loggedInUserJid)) {
                packetWherePossibleMessageExists.setStanzaId("DUPLICATE-" + msgId);
                msgId = packetWherePossibleMessageExists.getStanzaId();
            }
            // In group chat a message is incoming unless its real sender is the logged-in account.
            // In one-to-one chat it is incoming exactly when no outgoing extension survived the
            // check above.
            boolean isIncomingMessage = isGroupChat ? !roomName.equals(loggedInUserJid) : ooe == null;
            boolean isRead = isRead(packetWherePossibleMessageExists, ooe);
            Date timestamp = getTimestamp(packetWherePossibleMessageExists);
            String messageBody = packetWherePossibleMessageExists.getBody();
            String fromHost = DomainManager.Companion.getServerNameForDomain(context, JidUtils.getDomain(msgSenderJid));
            if (isGroupChat || JidUtils.getDomain(msgSenderJid).contains("conference"))
                fromHost = DomainManager.Companion.getServerNameForDomain(context, JidUtils.getDomain(msgSenderJid));
            // For one-to-one messages roomName is "", so mucHost is whatever the domain manager
            // maps an empty domain to.
            String mucHost = DomainManager.Companion.getServerNameForDomain(context, JidUtils.getDomain(roomName));
            String fromOrToUserExtension = JidUtils.getLocalPart(msgSenderJid);
            // The first participant is the other party, or the room in group chat. The second is
            // the real group sender, and system messages use it as the secondary actor.
            Participant2 remoteParticipant = new Participant2(fromOrToUserExtension, fromHost);
            Participant2 remoteParticipantGroup = new Participant2(roomNameWithoutDomain, mucHost);
            int status = computeStatus(isIncomingMessage, packetWherePossibleMessageExists, fromOrToUserExtension,
                    fromHost);

            StoredSystemMessage systemMessage = null;

            boolean isDisplayed = false;
            // Ignored stanzas produce neither a Message2 nor a sync record.
            if (shouldIgnoreMessage(packetWherePossibleMessageExists)) {
                Logger.log("Ignoring message: " + packetWherePossibleMessageExists.toXML().toString(), new Object[0]);
            } else {
                if (!isGroupChat) {
                    // set remote user avatar if this is a one to one message
                    String jidWithCorrectDomain = DomainManager.Companion.hasDomains(context) && !DomainManager.Companion
                            .isLocalServer(context, fromHost) ? fromOrToUserExtension + "@" + JidUtils.getDomain(msgSenderJid)
                            : fromOrToUserExtension;
                    AvatarLoader.load(context, jidWithCorrectDomain, null);
                }

                // If the room is in the in-memory cache but not yet stored, it is written first,
                // so the store holds the room before a message under that name is saved.
                if (store.findMuc(fromOrToUserExtension, fromHost) == null
                        && MessagingManager.getInstance().getRoomCache() != null
                        && MessagingManager.getInstance().getRoomCache().containsKey(fromOrToUserExtension)) {
                    store.insertMucIfAbsent(MessagingManager.getInstance().getRoomCache()
                            .get(fromOrToUserExtension));
                }

                // The checks run in a fixed order and only the first match is handled. For
                // example, a stanza that carries both a title and a kick is treated only as a
                // title change.
                if (kickedExt != null && packetWherePossibleMessageExists.getTo().equals
                        (MessagingManager.getInstance().getUserJid(context))) {
                    // From here on the message is filed under the kicked group's local part
                    // instead of the sender's.
                    fromOrToUserExtension = JidUtils.getLocalPart(kickedExt.getGroupJid(context));
                    // A system message is built only while the room is still known. Without one,
                    // and with no body, nothing is saved for this stanza; the listener is still
                    // notified below.
                    if (MessagingManager.getInstance().getRoom(context, fromOrToUserExtension, fromHost) != null) {
                        systemMessage = new SystemMessage(context, msgId, remoteParticipant, 0,
                                Participant2.getSelf(context));
                        isDisplayed = false;
                    } else {
                        isDisplayed = true;
                    }
                    listener.onKicked(context, connection, kickedExt, loggedInUserJid, fromHost);
                } else if (titleExt != null) {
                    systemMessage = new SystemMessage(context, msgId, remoteParticipant, 3, remoteParticipantGroup,
                            titleExt.getTitle());
                    listener.onTitleChanged(context, fromOrToUserExtension, titleExt, fromHost);
                    isDisplayed = false;
                } else if (kickExt != null) {
                    // The system message is skipped when the kicked member is the current user or
                    // the room is unknown; onMemberKicked is called in every case.
                    if (MessagingManager.getInstance().getRoom(context, fromOrToUserExtension, fromHost) != null
                            && !kickExt.toJid().getJid(context).equals(loggedInUserJid)) {
                        systemMessage = new SystemMessage(context, msgId, remoteParticipant, 0,
                                kickExt.toJid());
                        isDisplayed = false;
                    } else {
                        isDisplayed = true;
                    }
                    listener.onMemberKicked(context, packetWherePossibleMessageExists, kickExt, fromOrToUserExtension,
                            fromHost);
                } else if (deliveryReceiptRequest != null) {
                    // send the receipt reply
                    listener.onDeliveryReceiptRequested(connection, packetWherePossibleMessageExists.getType(), msgId,
                            msgSenderJid);
                    isDisplayed = true;
                } else if (mucExt != null && delayExtension == null && unreadExt == null) {
                    listener.onMucExtension(context, mucExt);
                    isDisplayed = true;
                } else if (blockExt != null) {
                    // The id is rebuilt from the block id, so a repeated notice with the same id
                    // maps to the same record. For example, id 7 gives "block7". The body becomes
                    // the block text.
                    msgId = "block" + blockExt.id;
                    messageBody = blockExt.text;
                    systemMessage = new BlockMessage(messageBody);
                    isDisplayed = true;
                } else if (screenSharingExt != null) {
                    systemMessage =
                            new ScreenSharingMessage(screenSharingExt.sessionId, screenSharingExt.status);
                    isDisplayed = true;
                } else if (avatarExt != null) {
                    // Refreshes the sender's avatar and records a system message, which is also
                    // saved when the stanza has no body.
                    AvatarLoader.load(context, fromOrToUserExtension, null);
                    systemMessage = new SystemMessage(context, msgId, remoteParticipant, 6, remoteParticipantGroup);
                    isDisplayed = true;
                } else if (groupInviteEvent != null) {
                    GroupInviteEvent.GroupInviteAction action = groupInviteEvent.getAction();
                    ArrayList<Participant2> p = groupInviteEvent.getParticipants();
                    if (action == GroupInviteEvent.GroupInviteAction.INVITE) {
                        // An invite produces a system message only when the room is already known.
                        if (MessagingManager.getInstance().getRoom(context, fromOrToUserExtension, fromHost) != null)
                            systemMessage =
                                    new SystemMessage(context, msgId, remoteParticipant, 4, remoteParticipantGroup,
                                            p);
                    } else if (action == GroupInviteEvent.GroupInviteAction.LEAVE) {
                        GroupChat groupChat =
                                MessagingManager.getInstance().getRoom(context, fromOrToUserExtension, fromHost);
                        if (groupChat != null) {
                            boolean found = false;
                            ArrayList<Participant2> participants = groupChat.participants;
                            // The loop only sets found when the list has at least one entry, so
                            // the condition below holds whenever the room has any participants.
                            for (Participant2 participant : participants) {
                                if (participant.getName().equals(roomNameWithoutDomain)
                                        && participant.getServerName().equals(mucHost)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (found || participants.size() > 0)
                                systemMessage =
                                        new SystemMessage(context, msgId, remoteParticipant, 5,
                                                remoteParticipantGroup);
                        }
                    }
                    // The listener receives every group event, invite or leave, whether or not a
                    // system message was built.
                    listener
                            .onGroupEvent(context, connection, packetWherePossibleMessageExists, groupInviteEvent,
                                    fromOrToUserExtension, isIncomingMessage, roomNameWithoutDomain, fromHost,
                                    mucHost);
                    isDisplayed = true;
                } else {
                    // Falls back to view, read and update-group notices. Each one goes only to the
                    // listener, and any body still gets saved.
                    if (viewConversationExtension != null) {
                        String viewConversationHost =
                                DomainManager.Companion.getServerNameForDomain(context,
                                        JidUtils.getDomain(viewConversationExtension.getJid()));

                        listener.onConversationViewed(context, viewConversationHost, viewConversationExtension);
                    } else if (readConversationExtension != null && (readConversationExtension.getUserJid()
                            .equals(MessagingManager.getInstance().getUserJid(context)) || isGroupChat)) {
                        Logger.log
                                ("got readConversationPacketExtension, isGroup:%s server:%s, " +
                                                "mucActualSenderLocalPart:%s, fromOrToUserExtension:%s",
                                        isGroupChat, fromHost, roomNameWithoutDomain, fromOrToUserExtension);
                        String readTimestamp = readConversationExtension.getTimestamp();
                        if (isGroupChat) {
                            // The real sender's local part goes first and the group's local part
                            // second, matching the parameter order of onGroupConversationRead.
                            listener.onGroupConversationRead(context, roomNameWithoutDomain, fromOrToUserExtension,
                                    fromHost, readTimestamp);
                        } else {
                            listener.onConversationRead(context, fromOrToUserExtension, fromHost, readTimestamp);
                        }
                    } else if (commandExtension != null &&
                            commandExtension.getType() == CommandExtension.Type.UPDATE_GROUP) {
                        listener.onGroupUpdate(context, fromOrToUserExtension, fromHost);
                    }
                    isDisplayed = true;
                }

                String repliedMsgId = "";
                if (replyExt != null)
                    repliedMsgId = replyExt.getRepliedMsgId();
                // A Message2 is built only when there is something to show: a non-empty body, an
                // attachment, a system message or a live location.
                if ((messageBody != null && !messageBody.isEmpty()) || fileInfo != null || systemMessage != null
                        || liveLocationExtension != null) {
                    Logger.log("Message needs to be saved in DB. " + msgId, new Object[0]);
                    boolean shouldBadge;
                    // Badging is on unless an unread element is present whose withTone value is
                    // not exactly "1". An element with no withTone therefore turns badging off.
                    shouldBadge =
                            unreadExt == null || "1".equals(unreadExt.getValue("withTone"));

                    incomingMessages.add(new Message2(msgId, isIncomingMessage,
                            fromOrToUserExtension, fromHost, timestamp, messageBody, systemMessage, isRead,
                            fileInfo, roomNameWithoutDomain, mucHost, isDisplayed, shouldBadge, status,
                            repliedMsgId, liveLocationExtension));
                } else {
                    Logger.log("Message don't need to be save in DB but will try to save message to sync from. " +
                            msgId, new Object[0]);
                    // Messages with nothing to display can still move the sync position forward,
                    // as long as they are chat or groupchat stanzas without a delivery receipt.
                    saveForSync(packetWherePossibleMessageExists, msgId, fromHost, timestamp);
                }
            }
        }

        } finally {
            wakeLock.release();
        }

        return incomingMessages;
    }

    /**
     * Decides whether a stanza is dropped before any handling. It starts by ignoring delayed
     * stanzas and group chat stanzas with a subject. Group chat sent from this same account and
     * device is kept only if it carries an invite, kick or title, or forceSave is set. The
     * outgoing or muc extension rule adds another drop. So do cross-site stanzas whose server has
     * no configured domain, and blocked senders, unless the stanza carries outgoing, muc and block
     * all together.
     */
    public final boolean shouldIgnoreMessage(Message packetWherePossibleMessageExists) {
        boolean isGC = packetWherePossibleMessageExists.getType() == Message.Type.groupchat;
        String from = JidUtils.getBareJid(packetWherePossibleMessageExists.getFrom());
        String from2 = packetWherePossibleMessageExists.getFrom();
        // The full JID includes this device's resource, and the user JID is the bare account JID;
        // comparing against both tells "same account" apart from "same account and device".
        String fromGrandParent2 = MessagingManager.getInstance().getFullJid(context);
        String fromParent2 = MessagingManager.getInstance().getUserJid(context);
        String roomJid = isGC ? JidUtils.getResource(packetWherePossibleMessageExists.getFrom()) : "";
        String roomName = isGC ? JidUtils.getBareJid(roomJid) : "";
        OutgoingExtension oooe = getExtensionSafely(packetWherePossibleMessageExists,
                "outgoing");
        CrossSiteExtension crossSite = getExtensionSafely
                (packetWherePossibleMessageExists, CrossSiteExtension.Companion.getElementName());
        GroupInviteEvent groupInviteExt = getExtensionSafely(
                packetWherePossibleMessageExists, "group");
        KickExtension kickExtension = getExtensionSafely(packetWherePossibleMessageExists, "kick");
        TitleExtension titleExtension = getExtensionSafely(packetWherePossibleMessageExists, "title");
        MucExtension mucExtension = getExtensionSafely(packetWherePossibleMessageExists, "muc");
        BlockExtension blockExt = getExtensionSafely(packetWherePossibleMessageExists, "block");
        DeliveryReceipt deliveryReceiptExtension = (DeliveryReceipt)
                packetWherePossibleMessageExists.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        DelayInformation delayExtension = (DelayInformation)
                packetWherePossibleMessageExists.getExtension("x", "jabber:x:delay");
        Logger.log("shouldIgnoreMessage", new Object[0]);

        if (delayExtension == null) { // fall back to the urn:xmpp:delay element
            delayExtension = (DelayInformation)
                    packetWherePossibleMessageExists.getExtension("delay", "urn:xmpp:delay");
        }

        // In group chat, same device means the real sender's bare JID is the account and its full
        // form is this device's full JID. In one-to-one chat the raw from address must equal the
        // full JID.
        boolean isSentFromCurrentUserAccountAndDevice = isGC ? roomName.equals(fromParent2) &&
                roomJid.equals(fromGrandParent2) : from2.equals(fromGrandParent2);
        // && binds tighter than ||, so this reads as (group chat with a subject) or (delayed), and
        // a delayed one-to-one stanza starts out ignored.
        boolean shouldIgnore = isGC && packetWherePossibleMessageExists.getSubject() != null || delayExtension != null;

        if (shouldIgnore) {
            Logger.log("Ignoring because !hasAccountInfo() = "
                    + !MessagingManager.getInstance().hasAccountInfo(context)
                    + ", isGroupChat && message.getSubject() != null "
                    + (isGC && packetWherePossibleMessageExists.getSubject() != null)
                    + ", delayExtension != null = " + (delayExtension != null) +
                    ", deliveryReceiptExtension != null = " + (deliveryReceiptExtension != null), new Object[0]);
        }

        // avoid saving GC messages from ourselves for the same device
        if (isGC && isSentFromCurrentUserAccountAndDevice) {
            // we handle GC messages that either invite or kick or set the group chat title
            shouldIgnore = !(groupInviteExt != null || kickExtension != null || titleExtension != null ||
                    forceSave);
            if (shouldIgnore) {
                Logger.log("Ignoring because !shouldProcessGroupChatFromSameDevice = " + shouldIgnore, new Object[0]);
            }
        }

        // ignore the messages sent from the same device that carry an outgoing or muc extension
        if (oooe != null || mucExtension != null) {
            // Combined with || so an earlier decision to ignore still stands; forceSave only
            // prevents this rule from adding one.
            shouldIgnore = shouldIgnore || (isSentFromCurrentUserAccountAndDevice &&
                    !forceSave);
            if (shouldIgnore) {
                Logger.log("ignoring because msgId was sent from same device and outgoing or muc extension " +
                        "is null", new Object[0]);
            }
        }

        // ignore the messages for unknown server
        if (crossSite != null) {
            String oldServerName = crossSite.getServerName();
            String newServerName = DomainManager.Companion.getDomainValue(context, oldServerName);
            // An empty mapping means no configured domain for the server named in the stanza, and
            // such cross-site stanzas are dropped even when forceSave is set.
            if (newServerName.equals("")) {
                Logger.log(
                        "Ignoring this crosssite packet since we cannot find server name. msgId = "
                                + packetWherePossibleMessageExists.getStanzaId(), new Object[0]);
                shouldIgnore = true;
            }
        }

        // ignore the messages sent from blocked sender
        boolean shouldBlockMessage = BlockListStore.isBlocked(context, JidUtils.getLocalPart(from));
        if (shouldBlockMessage) {
            Logger.log("Ignoring because we should block sender. " +
                    "hasAccountInfo = " + MessagingManager.getInstance().hasAccountInfo(context)
                    + ",isFromBlockedSender = " + BlockListStore.isBlocked(context, JidUtils.getLocalPart(from)),
                    new Object[0]);
        }

        // This is false only when the outgoing, muc and block extensions are all present; then a
        // blocked sender's stanza is not dropped by this rule.
        boolean isGroupCreatedMsg =
                !(oooe != null && mucExtension != null && blockExt != null);
        if (shouldBlockMessage && isGroupCreatedMsg) {
            Logger.log("Ignoring because message can be blocked. " +
                    "outgoingPacketExtension == null = " + (oooe == null)
                    + ", mucExtension == null = " + (mucExtension == null) +
                    ", blockExtension == null = " + (blockExt == null), new Object[0]);
        }

        // should we ignore any message based on the above conditions?
        boolean ignoreMessage = shouldIgnore || (shouldBlockMessage && isGroupCreatedMsg);
        return ignoreMessage;
    }

    /**
     * Runs on the main thread after doInBackground. Messages are saved in order, and only
     * successful saves move the sync record forward and trigger the per-message callbacks.
     * onMessagesSaved still receives the full list, including messages whose save failed.
     */
    @Override
    public void onPostExecute(List<Message2> incomingMessages) {
        super.onPostExecute(incomingMessages);

        for (Message2 incomingMessage : incomingMessages) {
            Logger.log("Trying to save " + incomingMessage.id, new Object[0]);
            if (store.saveMessage(incomingMessage)) {
                // set the last timestamp if we can save message in DB
                saveSyncRecord(incomingMessage.id, incomingMessage.serverName, incomingMessage.date,
                        !incomingMessage.mucActualSender.isEmpty());
                Logger.log("Message successfully saved. " + incomingMessage.id, new Object[0]);
                // notify listener about new incoming message
                if (incomingMessage.isIncoming && !incomingMessage.isRead && incomingMessage.withTone) {
                    listener.onNewMessage(incomingMessage);
                }
                callback.onMessageSaved(incomingMessage);
                // notify listener about the attachment
                FileInfo file = incomingMessage.fileInfo;
                if (file != null) {
                    // The attachment is flagged as received before the listener sees it; the
                    // message has already been saved, so the flag is not part of that save.
                    file.received = true;
                    listener.onAttachmentReceived(context, incomingMessage);
                }
            }
        }

        callback.onMessagesSaved(incomingMessages);
    }

    /**
     * Runs the task on AsyncTaskExecutors.SERIAL_EXECUTOR; as with any AsyncTask, each instance
     * can be started only once.
     */
    public void start() {
        executeOnExecutor(AsyncTaskExecutors.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Incoming messages stay Idle whatever receipt data they carry. Outgoing messages become Read
     * if readAt lists every other participant. Otherwise they become ReceivedByRemote if
     * receivedAt lists every other participant, and otherwise they stay Sent. Both values are JSON
     * objects keyed by participant name.
     */
    public final int computeStatus(boolean isIncomingMessage, Message packetWherePossibleMessageExists,
                                   String fromOrToUserExtension, String fromHost) {
        // default status to Idle if incoming, Sent otherwise
        int status = isIncomingMessage ? Message2.MessageState.Idle.getCode() : Message2
                .MessageState.Sent.getCode();
        DefaultExtensionElement currentUserReadExtension = (DefaultExtensionElement)
                packetWherePossibleMessageExists.getExtension("read", "http://www.welsanor.com/im");
        String receivedAtString = currentUserReadExtension == null ? "" : currentUserReadExtension.getValue
                ("receivedAt");
        // getValue gives null when the attribute is missing; normalizing to "" lets the isEmpty
        // checks below treat missing and empty alike.
        if (receivedAtString == null) receivedAtString = "";
        String readAtString = currentUserReadExtension == null ? "" : currentUserReadExtension.getValue("readAt");
        if (readAtString == null) readAtString = "";

        if (!readAtString.isEmpty() || !receivedAtString.isEmpty()) {
            if (!isIncomingMessage) {
                // for our own message, check that it was received or read by every participant
                GroupChat cr = MessagingManager.getInstance().getRoom(context, fromOrToUserExtension,
                        fromHost);
                if (!readAtString.isEmpty() && allParticipantsListed(readAtString, cr)) {
                    Logger.log("Status: 4", new Object[0]);
                    status = Message2.MessageState.Read.getCode();
                } else if (!receivedAtString.isEmpty() && allParticipantsListed
                        (receivedAtString, cr)) {
                    Logger.log("Status: 2", new Object[0]);
                    status = Message2.MessageState.ReceivedByRemote.getCode();
                } else {
                    Logger.log("Status: 1", new Object[0]);
                    status = Message2.MessageState.Sent.getCode();
                }
            }
        }
        return status;
    }

    /**
     * Returns true when the room is null. Returns false when the room has no participants or the
     * JSON cannot be parsed. Otherwise every participant except the current user must appear as a
     * key. For example, with participants self, bob and carol, {"bob":"x","carol":"y"} gives true,
     * and {"bob":"x"} gives false.
     */
    public final boolean allParticipantsListed(String listString, GroupChat cr) {
        Logger.log("listString: " + listString + ", cr: " + cr, new Object[0]);
        if (cr != null) {
            List<Participant2> participants = cr.participants;
            if (participants == null || participants.isEmpty()) {
                return false;
            }
            Logger.log("participants: " + participants.toString(), new Object[0]);
            try {
                Logger.log("listString: " + listString, new Object[0]);
                Map<String, String> map = JsonMapParser.INSTANCE.parseToMap(new JSONObject(listString));
                for (Participant2 p : participants) {
                    Logger.log("map: " + map.toString() + ", participants: " + p.getName(), new Object[0]);
                    // Only key presence counts; the value stored per name is never read.
                    if (!p.isMySelf(context) && !map.containsKey(p.getName())) {
                        return false;
                    }
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException, so unparsable receipt data never counts as "all
            // listed".
            return false;
        }
        return true;
    }

    /**
     * Messages we sent are always treated as read. Otherwise a message is read only when the
     * unread element has an isRead value that Boolean.parseBoolean accepts as "true", ignoring
     * case; a missing element or value means unread.
     */
    public final boolean isRead(Message packetWherePossibleMessageExists, OutgoingExtension ooe) {
        DefaultExtensionElement unreadExt = (DefaultExtensionElement) packetWherePossibleMessageExists.getExtension
                ("unread", "http://www.welsanor.com/im");
        return ooe != null || unreadExt != null && Boolean.parseBoolean(unreadExt.getValue("isRead"));
    }

    /**
     * Uses the unread element's timestamp value as epoch milliseconds. When the element is
     * missing, the value is missing (Long.valueOf(null) throws NumberFormatException), or the
     * value is not numeric, it falls back to the current time.
     */
    public final Date getTimestamp(Message packetWherePossibleMessageExists) {
        Date timestamp = new Date(System.currentTimeMillis());
        DefaultExtensionElement timestampExt = (DefaultExtensionElement)
                packetWherePossibleMessageExists.getExtension
                        ("unread", "http://www.welsanor.com/im");
        if (timestampExt != null) {
            String timestampString = timestampExt.getValue("timestamp");
            try {
                timestamp = new Date(Long.valueOf(timestampString));
            } catch (NumberFormatException e) {
                Logger.log("Invalid timestamp: " + timestampString, new Object[0]);
            }
        }
        return timestamp;
    }

    /**
     * Looks up an element by name in the fixed application namespace; the parameter named msgId
     * carries the element name. The cast is unchecked, so a type mismatch shows up as
     * ClassCastException at the caller's assignment, outside this try. Exceptions thrown by the
     * lookup itself are logged and rethrown.
     */
    public final <T extends ExtensionElement> T getExtensionSafely(Message packeWherePossibleMessageExists,
                                                                   String msgId) {
        try {
            return (T) packeWherePossibleMessageExists.getExtension(msgId, "http://www.welsanor.com/im");
        } catch (Exception e) {
            Logger.log("getting extension of " + msgId + ": " + packeWherePossibleMessageExists.toString(),
                    new Object[0]);
            Logger.log(packeWherePossibleMessageExists.getStanzaId() + " receives a crash. " + e
                    .getMessage(), new Object[0]);
            throw e;
        }
    }

    /**
     * Only chat and groupchat stanzas without a delivery receipt move the sync position forward;
     * receipts and other message types are skipped. The type decides whether the group or
     * one-to-one record is used.
     */
    public final void saveForSync(Message packetWherePossibleMessageExists, String msgId, String fromHost,
                                  Date timestamp) {
        ExtensionElement deliveryReceiptExtension = packetWherePossibleMessageExists
                .getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        Message.Type msgType = packetWherePossibleMessageExists.getType();
        if (deliveryReceiptExtension == null && (msgType == Message.Type.groupchat || msgType ==
                Message.Type.chat)) {
            // save the message only if its not a message receipt
            Logger.log("Message can be save to sync from. will try to save. " + msgId, new Object[0]);
            saveSyncRecord(msgId, fromHost, timestamp,
                    msgType == Message.Type.groupchat);
        } else {
            Logger.log("Message cannot be save to sync from. " + msgId, new Object[0]);
        }
    }

    /**
     * Reads the current sync record for this host and chat kind. It writes a new one when there is
     * none, when it is empty, or when this timestamp is strictly later, as long as msgId is not
     * null. Equal timestamps never replace a record.
     */
    public final void saveSyncRecord(String msgId, String fromHost, Date timestamp, boolean isGroup) {
        Map<String, Object> cr = MessagingManager.getInstance().getSyncRecord
                (context, fromHost, isGroup);

        if ((cr == null || cr.size() == 0 || timestamp.getTime() > (Long) cr.get("timeStamp")) && msgId != null) {
            // save the message id and timestamp if it is more recent than the stored ones
            String syncMsgId = msgId.startsWith("DUPLICATE-") ? msgId.substring(10) : msgId;
            long timeStamp = timestamp.getTime();

            Map<String, Object> cacheObject = new HashMap<>();
            cacheObject.put("msgId", syncMsgId);
            cacheObject.put("timeStamp", timeStamp);
            MessagingManager.getInstance().setSyncRecord
                    (context, cacheObject, fromHost, isGroup);
            Logger.log("Message saved to sync from. msgId = " + msgId + ", timeStamp = " +
                    timeStamp, new Object[0]);
        }
    }

    /**
     * Receives the results of saving the handled messages.
     */
    public interface MessageCallback {
        /**
         * Called once for each message whose store save succeeded, after its sync record and
         * new-message notice.
         */
        void onMessageSaved(Message2 incomingMessage);

        /**
         * Called once per batch with every message doInBackground produced, whether or not each
         * save succeeded.
         */
        void onMessagesSaved(List<Message2> results);
    }

    /**
     * Reacts to the events found while handling messages.
     */
    public interface MessageListener {
        void onAttachmentReceived(Context context, Message2 message);

        void onMucExtension(Context context, MucExtension groupChatMucExtension);

        void onGroupUpdate(Context context, String groupName, String fromHost);

        void onConversationRead(Context context, String remoteUser, String fromHost, String readTimestamp);

        /**
         * Takes the real group sender's local part first and the group's local part second.
         */
        void onGroupConversationRead(Context context, String mucParticipant, String groupName, String fromHost,
                                     String readTimestamp);

        void onTitleChanged(Context context, String groupName, TitleExtension title, String fromHost);

        void onConversationViewed(Context context, String host, ViewConversationExtension viewConversationExtension);

        void onKicked(Context context, XMPPConnection connection, KickedExtension kickedExtension,
                      String userJid, String fromHost);

        void onGroupEvent(Context context, XMPPConnection connection, Message message, GroupInviteEvent groupEvent,
                          String groupName, boolean isIncomingMessage, String roomName, String fromHost,
                          String mucHost);

        void onMemberKicked(Context context, Message message, KickExtension kickExtension, String groupName,
                            String fromHost);

        /**
         * Receives only incoming, unread, badge-worthy messages that were saved successfully.
         */
        void onNewMessage(Message2 message);

        /**
         * Called for stanzas that ask for a delivery receipt, with the stanza id (possibly
         * prefixed "DUPLICATE-") and the resolved sender JID.
         */
        void onDeliveryReceiptRequested(XMPPConnection connection, Message.Type messageType, String msgId,
                                        String msgSenderJid);
    }
}
