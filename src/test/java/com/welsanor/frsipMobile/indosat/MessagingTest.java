/*
 * Exercises the app's chat under Robolectric against a live XMPP server, with bob played by a
 * separate client on the same server. Tests sign alice in, run the services the sign-in started
 * and wait for the messaging connection. bobSays connects bob on first use and queues every
 * message with a body that he receives into bobReceived, which tests poll to see what alice sent.
 * Four tests then open the chat list or a chat window and check list rows, the window's messages
 * or the state the ChatMessageStore records. The other two check the connection itself.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.messaging.activities.FrsipChatWindowActivity;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.Message2;
import unnamed.ReadConversationExtension;

/**
 * Chat against a real XMPP server (Debian's prosody, stubs/prosody) and the replacement server: the
 * messaging service's login after sign-in, the chat list, 1:1 chats.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends HostedTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        // Both servers share the same users, and bob's XMPP password (secret2) matches the one his
        // client logs in with.
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B");
        AppHost.startXmpp("alice:secret", "bob:secret2");
    }

    /** The other person: bob's own client on the XMPP server, and the messages it receives. */
    private XMPPTCPConnection bob;
    /**
     * Receives messages on the client's thread. The blocking queue lets the test thread wait on it
     * with a timeout.
     */
    private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
    }

    @Test
    public void afterSignInTheMessagingServiceLogsInToTheXmppServer() throws Exception {
        Activity main = signIn("alice", "secret");
        runStartedServices();
        ConnectionManager connection = ConnectionManager.getInstance(main);
        assertTrue(waitFor(connection::isConnected, 20000));
        // The app logs in with the user name at the server's host and the fixed resource
        // frSIP-Mobile.
        assertEquals("alice@127.0.0.1/frSIP-Mobile", connection.getConnection().getUser());
        ImageView status = main.findViewById(R.id.ivMessageStatus);
        // Gives the status icon time to switch, then asserts on the icon so a failure reports the
        // resource actually shown.
        waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_connected, 5000);
        assertEquals(R.drawable.status_connected, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDroppedConnectionIsRetriedAndLogsInAgain() throws Exception {
        Activity main = signedInAndConnected();
        ConnectionManager connection = ConnectionManager.getInstance(main);
        // Restarting the server drops the app's connection, which the manager must first report as
        // InstantDisconnected.
        AppHost.restartXmpp();
        assertTrue(waitFor(() -> connection.state == ConnectionManager.State.InstantDisconnected, 20000));
        // the retry comes RETRY_DELAY later
        for (int i = 0; i < 5 && !connection.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectionManager.RETRY_DELAY + 1000));
            waitFor(connection::isConnected, 5000);
        }
        assertTrue(connection.isConnected());
        assertEquals("alice@127.0.0.1/frSIP-Mobile", connection.getConnection().getUser());
    }

    @Test
    public void theChatListShowsAConversationWithItsLastMessageUnreadCountAndTime() throws Exception {
        Activity main = signedInAndConnected();
        bobSays("Hi Alice, lunch today?");
        main.findViewById(R.id.menu_chat_layout).performClick();
        ListView list = main.findViewById(com.welsanor.messaging.R.id.chatsList);
        assertTrue("no conversation listed", waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        // Builds the first row straight from the adapter, so no layout pass of the list is needed.
        View row = list.getAdapter().getView(0, null, list);
        // The row is named by bob's user name, not his display name. One unread message gives a
        // count of 1.
        assertEquals("bob", text(row, R.id.tvChatName));
        assertEquals("Hi Alice, lunch today?", text(row, R.id.tvChatLastMessage));
        assertEquals("1", text(row, R.id.tvChatUnread));
        assertTrue(text(row, R.id.tvChatDate).length() > 0);
    }

    @Test
    public void aTypedMessageReachesTheOtherUserAndTheReplyShowsInTheWindow() throws Exception {
        Activity main = signedInAndConnected();
        bobSays("Are you there?");
        main.findViewById(R.id.menu_chat_layout).performClick();
        ListView list = main.findViewById(com.welsanor.messaging.R.id.chatsList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        FrsipChatWindowActivity window = openFirstConversation(main, list);

        ((TextView) window.findViewById(R.id.etChatMessage)).setText("Yes, on my way");
        window.findViewById(R.id.btnChatSend).performClick();
        Message got = bobReceived.poll(20, TimeUnit.SECONDS);
        assertEquals("Yes, on my way", got.getBody());
        assertEquals("alice@127.0.0.1/frSIP-Mobile", got.getFrom());

        bobSays("See you soon");
        // Three messages means bob's first message, alice's reply and bob's new message, with the
        // new one last and marked incoming.
        assertTrue(waitFor(() -> window.messages.size() == 3, 20000));
        assertEquals("See you soon", window.messages.get(2).body);
        assertTrue(window.messages.get(2).isIncoming);
        assertEquals(3, window.chatAdapter.getItemCount());

        // a tap on a row the list is removing (it has no position any more) is ignored
        View removed = window.chatAdapter.createViewHolder(new FrameLayout(window), window.chatAdapter.getItemViewType(0)).itemView;
        // This holder is attached to no list, so it has no adapter position, and the tap must pass
        // without an error.
        removed.findViewById(R.id.llParentMessage).performClick();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Activity main = signedInAndConnected();
        bobSays("Hello?");
        main.findViewById(R.id.menu_chat_layout).performClick();
        ListView list = main.findViewById(com.welsanor.messaging.R.id.chatsList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        FrsipChatWindowActivity window = openFirstConversation(main, list);
        ((TextView) window.findViewById(R.id.etChatMessage)).setText("   ");
        window.findViewById(R.id.btnChatSend).performClick();
        AppHost.idle();
        assertEquals(null, bobReceived.poll(3, TimeUnit.SECONDS));
        assertEquals(1, window.messages.size());
    }

    private static FrsipChatWindowActivity openFirstConversation(Activity main, ListView list) throws Exception {
        // Drains the screens started earlier, so the next started screen found is the chat window
        // the tap opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen asked for before: not the one looked for
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return (FrsipChatWindowActivity) AppHost.next(main, 10000);
    }

    /**
     * Signs in and waits until the main screen shows the messaging service connected: the app reports that once it has
     * sent its presence, and a message reaching the server before it is kept offline and comes back delayed, which the
     * app leaves to the server's history.
     */
    private Activity signedInAndConnected() throws Exception {
        // Waits for both the connection and the connected icon. The icon is shown only after
        // presence is sent, and a message bob sends earlier would come back delayed rather than
        // live.
        Activity main = signIn("alice", "secret");
        runStartedServices();
        assertTrue(waitFor(ConnectionManager.getInstance(main)::isConnected, 20000));
        ImageView status = main.findViewById(R.id.ivMessageStatus);
        assertTrue(waitFor(() -> status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_connected, 10000));
        return main;
    }

    /** Bob, on his own client, writes to alice. */
    private void bobSays(String text) throws Exception {
        // Bob's client is created on first use in a test and closed in tearDown. Messages without
        // a body, such as receipts and read markers, are not queued.
        if (bob == null) {
            bob = AppHost.xmppClient("bob", "secret2", message -> {
                if (message.getBody() != null) {
                    bobReceived.add(message);
                }
            });
        }
        // Addressed to alice's bare address, so the server delivers it to her connected resource.
        Message message = new Message("alice@127.0.0.1", Message.Type.chat);
        message.setBody(text);
        bob.sendStanza(message);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theOtherUsersReceiptMarksTheMessageDeliveredAndTheirReadMarkerRead() throws Exception {
        Activity main = signedInAndConnected();
        bobSays("Did you get the file?");
        main.findViewById(R.id.menu_chat_layout).performClick();
        ListView list = main.findViewById(com.welsanor.messaging.R.id.chatsList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        FrsipChatWindowActivity window = openFirstConversation(main, list);
        ((TextView) window.findViewById(R.id.etChatMessage)).setText("Got it");
        window.findViewById(R.id.btnChatSend).performClick();
        Message got = bobReceived.poll(20, TimeUnit.SECONDS);
        // Alice's message asks for a delivery receipt and is stored as not yet received by the
        // remote side until bob answers.
        assertTrue(DeliveryReceiptRequest.from(got) != null);
        ChatMessageStore store = ChatMessageStore.getInstance(window);
        assertTrue(store.getMessageById(got.getStanzaId()).state != Message2.MessageState.ReceivedByRemote.getCode());

        // The receipt names the stanza id of alice's message, which is how the store finds the
        // entry to mark as ReceivedByRemote.
        Message receipt = new Message(got.getFrom(), Message.Type.chat);
        receipt.addExtension(new DeliveryReceipt(got.getStanzaId()));
        bob.sendStanza(receipt);
        assertTrue(waitFor(() -> store.getMessageById(got.getStanzaId()).state
                == Message2.MessageState.ReceivedByRemote.getCode(), 20000));
        // the open window turns the row to Delivered
        assertTrue(waitFor(() -> {
            // Robolectric does not lay the list out by itself, so it is measured and laid out at
            // 480 by 800. Without this, findViewByPosition finds no row. Position 1 is alice's
            // reply, after bob's first message.
            window.messageList.measure(0, 0);
            window.messageList.layout(0, 0, 480, 800);
            View row = window.messageList.getLayoutManager().findViewByPosition(1);
            return row != null && text(row, R.id.tvMessageStatusIndicator).endsWith("\u2022 Delivered");
        }, 10000));

        // bob's client says he has read the conversation up to now
        Message read = new Message(got.getFrom(), Message.Type.chat);
        // The read marker names alice's address and the current time in milliseconds. Messages up
        // to that time, including alice's reply, should move to Read.
        read.addExtension(new ReadConversationExtension("alice@127.0.0.1", "" + System.currentTimeMillis()));
        bob.sendStanza(read);
        assertTrue(waitFor(() -> store.getMessageById(got.getStanzaId()).state
                == Message2.MessageState.Read.getCode(), 20000));
    }
}
