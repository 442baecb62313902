package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.search.SearchMessagesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConnectionManager;

/**
 * Messaging beyond the plain chat: search and forward, the emoji keyboard, share into the app; from the main screen's
 * chat tab against prosody (stubs/prosody) and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B");
        AppHost.startXmpp("alice:secret", "bob:secret2");
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopXmpp();
        AppHost.stopServer();
    }

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        ConnectionManager.getInstance(RuntimeEnvironment.getApplication()).stopConnection();
        AppHost.tearDown();
    }

    /** Signs alice in, waits for the messaging service's login and opens the chat tab. */
    private static Activity chatTab() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        runStartedServices();
        assertTrue(waitFor(ConnectionManager.getInstance(main)::isConnected, 20000));
        main.findViewById(R.id.menu_chat_layout).performClick();
        idle();
        return main;
    }

    /** Opens the chat with the user as the chat list does, types the text and sends it. */
    private static void send(Activity main, String user, String text) throws Exception {
        Activity chat = AppHost.start(new Intent(main, ConversationActivity.class).putExtra("other_id", user));
        ((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
        chat.findViewById(R.id.btnChatSend).performClick();
        idle();
    }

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
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).toString(), texts(results).toString().contains("Lunch at noon?"));

        results.getChildAt(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bob", opened.getStringExtra("other_id"));
    }
}
