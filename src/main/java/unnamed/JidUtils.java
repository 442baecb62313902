package unnamed;

import org.jxmpp.util.XmppStringUtils;

/**
 * Parts of a JID ("user@domain/resource"). A null JID gives "".
 */
public final class JidUtils {

    /** "user@domain" without the resource. */
    public static String getBareJid(String jid) {
        return jid == null ? "" : XmppStringUtils.parseBareJid(jid);
    }

    /**
     * These aliases give the same result as getBareJid.
     */
    public static String parseBareJid(String jid) {
        return getBareJid(jid);
    }

    public static String bareJid(String jid) {
        return getBareJid(jid);
    }

    public static String getDomain(String jid) {
        return jid == null ? "" : XmppStringUtils.parseDomain(jid);
    }

    public static String domainOf(String jid) {
        return getDomain(jid);
    }

    /** The user part; "" for a JID without one. */
    public static String getLocalPart(String jid) {
        return jid == null ? "" : XmppStringUtils.parseLocalpart(jid);
    }

    /**
     * These aliases give the same result as getLocalPart.
     */
    public static String getUserPart(String jid) {
        return getLocalPart(jid);
    }

    public static String getUserName(String jid) {
        return getLocalPart(jid);
    }

    public static String getResource(String jid) {
        return jid == null ? "" : XmppStringUtils.parseResource(jid);
    }
}
