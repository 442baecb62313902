package unnamed;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * Holds the app's one XMPP connection: its configuration (host from the profile, or the backup
 * server set by the messaging service), its state, reconnects on network changes (messages posted
 * by NetworkConnectivityReceiver) and the resender of unacknowledged messages. Each state change is
 * broadcast locally as "xmppStateResult" with the state in the "xmppState" extra.
 */
public class ConnectionManager {

    public enum State {
        Disconnected, Connecting, Connected, WaitingForRetry, WaitingForNetwork, InstantDisconnected
    }

    public static final String NETWORK_CONNECTED = "XmppConnectionUtils.NETWORK_CONNECTED";
    public static final String NETWORK_DISCONNECTED = "XmppConnectionUtils.NETWORK_DISCONNECTED";
    public static final String NETWORK_TYPE_CHANGED = "XmppConnectionUtils.NETWORK_TYPE_CHANGED";

    public static final String PREF_SERVER_ADDRESS = "com.welsanor.messaging.pref.xmpp.server.address";
    public static final String PREF_SERVER_PORT = "com.welsanor.messaging.pref.xmpp.server.port";
    /** The account the XMPP login uses, kept where the diagnose screen reads it for its test login. */
    public static final String PREF_USERNAME = "com.welsanor.messaging.pref.xmpp.username";
    public static final String PREF_PASSWORD = "com.welsanor.messaging.pref.xmpp.auth.password";
    public static final String DEFAULT_PORT = "5222";
    public static final String RESOURCE = "frSIP-Mobile";
    /** Namespace of the app's message extensions. */
    public static final String NAMESPACE = "http://www.welsanor.com/im";
    /** Delay before a failed or dropped connection is tried again. */
    public static final long RETRY_DELAY = 10000;

    public static ConnectionManager instance;

    public final Context context;
    public Handler handler;
    public XMPPTCPConnection connection;
    public volatile State state = State.Disconnected;
    public final MessageResender messageResender;

