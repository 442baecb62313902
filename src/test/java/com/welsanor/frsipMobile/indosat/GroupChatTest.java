/*
 * Drives the app's chat tab end to end through Robolectric against a local messaging server and
 * XMPP server, checking the app's screens, the server's stored state and what another member's
 * client receives. Each test first calls chatTab to sign alice in and reach the tab, then
 * chatOption, pick and saveGroup to step through the creation screens, and then asserts on
 * intents, toasts, server records or room messages. Bob's raw XMPP client is built on demand by
 * bob(), stays in one field for the test, and is disconnected in tearDown. Most waits go through
 * waitFor with a timeout in milliseconds, since the app works asynchronously.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.broadcast.BroadcastListActivity;
import com.welsanor.frsipMobile.indosat.messaging.group.GroupConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.ConversationDetailsActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.activities.FrsipChatWindowActivity;
import com.welsanor.messaging.activities.GroupStatusActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.linphone.RootApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectionManager;
import unnamed.GroupInviteEvent;
import unnamed.BlockListStore;
import unnamed.MessageStatusHelper;
import unnamed.MessagingManager;
import unnamed.ReadConversationExtension;
import unnamed.SyncStatus;

/**
 * Starting conversations and groups from the chat tab, against prosody (stubs/prosody) and the replacement
 * server: bob and carol are the other people, each on their own XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends HostedTestBase {

    /**
     * Runs once for the whole class, so the three accounts are shared by every test; the display
     * names given here ("Bob B", "Carol C") are the exact texts that pick later matches in the
     * contact rows.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B", "carol:secret3:1003:Carol C");
        AppHost.startXmpp("alice:secret", "bob:secret2", "carol:secret3");
    }

    /**
     * Null at the start of every test because JUnit builds a fresh instance per test method; only
     * tests that call bob() connect it.
     */
    private XMPPTCPConnection bob;
    /**
     * Filled by the client's callback as messages arrive, so a test can look back for a stanza
     * that came in before it started checking.
     */
    private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<>();

    /**
     * Only tests that created bob's client have one to close, hence the null check.
     */
    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
    }

    /** Signs alice in, fetches the phone book as offered, waits for the XMPP login and opens the chat tab. */
    private static Activity chatTab() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        // The sign-in offers to fetch the phone book; pressing the positive button accepts it,
        // which the sync wait on the next line depends on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("phone book not synced", waitFor(() -> SyncStatus.isSyncComplete(main), 30000));
        // Runs services the app started so far, before waiting on the XMPP connection they
        // presumably open; the 45000 ms budget below allows for a slow login.
        runStartedServices();
        assertTrue("XMPP login", waitFor(ConnectionManager.getInstance(main)::isConnected, 45000));
        main.findViewById(R.id.menu_chat_layout).performClick();
        idle();
        return main;
    }

    /** The chat tab's "+" and the option at the index (0 new chat, 1 new group): the screen it opens. */
    private static Activity chatOption(Activity main, int option) throws Exception {
        // Drops activities recorded earlier so that next(main) sees only the screen this option
        // starts, not one left from sign-in.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.buttonTwo).performClick();
        idle();
        // The option index picks the item in the "+" dialog: 0 new chat, 1 new group, 2 broadcast
        // lists (as used in the broadcast test).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return next(main, 5000);
    }

    /** Taps the contact row that shows the name. */
    private static void pick(Activity screen, String name) {
        ListView contacts = screen.findViewById(R.id.lvContacts);
        // The adapter is filled asynchronously, so the loop below would see no rows if it ran
        // before the list was non-empty.
        assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0, 5000));
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            // Builds a fresh row view per position (no recycled view) and reads its text; rows are
            // assumed to be plain TextViews.
            TextView row = (TextView) contacts.getAdapter().getView(i, null, contacts);
            if (row.getText().toString().equals(name)) {
                // Passes the index as both position and id; matching above is on the whole
                // trimmed-free text, so "Bob" would not match "Bob B".
                contacts.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // Reached only when no row's text equals the name exactly.
        throw new AssertionError(name + " is not listed");
    }

    /** Bob's own client, which keeps the messages with a body or an event of the app's namespace. */
    private XMPPTCPConnection bob() throws Exception {
        if (bob == null) {
            // Created once per test and reused, so repeated bob() calls share one connection and
            // one bobReceived queue.
            bob = AppHost.xmppClient("bob", "secret2", bobReceived::add);
        }
        return bob;
    }

    /** Names the group "Team", picks bob and carol and saves; returns the group's chat window the screen opens. */
    private static FrsipChatWindowActivity saveGroup(Activity create) throws Exception {
        ((EditText) create.findViewById(R.id.groupName)).setText("Team");
        // Two other members are picked because a single one is refused with a toast, as the
        // new-group test shows.
        pick(create, "Bob B");
        pick(create, "Carol C");
        // Simulates tapping the save item in the options menu; the group's chat window is then
        // expected to open within 20 s.
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        return (FrsipChatWindowActivity) next(create, 20000);
    }

    /** Alice types the text in the window and sends it; returns it as a member's client in the room gets it. */
    private static Message say(FrsipChatWindowActivity window, MultiUserChat room, String text) throws Exception {
        ((EditText) window.findViewById(R.id.etChatMessage)).setText(text);
        window.findViewById(R.id.btnChatSend).performClick();
        Message got;
        // Skips bodiless stanzas; if nextMessage times out it yields null, which ends the loop and
        // is returned as is.
        do {
            got = room.nextMessage(20000);
        } while (got != null && got.getBody() == null); // the room's history holds the app's bodiless invitation
        return got;
    }

    @Test
    public void aContactPickedOnTheNewChatScreenOpensTheChatWithThem() throws Exception {
        Activity main = chatTab();
        Activity create = chatOption(main, 0);
        pick(create, "Bob B");
        Intent opened = shadowOf(create).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        // The chat is addressed by the bare user name, not by the full JID.
        assertEquals("bob", opened.getStringExtra("other_id"));
        assertTrue(create.isFinishing());
    }

    /** Bob, on his own client, writes to alice. */
    private void bobSays(String text) throws Exception {
        // Addressed to alice's bare JID on the local server as a one-to-one chat message.
        Message message = new Message("alice@127.0.0.1", Message.Type.chat);
        message.setBody(text);
        bob().sendStanza(message);
    }

    /** Alice, from another of her devices, blocks (post) or unblocks (delete) bob's messages; the server tells this one. */
    private static void blockBob(Activity main, String verb) throws Exception {
        // Logs alice in as a second device (uuid "blocker") to get a token separate from this
        // app's session.
        String other = AppHost.rest("POST", "post/frsipmobile/device/login", null,
                "username", "alice", "password", "secret", "uuid", "blocker").getString("token");
        // The verb sets both method and path prefix: "post" gives POST post/frsipmobile/blocklist
        // and "delete" gives DELETE delete/frsipmobile/blocklist; the updateBlocklist command then
        // makes this app refresh its list as a server push would.
        AppHost.rest(verb.toUpperCase(), verb + "/frsipmobile/blocklist", other, "number", "bob", "type", "IM");
        ((RootApplication) main.getApplication()).dispatchCommands(new ArrayList<>(List.of(Map.of("updateBlocklist", ""))));
    }

    @Test
    public void theChatsDetailsShowTheOtherUserAndABlockedUsersMessagesAreDropped() throws Exception {
        Activity main = chatTab();
        Activity create = chatOption(main, 0);
        pick(create, "Bob B");
        FrsipChatWindowActivity window = (FrsipChatWindowActivity) next(create, 5000);
        window.findViewById(R.id.tvChatTitle).performClick();
        Activity details = next(window, 5000);
        assertEquals(ConversationDetailsActivity.class, details.getClass());
        assertEquals("Bob B", ((TextView) details.findViewById(R.id.ContactNameLabel)).getText().toString().trim());

        // The block must be stored locally before bob writes, otherwise the dropped message could
        // slip in before the list refreshes.
        blockBob(main, "post");
        assertTrue(waitFor(() -> BlockListStore.isBlocked(main, "bob"), 10000));
        bobSays("Buy now");
        // Expects the 3 s wait to fail: nothing from bob shows while he is blocked.
        assertFalse(waitFor(() -> window.messages.size() > 0, 3000));
        blockBob(main, "delete");
        assertTrue(waitFor(() -> !BlockListStore.isBlocked(main, "bob"), 10000));
        bobSays("Sorry");
        assertTrue(waitFor(() -> window.messages.stream().anyMatch(m -> "Sorry".equals(m.body)), 20000));
        // Exactly one message proves "Buy now" was dropped rather than delivered late after the
        // unblock.
        assertEquals(1, window.messages.size());
    }

    @Test
    public void aNewGroupIsMadeOnTheServerAndOnProsodyAndAMemberGetsItsMessages() throws Exception {
        // Bob's client connects before the group exists, so the invitation lands in bobReceived.
        bob();
        Activity main = chatTab();
        Activity create = chatOption(main, 1);
        pick(create, "Bob B");
        // Saving with no name is rejected first; the next save has a name but still only one other
        // member.
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(create.getString(R.string.please_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.groupName)).setText("Team");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // one other member is too few, as the screen says
        assertEquals(create.getString(R.string.atleast_two_other_participant), ShadowToast.getTextOfLatestToast());
        // Only once bob and carol are both picked and the name is set does the screen save and
        // open the group's window.
        FrsipChatWindowActivity window = saveGroup(create);

        // bob's client gets the invitation, naming the room on prosody
        String roomId = window.recipientId;
        // The room id is the window's recipient id; invitesTo compares it with the full room JID
        // in the invitation.
        assertTrue("no invitation", waitFor(() -> bobReceived.stream().anyMatch(m -> invitesTo(m, roomId)), 20000));
        assertTrue(window.isMuc);
        JSONObject group = AppHost.admin("imgroup?unique_id=" + roomId).getJSONObject("group");
        assertEquals("Team", group.getString("name"));
        // Each member maps to a flag that is true for the creator alone; the details test shows it
        // turning true when a member is made admin.
        assertEquals("{\"bob\":false,\"carol\":false,\"alice\":true}", group.getJSONObject("members").toString());

        // Room JIDs are the group id followed by "@conference.127.0.0.1", the same form invitesTo
        // expects.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(roomId + "@conference.127.0.0.1");
        room.join("bob");
        assertEquals("Welcome all", say(window, room, "Welcome all").getBody());
    }

    @Test
    public void theGroupStatusPageListsWhoGotAndReadAMessage() throws Exception {
        // Bob connects first so his client can join the room once it exists.
        bob();
        Activity main = chatTab();
        FrsipChatWindowActivity window = saveGroup(chatOption(main, 1));
        String roomJid = window.recipientId + "@conference.127.0.0.1";
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(roomJid);
        // a member's nickname in the room is their full JID, as the app's own
        room.join("bob@127.0.0.1/phone");
        Message got = say(window, room, "Agenda attached");

        // bob's client tells the room it got the message, then that he read the group
        Message receipt = room.createMessage();
        // The receipt names the stanza id bob received, which is the id the app's status store is
        // queried by.
        receipt.addExtension(new DeliveryReceipt(got.getStanzaId()));
        room.sendMessage(receipt);
        MessageStatusHelper statuses = MessageStatusHelper.Companion.getInstance(window);
        // Polls the stored group-chat statuses for that message until one has a delivered time.
        assertTrue(waitFor(() -> statuses.queryStatuses(MessageStatusHelper.ChatType.GROUP_CHAT, got.getStanzaId(),
                null, true, -1, null).stream().anyMatch(st -> st.deliveredMillis != null), 20000));
        Message read = room.createMessage();
        // The read marker carries bob's JID and the current time in milliseconds as a string.
        read.addExtension(new ReadConversationExtension("bob@127.0.0.1", "" + System.currentTimeMillis()));
        room.sendMessage(read);
        // A second status, the read time, must appear before the page is opened so it has both
        // kinds of row.
        assertTrue(waitFor(() -> statuses.queryStatuses(MessageStatusHelper.ChatType.GROUP_CHAT, got.getStanzaId(),
                null, true, -1, null).stream().anyMatch(st -> st.readMillis != null), 20000));

        // the message's "status" action in the window opens the page
        window.messageList.measure(0, 0);
        // The list is measured and laid out by hand so RecyclerView binds holders; without it
        // findViewHolderForAdapterPosition returns null.
        window.messageList.layout(0, 0, 1000, 3000);
        int last = window.messages.size() - 1;
        assertEquals("Agenda attached", window.messages.get(last).body);
        window.messageList.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tvActionGroupStatus)
                .performClick();
        AppCompatActivity page = (AppCompatActivity) next(window, 5000);
        assertEquals(GroupStatusActivity.class, page.getClass());
        RecyclerView rows = (RecyclerView) ((ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(R.id.flParent).getView()).getChildAt(0);
        // Four rows expected: a delivered heading, bob, a read heading, bob.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Cuts each row's text from the first ": " on, so a row such as "Bob B: 10:15" becomes
            // "Bob B" and only names and headings are compared.
            shown.add(((TextView) rows.getChildAt(i)).getText().toString().replaceAll(": .*", "").trim());
        }
        assertEquals(List.of(page.getString(R.string.group_chat_status_delivered_time), "Bob B",
                page.getString(R.string.group_chat_status_read_time), "Bob B"), shown);
    }

    /** Whether the message is an invitation to the room. */
    private static boolean invitesTo(Message message, String roomId) {
        // Looks up the app's "group" extension by element name and namespace; other messages
        // return null and are not invitations.
        GroupInviteEvent invite = (GroupInviteEvent) message.getExtension("group", "http://www.welsanor.com/im");
        return invite != null && (roomId + "@conference.127.0.0.1").equals(invite.getRoomJid());
    }

    /** The group as the server keeps it. */
    private static JSONObject serverGroup(String id) {
        // Wraps any failure of the admin call in an AssertionError, so callers inside wait
        // conditions need no try block and a server error fails the test.
        try {
            return AppHost.admin("imgroup?unique_id=" + id).getJSONObject("group");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGroupsDetailsRenameItChangeItsMembersAndAdminsAndUploadItsAvatar() throws Exception {
        Activity main = chatTab();
        FrsipChatWindowActivity window = saveGroup(chatOption(main, 1));
        String id = window.recipientId;
        window.findViewById(R.id.tvChatTitle).performClick();
        Activity details = next(window, 5000);
        assertEquals(GroupConversationDetailsActivity.class, details.getClass());

        // The name field is made editable, filled, then saved; the wait below checks the server,
        // not the screen.
        details.findViewById(R.id.edit_group_name).performClick();
        ((EditText) details.findViewById(R.id.groupName)).setText("Team B");
        details.findViewById(R.id.edit_save_group_name).performClick();
        assertTrue(waitFor(() -> serverGroup(id).optString("name").equals("Team B"), 10000));

        // the members' rows: alice herself first, then bob and carol
        ListView members = details.findViewById(R.id.groupOccupants);
        // Row 1 is bob; in the dialog that follows, item 2 makes him admin, so his flag turns
        // true.
        members.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // make admin
        assertTrue(waitFor(() -> serverGroup(id).optJSONObject("members").toString().equals("{\"bob\":true,\"carol\":false,\"alice\":true}"), 10000));
        // Row 2 is carol; item 1 removes her, so she leaves the server's member map and the list
        // drops to two rows.
        members.performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // remove
        assertTrue(waitFor(() -> serverGroup(id).optJSONObject("members").toString().equals("{\"bob\":true,\"alice\":true}"), 10000));
        assertTrue(waitFor(() -> members.getAdapter().getCount() == 2, 10000));
        // the group's notice names the member who was removed
        assertTrue(waitFor(() -> unnamed.ChatMessageStore.getInstance(window).getMessages(id, window.serverName)
                .stream().anyMatch(m -> m.systemMessage != null
                        && m.systemMessage.getDisplayText().equals("Removed from the group: carol")), 10000));

        // carol is invited again from the contacts
        shadowOf(details).clearNextStartedActivities();
        // The details screen's "+" opens a contact picker; picking carol adds her back with a
        // false flag, appended after alice.
        details.findViewById(R.id.buttonTwo).performClick();
        Activity invite = next(details, 5000);
        pick(invite, "Carol C");
        assertTrue(waitFor(() -> serverGroup(id).optJSONObject("members").toString().equals("{\"bob\":true,\"alice\":true,\"carol\":false}"), 10000));

        // a picture from the gallery becomes the group's avatar on the server (the user allows the camera and storage)
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the group's picture area opens a chooser whose item 1 starts the gallery request
        // checked below.
        details.findViewById(R.id.group_name_label_on_press).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(details.getCacheDir(), "team.jpg");
        // Writes a real 4 by 4 JPEG on the test JVM so the upload has actual bytes to send.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", picture);
        // Returns the file as the gallery's result; the server's stored avatar size must then
        // equal the file's length.
        shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(waitFor(() -> serverGroup(id).optInt("avatarBytes") == picture.length(), 10000));

    }

    @Test
    public void aMessageToTheBroadcastListGoesToItsGroupWhoseMemberGetsIt() throws Exception {
        // Bob's client joins the room early so he can receive what the broadcast sends.
        bob();
        Activity main = chatTab();
        String roomId = saveGroup(chatOption(main, 1)).recipientId;
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(roomId + "@conference.127.0.0.1");
        room.join("bob");
        // the server's administrator puts the group on alice's broadcast list and tells her apps
        AppHost.rest("POST", "/admin/broadcastlist", null, "username", "alice", "unique_id", roomId);
        ((RootApplication) main.getApplication()).dispatchCommands(new ArrayList<>(List.of(Map.of("updateBroadcastList", ""))));
        // The administrator adds the group to alice's broadcast list and the updateBroadcastList
        // command makes the app reload it; one entry must be loaded before the "+" dialog offers
        // lists.
        assertTrue(waitFor(() -> BlockListStore.loadBroadcastList(main).size() == 1, 10000));

        // the chat tab's "+" now offers the broadcast lists
        Activity lists = chatOption(main, 2);
        assertEquals(BroadcastListActivity.class, lists.getClass());
        ListView rows = lists.findViewById(R.id.chatsList);
        // Tapping row 0 selects the group; the row is rebuilt afterwards to read its checked
        // state.
        rows.performItemClick(null, 0, 0);
        CheckedTextView team = (CheckedTextView) rows.getAdapter().getView(0, null, rows);
        assertEquals("Team", team.getText().toString());
        assertTrue(team.isChecked());
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_broadcast));
        FrsipChatWindowActivity window = (FrsipChatWindowActivity) next(lists, 5000);
        // The window opened from a broadcast list is flagged as broadcasting, yet bob gets the
        // text in the group's room.
        assertTrue(window.isBroadcasting);
        assertEquals("Meeting at three", say(window, room, "Meeting at three").getBody());
    }

    @Test
    public void theGroupStatusPageShowsTheStatesTheServerReturns() throws Exception {
        Activity main = chatTab();
        FrsipChatWindowActivity window = saveGroup(chatOption(main, 1));
        ((EditText) window.findViewById(R.id.etChatMessage)).setText("Minutes attached");
        window.findViewById(R.id.btnChatSend).performClick();
        // The sent message must be in the window's list before its id can be read.
        assertTrue(waitFor(() -> window.messages.stream().anyMatch(m -> "Minutes attached".equals(m.body)), 10000));
        int last = window.messages.size() - 1;
        String id = window.messages.get(last).id;
        // the messaging server recorded that bob and carol got the message and carol read it
        for (String[] state : new String[][] {{"bob", "received"}, {"carol", "received"}, {"carol", "read"}}) {
            // Records each member's state for that message id on the server, all with the same
            // fixed time value.
            AppHost.rest("POST", "/admin/messagestate", null, "msgId", id, "username", state[0], "state", state[1],
                    "time", "1700000000");
        }

        // a tap on the message asks the server for its states
        window.messageList.measure(0, 0);
        window.messageList.layout(0, 0, 1000, 3000);
        // Tapping the message body makes the app fetch the states; the wait expects two stored
        // status entries for it.
        window.messageList.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.llParentMessage).performClick();
        MessageStatusHelper statuses = MessageStatusHelper.Companion.getInstance(window);
        assertTrue(waitFor(() -> statuses.queryStatuses(MessageStatusHelper.ChatType.GROUP_CHAT, id, null, true, -1, null)
                .size() == 2, 10000));
        window.messageList.measure(0, 0);
        // Laid out again because the list may have rebound after the fetch, and the holder is
        // looked up afresh.
        window.messageList.layout(0, 0, 1000, 3000);
        window.messageList.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tvActionGroupStatus)
                .performClick();
        AppCompatActivity page = (AppCompatActivity) next(window, 5000);
        RecyclerView rows = (RecyclerView) ((ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(R.id.flParent).getView()).getChildAt(0);
        // Five rows expected: a delivered heading, bob, carol, a read heading, carol.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i)).getText().toString().replaceAll(": .*", "").trim());
        }
        assertEquals(List.of(page.getString(R.string.group_chat_status_delivered_time), "Bob B", "Carol C",
                page.getString(R.string.group_chat_status_read_time), "Carol C"), shown);
    }

    @Test
    public void leavingAGroupFromItsDetailsTakesTheUserOffTheServersMemberList() throws Exception {
        // bob, on his own device, made a group with alice and carol
        String token = AppHost.rest("POST", "post/frsipmobile/device/login", null,
                "username", "bob", "password", "secret2", "uuid", "bobs-phone").getString("token");
        // Bob creates the group with his own token, making alice a member she did not create; the
        // app must learn of it before the window opens.
        AppHost.rest("POST", "post/frsipmobile/imgroup", token, "unique_id", "crew", "name", "Crew",
                "member", "[\"alice\",\"carol\"]");
        Activity main = chatTab();
        assertTrue(waitFor(() -> MessagingManager.getInstance().getRoom(main, "crew", "") != null, 20000));
        // Opens the group's conversation directly by id, marked as a multi-user chat.
        Activity window = AppHost.start(new Intent(main, ConversationActivity.class).putExtra("other_id", "crew")
                .putExtra("isMUC", true));
        window.findViewById(R.id.tvChatTitle).performClick();
        Activity details = next(window, 5000);
        // The leave option must be visible to a member who is not the creator.
        assertEquals(View.VISIBLE, details.findViewById(R.id.leaveGroup).getVisibility());

        details.findViewById(R.id.leaveGroup).performClick();
        assertTrue(waitFor(details::isFinishing, 20000));
        // The details screen finishes with this exact result code after leaving.
        assertEquals(133123, shadowOf(details).getResultCode());
        // Only alice is gone; carol keeps false and bob, the creator, keeps true.
        assertEquals("{\"carol\":false,\"bob\":true}", serverGroup("crew").getJSONObject("members").toString());
    }
}
