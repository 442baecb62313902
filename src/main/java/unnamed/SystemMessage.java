/*
 * Models one group-chat system event: a type code, the acting participant, any affected
 * participants and optional details. It turns them into localized display text and saves or looks
 * up records through SystemMessageHelper. Each constructor stamps ownDomain with the current
 * user's SIP URI and makes its own helper. The full id is messageId joined to that domain by "@".
 * The Companion's query methods each open a new helper, run one query and close it, and the static
 * wrappers call into them.
 */
package unnamed;

import android.content.Context;

import com.welsanor.messaging.R;
import com.welsanor.messaging.crosssite.DomainManager;

import java.util.ArrayList;

public final class SystemMessage extends StoredSystemMessage {

    /**
     * Constructors that take no participants or details leave these defaults, so ADD text then
     * lists nobody and TITLE_CHANGE shows an empty title.
     */
    public String messageId = "";
    public String ownDomain = "";
    /**
     * Every constructor overwrites this default with its type argument.
     */
    public int type = ADD;
    public ArrayList<Participant2> participants = new ArrayList<>();
    public String details = "";

    public Context context;
    public SystemMessageHelper systemMessageHelper;
    public Participant2 conversation;
    public Participant2 from;

    /**
     * Type codes 0 to 6, compared with == in getDisplayText to pick the text template.
     */
    public static final int KICK = 0;
    public static int LEAVE = 1;
    public static int JOIN = 2;
    public static int TITLE_CHANGE = 3;
    public static int ADD = 4;
    public static int GROUP_LEAVE = 5;
    public static int GROUP_AVATAR = 6;

    public SystemMessage(Context context, String msgId, Participant2 conversation, int type, Participant2 from, ArrayList<Participant2> participants, String details) {
        this.context = context;
        this.messageId = msgId;
        this.conversation = conversation;
        this.type = type;
        this.from = from;
        this.participants = participants;
        this.details = details;
        // ownDomain is the suffix of getFullId and must match the suffix that
        // Companion.hasStoredMessage builds, or stored messages are not found.
        this.ownDomain = ProfileStore.getSipUri(context);
        // Each message owns a helper that persist opens and closes.
        systemMessageHelper = new SystemMessageHelper(context);
    }

    /**
     * participants keeps its empty default here.
     */
    public SystemMessage(Context context, String msgId, Participant2 conversation, int type, Participant2 from, String details) {
        this.context = context;
        this.messageId = msgId;
        this.conversation = conversation;
        this.type = type;
        this.from = from;
        this.details = details;
        this.ownDomain = ProfileStore.getSipUri(context);
        systemMessageHelper = new SystemMessageHelper(context);
    }

    public SystemMessage(Context context, String msgId, Participant2 conversation, int type, Participant2 from, ArrayList<Participant2> participants) {
        this.context = context;
        this.messageId = msgId;
        this.conversation = conversation;
        this.type = type;
        this.from = from;
        this.participants = participants;
        this.ownDomain = ProfileStore.getSipUri(context);
        systemMessageHelper = new SystemMessageHelper(context);
    }

    public SystemMessage(Context context, String msgId, Participant2 conversation, int type, Participant2 from) {
        this.context = context;
        this.messageId = msgId;
        this.conversation = conversation;
        this.type = type;
        this.from = from;
        this.ownDomain = ProfileStore.getSipUri(context);
        systemMessageHelper = new SystemMessageHelper(context);
    }

    /**
     * Reports the domain-qualified id, so messageId "abc" with ownDomain "d" gives "abc@d".
     */
    @Override
    public String getId() {
        return getFullId();
    }

    /**
     * Local users are named through the cross-site contact store, keyed by user and the domain
     * value mapped from the server name; everyone else goes through the messaging application's
     * address resolver.
     */
    public final String getParticipantName(Participant2 p) {
        String p_mucName;
        if (p.isLocalUser(context)) {
            String fs_domain = DomainManager.Companion.getDomainValue(context,p.getServerName());
            p_mucName = CrosssiteContactStore.Companion.getDisplayName(context,p.getUser(), fs_domain);
        } else {
            p_mucName = MessagingManager.getInstance().getApplication().resolveAddress(p.getUser());
        }
        return p_mucName;
    }

    public final String getFullId() {
        return messageId + "@" + ownDomain;
    }

