/*
 * Packet extension that carries an account id in a "kick" element. It can optionally carry a
 * server name that is written as an attribute and used to rebuild the address.
 */
package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class KickExtension implements PacketExtension {

    public String jid;
    public String serverName;

    public KickExtension(String jid){
        this.jid = jid;
        this.serverName = "";
    }

    public KickExtension(String jid, String serverName){
        this.jid = jid;
        this.serverName = serverName;
    }

    public String getJid() {
        return jid;
    }

    /**
     * If jid contains "@", only its local part is kept. A null jid or one without "@" is passed
     * through unchanged.
     */
    public Participant2 toJid(){
        String account = jid;

        if (account != null && account.contains("@"))
            account = JidUtils.getLocalPart(account);

        return new Participant2(account, serverName);
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * The address is rebuilt through DomainManager only when a server name is set and jid contains
     * "@"; otherwise jid is returned as it is.
     */
    public String getResolvedJid(Context context) {
        if (!serverName.isEmpty() && jid.contains("@"))
            return DomainManager.Companion.buildAddress(context, JidUtils.getLocalPart(jid), serverName);

        return getJid();
    }

    @Override public String getElementName() {
        return "kick";
    }

    @Override public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    /**
     * Example: jid "user@host" with an empty serverName gives "<kick xmlns =
     * '…'>user@host</kick>", with no serverName attribute.
     */
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();

        buf.append("<").append("kick").append(" xmlns = '").append(getNamespace()).append("'");
        buf.append(serverName.isEmpty() ? "" : " serverName = '" + StringUtils.escapeForXML(serverName) + "'");
        buf.append(">");

        buf.append(StringUtils.escapeForXML(jid));

        buf.append("</").append("kick").append(">");

        return buf.toString();
    }
}
