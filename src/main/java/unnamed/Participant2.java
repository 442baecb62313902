package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.welsanor.messaging.crosssite.DomainManager;

/**
 * A user on a server: a group member, the other side of a conversation, or the sender of a
 * system message.
 */
public class Participant2 {

    public final String user;
    /** Owner or admin of the group; a member made admin gets it set. */
    public boolean owner;
    public final String serverName;

    public Participant2(String user, boolean owner, String serverName) {
        this.user = user;
        this.owner = owner;
        this.serverName = serverName == null ? "" : serverName;
    }

    public Participant2(String user, String serverName) {
        this(user, false, serverName);
    }

    /** The signed-in user, on the own server. */
    public static Participant2 getSelf(Context context) {
        return new Participant2(ProfileStore.getUsername(context), "");
    }

    public String getName() {
        return user;
    }

    public String getUser() {
        return user;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isAdmin() {
        return owner;
    }

    public void setAdmin(boolean admin) {
        this.owner = admin;
    }

    /** Makes the participant a plain member, as an invited member joins. */
    public void update() {
        owner = false;
    }

    /** The server as the room listing names it; "" stands for the default domain. */
    public String getDomain() {
        return serverName;
    }

    /** Bare JID: the user at the domain of the participant's server. */
    public String getJid(Context context) {
        return DomainManager.Companion.buildAddress(context, user, serverName);
    }

    /** Whether this participant is on another server than the signed-in user's. */
    public boolean isCrossSite(Context context) {
        return !isLocalUser(context);
    }

    /** The user as the server's group calls name members: "user@domain" across sites. */
    public String getQualifiedUsername(Context context) {
        return isCrossSite(context) ? getJid(context) : user;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * The server as stored: "" stands for the default domain.
     */
    public String getServerName(Context context) {
        return DomainManager.Companion.isDefaultDomain(context, serverName) ? "" : serverName;
    }

    /** Whether this participant is on the signed-in user's own server. */
    public boolean isLocalUser(Context context) {
        return serverName.isEmpty() || DomainManager.Companion.isLocalServer(context, serverName);
    }

    /** Whether this participant is the signed-in user. */
    public boolean isMySelf(Context context) {
        return isLocalUser(context) && TextUtils.equals(user, ProfileStore.getUsername(context));
    }

    /** The same member: the same user on the same server (the rooms' copies of a member are compared so). */
    @Override
    public boolean equals(Object other) {
        return other instanceof Participant2 && java.util.Objects.equals(user, ((Participant2) other).user)
                && serverName.equals(((Participant2) other).serverName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(user, serverName);
    }
}
