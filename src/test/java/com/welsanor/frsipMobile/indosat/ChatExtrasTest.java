/*
 * Robolectric tests that drive the app's messaging extras through its screens: search, forwarding,
 * the emoji keyboard, and sharing files and text into a chat. Servers start once per class, and
 * each test signs alice in, opens the chat tab and then clicks views and reads Robolectric
 * shadows. A second XMPP client, signed in as bob or carol, puts every message that has a body
 * into a blocking queue, so a test can assert what actually arrived over the network. An @After
 * hook disconnects that client after each test that signed it in.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.search.SearchMessagesActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.CreateConversationActivity;
import com.welsanor.frsipMobile.indosat.share.to.ShareToActivity;
import com.welsanor.messaging.activities.FrsipChatWindowActivity;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.Emoji;
import unnamed.FileInfo;
import unnamed.Message2;
import unnamed.OneToOneChat;

/**
 * Messaging beyond the plain chat: search and forward, the emoji keyboard, share into the app; from the main screen's
 * chat tab against prosody (stubs/prosody) and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest extends HostedTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        // Each account string starts with a user name and password, followed by a number and a
        // display name. The XMPP server gets the same name and password pairs, so both the app and
        // the other client can log in there.
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B", "carol:secret3:1003:Carol C");
        AppHost.startXmpp("alice:secret", "bob:secret2", "carol:secret3");
    }

    /** The other person's own client on the XMPP server, and the texts it receives. */
    private XMPPTCPConnection other;
    /**
     * The other client's listener thread fills this queue and the test thread drains it in
     * otherReceives, so it has to be a thread-safe queue that supports a timed poll.
     */
    private final BlockingQueue<Message> otherReceived = new LinkedBlockingQueue<>();

    @After
    public void disconnectOther() {
        // This stays null in tests that never call otherSignsIn.
        if (other != null) {
            other.disconnect();
        }
    }

    private void otherSignsIn(String user, String password) throws Exception {
        other = AppHost.xmppClient(user, password, message -> {
            // Bodiless messages are dropped so that the queue holds only texts.
            if (message.getBody() != null) {
                otherReceived.add(message);
            }
        });
    }

    /** Waits for the other user's client to receive the text; returns the message. */
    private Message otherReceives(String text) throws Exception {
        Message got;
        // Messages with a different body are thrown away. The loop ends on a match or when one
        // poll waits 20 seconds with nothing arriving. Because each poll restarts the 20 seconds,
        // a steady stream of unrelated messages can stretch the total wait.
        while ((got = otherReceived.poll(20, TimeUnit.SECONDS)) != null && !got.getBody().equals(text)) {
        }
        // After a timeout got is null, so the assertion fails and reports the expected text
        // against null.
        assertEquals(text, got == null ? null : got.getBody());
        return got;
    }

    /** Picks the user's conversation on the share screen's chat list; returns the chat it opens. */
    private static Intent pick(Activity shareTo, String user) throws Exception {
        ListView chats = shareTo.findViewById(R.id.chatsList);
        assertTrue(waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0, 10000));
        // Any item that is not a OneToOneChat is skipped. If several rows match, the last one
        // wins, and -1 means none matched.
        int row = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            Object item = chats.getAdapter().getItem(i);
            if (item instanceof OneToOneChat && user.equals(((OneToOneChat) item).id)) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Earlier starts are cleared so the next read returns only the intent this click starts.
        shadowOf(shareTo).clearNextStartedActivities();
        // No row view is passed, and both the position and the id are the row index.
        chats.performItemClick(null, row, row);
        Intent opened = shadowOf(shareTo).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user, opened.getStringExtra("other_id"));
        return opened;
    }

    /** Signs alice in, waits for the messaging service's login and opens the chat tab. */
    private static Activity chatTab() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        // Under Robolectric, services that sign-in asks to start only run when the test runs them.
        // Running them is what starts the XMPP login this line then waits up to 20 seconds for.
        runStartedServices();
        assertTrue(waitFor(ConnectionManager.getInstance(main)::isConnected, 20000));
        main.findViewById(R.id.menu_chat_layout).performClick();
        idle();
        return main;
    }

    /** Opens the chat with the user as the chat list does, types the text and sends it. */
    private static void send(Activity main, String user, String text) throws Exception {
        // The other_id extra names the conversation, in the same way the chat list opens it.
        Activity chat = AppHost.start(new Intent(main, ConversationActivity.class).putExtra("other_id", user));
        ((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
        chat.findViewById(R.id.btnChatSend).performClick();
        idle();
    }

    /**
     * Walks the tree depth first and collects the text of each visible TextView, EditTexts
     * included. A view that is not visible is skipped along with its whole subtree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void searchFindsTheStoredMessageThatHoldsTheTermAndOpensItsChat() throws Exception {
        Activity main = chatTab();
        send(main, "bob", "Lunch at noon?");
        send(main, "bob", "See you later");

        main.findViewById(R.id.btnSearch).performClick();
        Activity search = next(main, 5000);
        assertEquals(SearchMessagesActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.edtSearch)).setText("LUNCH");
        idle();
        RecyclerView results = search.findViewById(R.id.rvSearchResults);
        // A RecyclerView has no child rows until it is measured and laid out, so it is given a
        // 1000 by 2000 box here.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).toString(), texts(results).toString().contains("Lunch at noon?"));

        results.getChildAt(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bob", opened.getStringExtra("other_id"));
    }

    @Test
    public void anEmojiPickedOnTheKeyboardLandsInTheText() throws Exception {
        Activity main = chatTab();
        // This button opens the chat tab's options dialog.
        main.findViewById(R.id.buttonTwo).performClick();
        idle();
        // "new group" of the chat tab's options
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity create = next(main, 5000);
        assertEquals(CreateConversationActivity.class, create.getClass());
        EditText name = create.findViewById(R.id.groupName);
        name.setText("Team ");
        // The cursor goes to index 5, the end of "Team ", so the picked emoji is expected right
        // after the space.
        name.setSelection(5);

        create.findViewById(R.id.emoticonShow).performClick();
        idle();
        assertEquals("Team " + pickEmoji(create, R.id.flEmojicon), name.getText().toString());
    }

    @Test
    public void anEmojiPickedInTheChatWindowIsSentWithTheText() throws Exception {
        otherSignsIn("bob", "secret2");
        Activity main = chatTab();
        Activity chat = AppHost.start(new Intent(main, ConversationActivity.class).putExtra("other_id", "bob"));
        EditText input = chat.findViewById(R.id.etChatMessage);
        input.setText("Thanks ");
        // Index 7 is the length of "Thanks ", so the emoji is inserted at the end of the text.
        input.setSelection(7);
        chat.findViewById(R.id.btnEmoji).performClick();
        idle();
        String emoji = pickEmoji(chat, R.id.llEmojiContainer);
        assertEquals("Thanks " + emoji, input.getText().toString());
        chat.findViewById(R.id.btnChatSend).performClick();
        // The emoji counts as sent only when bob's client receives the full text with it.
        otherReceives("Thanks " + emoji);
    }

    /** Picks an emoji on the screen's emoji keyboard, open in the container (its first table's fourth); returns it. */
    static String pickEmoji(Activity screen, int container) {
        // The keyboard has to be open in the given container before its pager can be used.
        assertEquals(View.VISIBLE, screen.findViewById(container).getVisibility());
        ViewPager pager = screen.findViewById(R.id.emojis_pager);
        pager.setCurrentItem(1);
        idle();
        GridView grid = null;
        // The pager keeps its neighbouring pages as children. The last child whose grid holds more
        // than three items is used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = pager.getChildAt(i).findViewById(R.id.Emoji_GridView);
            if (page != null && page.getCount() > 3) {
                grid = page;
            }
        }
        // The item is read before the click, so the returned emoji is the one the click should
        // insert.
        Emoji picked = (Emoji) grid.getItemAtPosition(3);
        grid.performItemClick(null, 3, 3);
        idle();
        return picked.getEmoji();
    }

    /** Shares the file into the app and picks bob's chat, which opens with it; returns the chat window. */
    private static FrsipChatWindowActivity shareToBob(Activity main, File file) throws Exception {
        // An image/png ACTION_SEND with a file Uri, sent explicitly to ShareToActivity, imitates
        // sharing from another app.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setClass(main, ShareToActivity.class);
        Intent opened = pick(AppHost.start(share), "bob");
        // The share screen turns the stream Uri into a file path under the "filesToBeShared"
        // extra, which the chat window then reads.
        assertEquals(List.of(file.getPath()), opened.getStringArrayListExtra("filesToBeShared"));
        return (FrsipChatWindowActivity) AppHost.start(opened);
    }

    @Test
    public void aFileSharedIntoTheAppIsUploadedAndTheOtherUserGetsItsLink() throws Exception {
        otherSignsIn("bob", "secret2");
        Activity main = chatTab();
        send(main, "bob", "Photos follow");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
        photo.getParentFile().mkdirs();
        // A real 8 by 8 RGB PNG is written with the JVM's ImageIO, so the picture has bytes to
        // upload and to build a thumbnail from.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", photo);
        FrsipChatWindowActivity chat = shareToBob(main, photo);
        chat.messageList.measure(0, 0);
        chat.messageList.layout(0, 0, 1000, 3000);

        // bob's client gets the message with the file's link, which serves the file to a signed-in user
        FileInfo sent = otherReceives("[attachment]").getExtension("attachment", ConnectionManager.NAMESPACE);
        assertEquals("beach.png", sent.fileName);
        // bob logs in as a device to get an app token, because the file link is served only with a
        // signed-in token.
        String bobs = AppHost.rest("POST", "post/frsipmobile/device/login", null,
                "username", "bob", "password", "secret2", "uuid", "bobs-phone").getString("token");
        javax.net.ssl.HttpsURLConnection link = AppHost.open(sent.fileId);
        link.setRequestProperty("X-frSIP-App-Token", bobs);
        // The downloaded bytes must equal the local file, which shows the upload kept every byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), link.getInputStream().readAllBytes());

        // the window shows the picture, and its progress until the upload is over
        assertTrue(waitFor(() -> {
            // The list is laid out again on each poll because the row's views change while the
            // upload runs. Position 1 is the attachment, since position 0 holds "Photos follow".
            chat.messageList.measure(0, 0);
            chat.messageList.layout(0, 0, 1000, 3000);
            return chat.messageList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llProgress)
                    .getVisibility() == View.GONE;
        }, 10000));
        View row = chat.messageList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.llImageFile).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.ivThumbnail)).getDrawable());
    }

    @Test
    public void aFileThatCannotBeUploadedIsMarkedFailedAndTheUserTold() throws Exception {
        Activity main = chatTab();
        send(main, "bob", "A file follows");
        File empty = new File(Environment.getExternalStorageDirectory(), "DCIM/empty.png");
        empty.getParentFile().mkdirs();
        // The file is zero bytes long.
        Files.write(empty.toPath(), new byte[0]);
        // the upload's progress is a share of the file's length, which an empty file does not have
        FrsipChatWindowActivity chat = shareToBob(main, empty);
        // This waits up to 10 seconds for the "unable to upload" toast.
        assertTrue(waitFor(() -> chat.getString(R.string.unable_to_upload).equals(ShadowToast.getTextOfLatestToast()),
                10000));
        List<Message2> stored = ChatMessageStore.getInstance(chat).getMessages("bob", "");
        // Index 0 is "A file follows", so the attachment is stored at index 1, with a body that
        // stands for it.
        assertEquals("[attachment]", stored.get(1).body);
        assertEquals(Message2.MessageState.Failed.getCode(), stored.get(1).state);
    }

    @Test
    public void aFoundMessageIsForwardedToAnotherConversationAndReachesItsUser() throws Exception {
        otherSignsIn("carol", "secret3");
        Activity main = chatTab();
        // Messaging carol first gives her a conversation, so pick can find her row on the share
        // screen.
        send(main, "carol", "Hi Carol");
        send(main, "bob", "Lunch at noon?");
        main.findViewById(R.id.btnSearch).performClick();
        Activity search = next(main, 5000);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("lunch");
        idle();
        RecyclerView results = search.findViewById(R.id.rvSearchResults);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.getChildAt(0).performClick();
        Activity chat = next(search, 5000);
        RecyclerView rows = chat.findViewById(R.id.rvChatMessages);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View lunch = null;
        // Each laid-out row is scanned, and the row whose visible texts include the message is the
        // one to forward.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Lunch at noon?")) {
                lunch = rows.getChildAt(i);
            }
        }
        lunch.findViewById(R.id.tvActionForward).performClick();
        Activity shareTo = next(chat, 5000);
        // The share screen's pick returns the intent for carol's chat. Starting that intent sends
        // the forwarded message.
        AppHost.start(pick(shareTo, "carol"));
        otherReceives("Lunch at noon?");
    }

    @Test
    public void aTextSharedIntoTheAppIsSentToTheConversationPicked() throws Exception {
        otherSignsIn("bob", "secret2");
        Activity main = chatTab();
        // This first message creates bob's conversation so the share screen lists his row.
        send(main, "bob", "Look at this");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/menu");
        share.setClass(main, ShareToActivity.class);
        // Opening the picked chat sends the shared text, and the next line waits for bob's client
        // to receive it.
        AppHost.start(pick(AppHost.start(share), "bob"));
        otherReceives("https://example.org/menu");
    }
}
