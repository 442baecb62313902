/*
 * Receives Smack stanzas, logs each one and passes it to the MessageManager looked up from the
 * context.
 */
package unnamed;

import android.content.Context;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public class MessagePacketListener implements StanzaListener {
    public Context context;
    public MessageManager messageManager;

    public MessagePacketListener(Context context) {
        this.context = context;
        // Looked up once, when the listener is constructed, and reused for every packet.
        messageManager = MessageManager.getInstance(context);
    }

    @Override
    public void processPacket(Stanza packet) {
        Logger.log("Received messages in packet listener: " + packet.toString());
        // Each packet goes to processStanza with the flag false and no third argument.
        messageManager.processStanza(packet, false, null);
    }
}