    @Override
    public String getDisplayText() {
        // Returned unchanged for any type code outside 0 to 6.
        String msg = "Error system message";
        if (type == KICK) {
            // In each branch, the actor shows as the localized "you" string when it is the current
            // user, otherwise by resolved name.
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            msg = context.getString(R.string.system_message_kick_others, systemMessageText);
        } else if (type == LEAVE) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            msg = context.getString(R.string.system_message_muc_leave_others, systemMessageText);
        } else if (type == JOIN) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            msg = context.getString(R.string.system_message_muc_join_others, systemMessageText);
        } else if (type == TITLE_CHANGE) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            msg = context.getString(R.string.title_change_system_message, systemMessageText, details);
        } else if (type == ADD) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            String invitedParticipants = "";
            // counter only suppresses the separator before the first name.
            int counter = 0;
            // Joins invitees with ", ": for participants A, the current user and B the list
            // becomes "A, <you>, B", where <you> is the localized string.
            for (Participant2 participant : participants) {
                if (counter != 0) invitedParticipants += ", ";
                invitedParticipants = invitedParticipants + (participant.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(participant));
                counter++;
            }

            // The added template takes the actor first, then the joined invitee list.
            msg = context.getString(R.string.added, systemMessageText, invitedParticipants);
        } else if (type == GROUP_LEAVE) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            msg = context.getString(R.string.system_message_muc_leave_others, systemMessageText);
        } else if (type == GROUP_AVATAR) {
            String systemMessageText = from.isMySelf(context) ? context.getString(R.string.you) : getParticipantName(from);
            // Built by concatenation rather than a format argument: actor, one space, then the
            // avatar text.
            msg = systemMessageText + " " + context.getString(R.string.group_avatar_system_message);
        }
        return msg;
    }

    /**
     * Opens, saves and closes the helper on each call; the helper is not left open between calls.
     */
    public final void persist() {
        systemMessageHelper.open();
        systemMessageHelper.save(this);
        systemMessageHelper.close();
    }

    /**
     * @return the conversation
     */
    public final Participant2 getConversation() {
        return conversation;
    }

    /**
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * @return the details
     */
    public final String getDetails() {
        return details;
    }

    /**
     * @return the messageId
     */
    public final String getMessageId() {
        return messageId;
    }

    /**
     * @return the from
     */
    public final Participant2 getFrom() {
        return from;
    }

    /**
     * @return the participants
     */
    public final ArrayList<Participant2> getParticipants() {
        return participants;
    }

    /**
     * @return the ownDomain
     */
    public final String getOwnDomain() {
        return ownDomain;
    }

    /**
     * Static entry point that hands off to the shared Companion instance.
     */
    public static boolean hasStoredMessage(Context context, String msgId) {
        return Companion.hasStoredMessage(context, msgId);
    }

    public static boolean hasParticipantMessage(Context context, String user, String serverName) {
        return Companion.hasParticipantMessage(context, user, serverName);
    }

    public static SystemMessage loadMessage(Context context, String uid) {
        return Companion.loadMessage(context, uid);
    }

    /**
     * Single shared instance that the static wrappers call.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {

        public Companion() {}
        /**
         * @param context Context
         * @param user String
         * @param server String
         * @return boolean
         */
        public final boolean hasParticipantMessage(Context context, String user, String server) {
            // A new helper per call, opened and closed here, so no connection is held afterwards.
            SystemMessageHelper instance = new SystemMessageHelper(context);
            instance.open();
            // The lookup is scoped to the current user's SIP URI, with the participant rebuilt
            // from the given user and server.
            boolean result = instance.hasParticipantMessage(ProfileStore.getSipUri(context), new Participant2(user, server));
            instance.close();
            return result;
        }

        /**
         * @param context Context
         * @param messageId String
         * @return Boolean
         */
        public final boolean hasStoredMessage(Context context, String messageId) {
            SystemMessageHelper instance = new SystemMessageHelper(context);
            instance.open();
            // Rebuilds the same id@domain form as getFullId, so callers pass the bare message id.
            boolean result = instance.hasStoredMessage(messageId + "@" + ProfileStore.getSipUri(context));
            instance.close();
            return result;
        }

        /**
         * @param context Context
         * @param uid String
         * @return SystemMessage
         */
        public final SystemMessage loadMessage(Context context, String uid) {
            SystemMessageHelper mHelper = new SystemMessageHelper(context);
            mHelper.open();
            // uid goes to the helper as given; unlike hasStoredMessage, no domain is appended
            // here.
            SystemMessage frsipSystemMessage = mHelper.loadMessage(uid);
            mHelper.close();
            return frsipSystemMessage;
        }

    }
}
