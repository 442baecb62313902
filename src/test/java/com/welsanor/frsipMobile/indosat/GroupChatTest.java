package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.messaging.activities.FrsipChatWindowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.GroupInviteEvent;
import unnamed.MessageManager;
import unnamed.MessageSyncManager;
import unnamed.MessagingManager;
import unnamed.SyncStatus;

/**
 * Starting conversations and groups from the chat tab, against prosody (stubs/prosody) and the replacement
 * server: bob and carol are the other people, each on their own XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B", "carol:secret3:1003:Carol C");
        AppHost.startXmpp("alice:secret", "bob:secret2", "carol:secret3");
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopXmpp();
        AppHost.stopServer();
    }

    private XMPPTCPConnection bob;
    private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
        ConnectionManager.getInstance(RuntimeEnvironment.getApplication()).stopConnection();
        // each test is a new start of the app: its messaging singletons go with the old one
        ConnectionManager.instance = null;
        MessagingManager.instance = null;
        MessageManager.instance = null;
        MessageSyncManager.instance = null;
        ChatMessageStore.instance = null;
        AppHost.tearDown();
    }

    /** Signs alice in, fetches the phone book as offered, waits for the XMPP login and opens the chat tab. */
    private static Activity chatTab() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("phone book not synced", waitFor(() -> SyncStatus.isSyncComplete(main), 30000));
        runStartedServices();
        assertTrue(waitFor(ConnectionManager.getInstance(main)::isConnected, 20000));
        main.findViewById(R.id.menu_chat_layout).performClick();
        idle();
        return main;
    }

    /** The chat tab's "+" and the option at the index (0 new chat, 1 new group): the screen it opens. */
    private static Activity chatOption(Activity main, int option) throws Exception {
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.buttonTwo).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return next(main, 5000);
    }

    /** Taps the contact row that shows the name. */
    private static void pick(Activity screen, String name) {
        ListView contacts = screen.findViewById(R.id.lvContacts);
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0, 5000));
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            TextView row = (TextView) contacts.getAdapter().getView(i, null, contacts);
            if (row.getText().toString().equals(name)) {
                contacts.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Bob's own client, which keeps the messages with a body or an event of the app's namespace. */
    private XMPPTCPConnection bob() throws Exception {
        if (bob == null) {
            bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword("bob", "secret2").setServiceName("127.0.0.1").setHost("127.0.0.1")
                    .setPort(AppHost.xmppPort).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            bob.addAsyncStanzaListener(stanza -> bobReceived.add((Message) stanza), new StanzaTypeFilter(Message.class));
            bob.connect();
            bob.login();
        }
        return bob;
    }

    @Test
    public void aContactPickedOnTheNewChatScreenOpensTheChatWithThem() throws Exception {
        Activity main = chatTab();
        Activity create = chatOption(main, 0);
        pick(create, "Bob B");
        Intent opened = shadowOf(create).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bob", opened.getStringExtra("other_id"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void aNewGroupIsMadeOnTheServerAndOnProsodyAndAMemberGetsItsMessages() throws Exception {
        bob();
        Activity main = chatTab();
        Activity create = chatOption(main, 1);
        ((EditText) create.findViewById(R.id.groupName)).setText("Team");
        pick(create, "Bob B");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // one other member is too few, as the screen says
        assertEquals(create.getString(R.string.atleast_two_other_participant), ShadowToast.getTextOfLatestToast());
        pick(create, "Carol C");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // bob's client gets the invitation, naming the room on prosody
        assertTrue("no invitation", waitFor(() -> bobReceived.stream()
                .anyMatch(m -> m.getExtension("group", "http://www.welsanor.com/im") != null), 20000));
        GroupInviteEvent invite = bobReceived.stream().map(m -> (GroupInviteEvent) m.getExtension("group",
                "http://www.welsanor.com/im")).filter(e -> e != null).findFirst().get();
        FrsipChatWindowActivity window = (FrsipChatWindowActivity) next(create, 20000);
        assertTrue(window.isMuc);
        String roomId = window.recipientId;
        JSONObject group = AppHost.admin("imgroup?unique_id=" + roomId).getJSONObject("group");
        assertEquals("Team", group.getString("name"));
        assertEquals("{\"bob\":false,\"carol\":false,\"alice\":true}", group.getJSONObject("members").toString());

        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(invite.getRoomJid());
        assertEquals(roomId + "@conference.127.0.0.1", invite.getRoomJid());
        room.join("bob");
        ((EditText) window.findViewById(R.id.etChatMessage)).setText("Welcome all");
        window.findViewById(R.id.btnChatSend).performClick();
        Message got;
        do {
            got = room.nextMessage(20000);
        } while (got != null && got.getBody() == null); // the room's history holds the app's bodiless invitation
        assertEquals("Welcome all", got.getBody());
    }
}