    public final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            Logger.debug("XMPP connected to %s", connection.getHost());
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            setState(State.Connected);
            messageResender.resendAll();
        }

        @Override
        public void connectionClosed() {
            setState(State.Disconnected);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Logger.error("XMPP connection closed on error: %s", e.getMessage());
            setState(State.InstantDisconnected);
            scheduleRetry();
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    };

    /**
     * The server has the stanza: it needs no resending. Once the messaging service is gone and
     * nothing is left to resend, the connection is stopped (the service leaves it open for this).
     */
    public final StanzaListener acknowledgedListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza stanza) {
            messageResender.removeMessageById(stanza.getStanzaId());
            MessagingManager messaging = MessagingManager.getInstance();
            if (!messageResender.hasMessages() && messaging.getApplication() != null
                    && messaging.getApplication().getMessagingService() == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stopConnection();
                    }
                }).start();
            }
        }
    };

    public ConnectionManager(Context context) {
        this.context = context;
        this.messageResender = new MessageResender(context);
    }

    /**
     * Smack settings for every connection the app opens, and the parsers of the app's message
     * extensions.
     */
    public static void initialize() {
        SmackConfiguration.setDefaultPacketReplyTimeout(30000);
        XMPPTCPConnection.setUseStreamManagementDefault(true);
        ProviderManager.addExtensionProvider("outgoing", NAMESPACE, new OutgoingExtension.Provider());
        ProviderManager.addExtensionProvider(CrossSiteExtension.Companion.getElementName(), NAMESPACE,
                new CrossSiteExtension.Provider());
        ProviderManager.addExtensionProvider("command", NAMESPACE, new CommandExtension.Provider());
        ProviderManager.addExtensionProvider("group", NAMESPACE, new GroupInviteEvent.Provider());
        ProviderManager.addExtensionProvider("title", NAMESPACE, new TitleExtension.Provider());
        // a member removed from a group: <kick serverName='...'>jid</kick>
        ProviderManager.addExtensionProvider("kick", NAMESPACE, new ExtensionElementProvider<KickExtension>() {
            @Override
            public KickExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
                String server = parser.getAttributeValue("", "serverName");
                return new KickExtension(parser.nextText(), server == null ? "" : server);
            }
        });
        // a file sent with a message, as FileInfo writes it (MessageHandlerTask reads it as FileInfo)
        ProviderManager.addExtensionProvider("attachment", NAMESPACE, new ExtensionElementProvider<FileInfo>() {
            @Override
            public FileInfo parse(XmlPullParser parser, int initialDepth) {
                String name = parser.getAttributeValue("", "name");
                return new FileInfo(null, parser.getAttributeValue("", "id"), name, parser.getAttributeValue("", "type"),
                        Long.parseLong(parser.getAttributeValue("", "size")),
                        Boolean.parseBoolean(parser.getAttributeValue("", "thumbnail")), FileUtil.getFileType(name));
            }
        });
        ProviderManager.addExtensionProvider("reply-to", NAMESPACE, new ReplyExtension.Provider());
        ProviderManager.addExtensionProvider("read-conversation", NAMESPACE, new ReadConversationExtension.Provider());
        ProviderManager.addExtensionProvider("view-conversation", NAMESPACE, new ViewConversationExtension.Provider());
        ProviderManager.addExtensionProvider("kicked", NAMESPACE, new KickedExtension.Provider());
        ProviderManager.addExtensionProvider("muc", NAMESPACE, new MucExtension.Provider());
        ProviderManager.addExtensionProvider("block", NAMESPACE, new BlockExtension.Provider());
        ProviderManager.addExtensionProvider("screensharing", NAMESPACE, new ScreenSharingExtension.Provider());
        ProviderManager.addExtensionProvider("avatar", NAMESPACE, new AvatarExtension.Provider());
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    // region server address

    public static String getServerAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_ADDRESS, ProfileStore.getHost(context));
    }

    public static void setServerAddress(String address, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_SERVER_ADDRESS, address).apply();
    }

    public static String getServerPort(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_PORT, defaultPort());
    }

    /** The standard client port, unless a run or test names its own server's (system property frsip.xmpp.port). */
    private static String defaultPort() {
        return System.getProperty("frsip.xmpp.port", DEFAULT_PORT);
    }

    public static void setServerPort(Context context, String port) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_SERVER_PORT, port).apply();
    }

    /**
     * The port of a server id: a numeric id is the port itself; an empty or other id gives the
     * standard client port.
     */
    public static String toPort(String serverId) {
        return serverId != null && serverId.matches("\\d+") ? serverId : defaultPort();
    }

    // endregion

    /**
     * Runs the network messages of NetworkConnectivityReceiver on the given (background) looper.
     * The receiver puts the action's hashCode in what and the action in obj.
     */
    public void setLooper(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (!(msg.obj instanceof String)) {
                    return;
                }
                String action = (String) msg.obj;
                if (NETWORK_DISCONNECTED.equals(action)) {
                    removeCallbacks(retryRunnable);
                    setState(State.WaitingForNetwork);
                } else if (NETWORK_TYPE_CHANGED.equals(action)) {
                    // The socket belongs to the old network.
                    if (connection != null) {
                        reconnect();
                    }
                } else if (NETWORK_CONNECTED.equals(action)) {
                    if (!isConnected()) {
                        connect();
                    }
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Stops handling network messages and retries; the connection itself is left to stopConnection.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler.getLooper().quitSafely();
            handler = null;
        }
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        Intent intent = new Intent("xmppStateResult");
        intent.putExtra("xmppState", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isConnected() {
        XMPPTCPConnection current = connection;
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public MessageResender getMessageResender() {
        return messageResender;
    }

    /**
     * The signed-in user's connection settings: user and password from the profile, service name
     * the profile host, and the server address and port the messaging service chose (the backup
     * server in backup mode). Presence is sent by the messaging service once it is logged in.
     */
    public XMPPTCPConnectionConfiguration getConfiguration() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_USERNAME, ProfileStore.getUsername(context))
                .putString(PREF_PASSWORD, ProfileStore.getPassword(context)).apply();
        return XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(ProfileStore.getUsername(context), ProfileStore.getPassword(context))
                .setServiceName(ProfileStore.getHost(context))
                .setHost(getServerAddress(context))
                .setPort(Integer.parseInt(toPort(getServerPort(context))))
                .setResource(RESOURCE)
                // TLS as the flavour sets it (isTlsEnabled)
                .setSecurityMode(AppBuild.isTlsEnabled() ? ConnectionConfiguration.SecurityMode.required
                        : ConnectionConfiguration.SecurityMode.disabled)
                .setSendPresence(false)
                .build();
    }

    /**
     * Connects and logs in, unless already connected or signed out. A failure is retried after
     * RETRY_DELAY while a network is up. Blocks; callers run it off the main thread.
     */
    public synchronized void connect() {
        if (isConnected() || ProfileStore.isIncomplete(context) || !AppUtils.isAutoStartEnabled(context)) {
            return;
        }
        if (!isNetworkAvailable()) {
            setState(State.WaitingForNetwork);
            return;
        }
        setState(State.Connecting);
        try {
            if (connection == null) {
                connection = new XMPPTCPConnection(getConfiguration());
                connection.addConnectionListener(connectionListener);
                connection.addStanzaAcknowledgedListener(acknowledgedListener);
                // incoming messages, and receipts of those sent
                connection.addAsyncStanzaListener(new MessagePacketListener(context), new StanzaTypeFilter(
                        org.jivesoftware.smack.packet.Message.class));
                DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(
                        new ReceiptListener(ChatMessageStore.getInstance(context), context));
            }
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login();
            }
        } catch (Exception e) {
            Logger.error("XMPP connect failed: %s", e.getMessage());
            setState(State.WaitingForRetry);
            scheduleRetry();
        }
    }

    public void scheduleRetry() {
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, RETRY_DELAY);
        }
    }

    /**
     * Drops the connection and opens a new one with the current configuration.
     */
    public synchronized void reconnect() {
        stopConnection();
        connect();
    }

    public synchronized void stopConnection() {
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
        }
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
            connection.removeStanzaAcknowledgedListener(acknowledgedListener);
            connection.disconnect();
            connection = null;
        }
        setState(State.Disconnected);
    }

    /**
     * Sends a stanza, through the room when one is given. A message that could not be sent, or
     * that the server has yet to acknowledge (stream management), is kept by the resender; an
     * acknowledgement removes it.
     */
    public void sendStanza(Stanza stanza, MultiUserChat muc) {
        boolean sent = false;
        XMPPTCPConnection current = connection;
        try {
            if (muc != null && stanza instanceof org.jivesoftware.smack.packet.Message) {
                muc.sendMessage((org.jivesoftware.smack.packet.Message) stanza);
                sent = true;
            } else if (current != null) {
                current.sendStanza(stanza);
                sent = true;
            }
        } catch (SmackException.NotConnectedException e) {
            Logger.error("Not connected, %s will be resent", stanza.getStanzaId());
        }
        if (stanza instanceof org.jivesoftware.smack.packet.Message
                && (!sent || (current != null && current.isSmEnabled()))) {
            messageResender.addMessage((org.jivesoftware.smack.packet.Message) stanza);
        }
    }

    public void sendPacket(Stanza stanza, MultiUserChat muc) {
        sendStanza(stanza, muc);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
