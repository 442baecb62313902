/*
 * These Robolectric tests drive the talk tab from sign-in, with the server started once for three
 * users and its relay on a port chosen at startup. Before each test, alice and bob get the same
 * two groups and the app is granted the talk tab's permissions. Member opens a second connection
 * to the relay as another user. It writes the relay's frames and keeps a background reader that
 * records control frames as "kind group" strings and voice payloads as raw bytes. The tests then
 * compare the tab's status text, rows, badge and played audio with what Member sent or received.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import unnamed.VoiceQueueHelper;

/**
 * The talk tab's push-to-talk jobs, from the program's start: the groups come from the replacement server
 * (stubs/server, whose administrator sets them), the voice goes through its relay, where a test's second connection
 * stands for another member's device. The device's mic and speaker are Robolectric's AudioRecord and AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest extends HostedTestBase {

    private static int relayPort;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port freePort returns is given to the server as its relay port, and Member connects
        // to that same port.
        relayPort = AppHost.freePort();
        AppHost.startServer(List.of("--ptt-port", "" + relayPort), "alice:secret:1001:Alice A", "bob:secret:1002:Bob B",
                "carol:secret:1003:Carol C");
    }

    @Before
    public void setUpGroups() throws Exception {
        // carol gets no groups here, which the load-failure test relies on.
        for (String user : new String[] {"alice", "bob"}) {
            addGroup(user, "Ops", "239.1.1.1", "INTERNET");
            addGroup(user, "Crew", "239.1.1.2", "POLYCOM_MULTICAST");
        }
        // the permissions the talk tab asks for (mic and storage, location), as the user granted them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void addGroup(String user, String name, String address, String type) throws Exception {
        // The group is added through the server's admin endpoint, and the call must report
        // success.
        assertTrue(AppHost.rest("POST", "/admin/pttgroup", null, "username", user, "name", name, "address", address,
                "type", type).getBoolean("success"));
    }

    /**
     * Signs in, out (which stores the server's PTT licence) and in again, as a user who gets the talk tab does; the
     * push-to-talk service starts with the second session. Returns the main screen.
     */
    private static Activity signInWithTalk(String user) throws Exception {
        // Sign-in, sign-out and sign-in again, after which startServices runs the services the
        // second session started.
        Activity main = AppHost.signIn(user, "secret");
        AccountTest.openSettings(main);
        main.findViewById(R.id.flSignOut).performClick();
        Activity login = AppHost.next(main, 10000);
        AppHost.signIn(login, user, "secret");
        main = AppHost.next(login, 30000);
        AppHost.startServices();
        return main;
    }

    /** Signs alice in with the talk tab, and waits for the push-to-talk service to have her groups and the relay. */
    private static Activity aliceOnTheRelay() throws Exception {
        Activity main = signInWithTalk("alice");
        // A non-null out on the push-to-talk service is taken as the sign that it is connected to
        // the relay.
        assertTrue(waitFor(() -> ((RootApplication) main.getApplication()).getPushToTalkService().out != null, 10000));
        return main;
    }

    private static void openTalkTab(Activity main) {
        main.findViewById(R.id.menu_talk_layout).performClick();
        idle();
    }

    private static String status(Activity main) {
        return ((TextView) main.findViewById(R.id.tvRecordingStatus)).getText().toString();
    }

    /**
     * position indexes the list's currently laid-out children, and view is the id of a view inside
     * that row.
     */
    private static TextView row(Activity main, int position, int view) {
        return ((ListView) main.findViewById(R.id.lvGroup)).getChildAt(position).findViewById(view);
    }

    private static void selectGroup(Activity main, int position) {
        ListView list = main.findViewById(R.id.lvGroup);
        // The test waits for the row to be laid out before clicking it, passing the position as
        // both the item position and its id.
        assertTrue(waitFor(() -> list.getChildCount() > position, 10000));
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void theTalkTabListsTheGroupsTheServerSetsAfterAFailedLoadIsTappedAgain() throws Exception {
        // carol is not set up for push-to-talk yet: the server refuses her group list
        Activity main = signInWithTalk("carol");
        openTalkTab(main);
        View failed = main.findViewById(R.id.tvLoadingFailed);
        // The server refuses carol's list, so the failure view must appear.
        assertTrue(waitFor(failed::isShown, 10000));

        addGroup("carol", "Ops", "239.1.1.1", "INTERNET");
        addGroup("carol", "Paging", "239.1.1.3", "POLYCOM_MULTICAST");
        addGroup("carol", "Secure", "239.1.1.4", "SECURE_MULTICAST");
        // Tapping the retry area reloads the list. All three new groups must arrive, and the retry
        // area must be gone afterwards.
        main.findViewById(R.id.flLoadingAddresses).performClick();
        ListView list = main.findViewById(R.id.lvGroup);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        assertEquals(View.GONE, main.findViewById(R.id.flLoadingAddresses).getVisibility());
        // The expected icons follow the group types in order: INTERNET, POLYCOM_MULTICAST,
        // SECURE_MULTICAST. They are compared by the resource each drawable was created from.
        int[] icons = {R.drawable.ic_inteam_internet, R.drawable.ic_inteam_multicast, R.drawable.ic_inteam_secure_multicast};
        String[] names = {"Ops", "Paging", "Secure"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvGroupName)).getText().toString());
            ImageView icon = row.findViewById(R.id.ivIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void holdingTheMicSendsTheUsersVoiceToTheSelectedGroupsOtherMember() throws Exception {
        Activity main = aliceOnTheRelay();
        openTalkTab(main);
        selectGroup(main, 1);
        // the device's mic: a 20 ms frame of the same sample at a time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(audioData, offset, offset + size, (byte) 0x11);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Leaving the try block closes bob's socket, which ends his reader thread.
        try (Member bob = new Member("bob")) {
            View mic = main.findViewById(R.id.ibMic);
            // A touch-down holds the mic, and the status must switch to talking.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(waitFor(() -> main.getString(R.string.ptt_you_are_talking).equals(status(main)), 10000));
            // 3 × 320 = 960 bytes, so at least three 320-byte frames must reach bob before the mic
            // is released.
            assertTrue(waitFor(() -> bob.voice.size() >= 3 * 320, 10000));
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(waitFor(() -> main.getString(R.string.ptt_idle).equals(status(main)), 10000));
            // Releasing the mic must send an end for Crew's address, and the first frame bob saw
            // must be the talk for it.
            assertTrue(waitFor(() -> bob.received.contains("end 239.1.1.2"), 10000));
            assertEquals("talk 239.1.1.2", bob.received.get(0));
            for (byte sample : bob.voice.toByteArray()) {
                assertEquals(0x11, sample);
            }
        }
    }

    @Test
    public void anotherMembersVoiceIsPlayedShownOnTheTabAndCountedOnTheBadgeUntilTheGroupIsSelected() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener collects every byte written to any AudioTrack. Access is synchronized on
        // played because the listener and the final check may run on different threads.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        Activity main = aliceOnTheRelay();
        TextView badge = main.findViewById(R.id.tvPttUnreadCount);
        try (Member bob = new Member("bob")) {
            // on the dialer, a voice to Crew is missed
            bob.send("talk", "239.1.1.2", null);
            bob.send("end", "239.1.1.2", null);
            // The missed talk counts once on the badge.
            assertTrue(waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()), 10000));

            openTalkTab(main);
            selectGroup(main, 1);
            // Selecting Crew clears the badge.
            assertTrue(waitFor(() -> !badge.isShown(), 10000));

            // with Crew selected on the tab: its voice plays, the tab shows it busy, then idle
            byte[] frame = new byte[320];
            java.util.Arrays.fill(frame, (byte) 0x22);
            bob.send("talk", "239.1.1.2", null);
            // Five 320-byte frames give the 1600 bytes the playback check waits for.
            for (int i = 0; i < 5; i++) {
                bob.send("voice", "239.1.1.2", frame);
            }
            assertTrue(waitFor(() -> main.getString(R.string.ptt_speaking, "Crew").equals(status(main)), 10000));
            assertTrue(waitFor(() -> played.size() >= 5 * 320, 10000));
            // Crew's row shows one unread voice and a non-empty last-received date.
            assertEquals("1", row(main, 1, R.id.tvUnreadCount).getText().toString());
            assertTrue(row(main, 1, R.id.tvlastVoiceReceivedDate).getText().length() > 0);
            bob.send("end", "239.1.1.2", null);
            assertTrue(waitFor(() -> main.getString(R.string.ptt_idle).equals(status(main)), 10000));
            // Every played byte must be 0x22, so no other audio reached the speaker.
            synchronized (played) {
                for (byte sample : played.toByteArray()) {
                    assertEquals(0x22, sample);
                }
            }
        }
    }

    @Test
    public void theTabShowsTheRelayDisconnectedWhileTheServerIsDownAndConnectedAgainAfter() throws Exception {
        Activity main = aliceOnTheRelay();
        openTalkTab(main);
        View disconnected = main.findViewById(R.id.flDisconnected);
        // The test waits for both group rows before checking that the disconnected banner starts
        // hidden.
        assertTrue(waitFor(() -> ((ListView) main.findViewById(R.id.lvGroup)).getChildCount() == 2, 10000));
        assertEquals(View.GONE, disconnected.getVisibility());

        // This stops the server process and waits for it to exit, which takes the relay down.
        AppHost.server.destroy();
        AppHost.server.waitFor();
        assertTrue(waitFor(disconnected::isShown, 10000));
        // the mic held without the relay tells a network error once and stays idle
        View mic = main.findViewById(R.id.ibMic);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // Pressing and releasing the mic shows the network-error toast, and the status stays idle.
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.ptt_idle), status(main));
        // Restarting the server must hide the banner again.
        AppHost.launchServer();
        assertTrue(waitFor(() -> !disconnected.isShown(), 10000));
    }

    @Test
    public void aSecondGroupsVoiceWaitsBehindThePlayingOneUntilItsIndicatorIsTapped() throws Exception {
        Activity main = aliceOnTheRelay();
        openTalkTab(main);
        selectGroup(main, 0);
        try (Member bob = new Member("bob")) {
            // Talks start on both groups. The test reads state 2 as the group whose voice plays
            // (Ops, which is selected) and 1 as the one waiting (Crew).
            bob.send("talk", "239.1.1.1", null);
            bob.send("talk", "239.1.1.2", null);
            assertTrue(waitFor(() -> VoiceQueueHelper.getVoiceState(main, "239.1.1.1") == 2
                    && VoiceQueueHelper.getVoiceState(main, "239.1.1.2") == 1, 10000));
            assertTrue(waitFor(() -> main.getString(R.string.ptt_speaking, "Ops").equals(status(main)), 10000));
            // The waiting Crew row names the group in its speaking field.
            assertEquals("Crew", row(main, 1, R.id.tvSpeaking).getText().toString());

            // a tap on the waiting group's indicator passes over the playing one
            ((ListView) main.findViewById(R.id.lvGroup)).getChildAt(1).findViewById(R.id.tvVoiceStatus).performClick();
            // After the tap, Ops drops to 0 and Crew becomes 2. The status returns to idle because
            // the selected Ops no longer speaks, and Ops's speaking field is cleared.
            assertTrue(waitFor(() -> VoiceQueueHelper.getVoiceState(main, "239.1.1.1") == 0
                    && VoiceQueueHelper.getVoiceState(main, "239.1.1.2") == 2, 10000));
            assertTrue(waitFor(() -> main.getString(R.string.ptt_idle).equals(status(main)), 10000));
            assertEquals("", row(main, 0, R.id.tvSpeaking).getText().toString());
        }
    }

    /** Another member's device on the server's relay: it signs in, sends, and keeps what it receives. */
    private static final class Member implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so the socket is connected before
         * the login frames are written.
         */
        final Socket socket = new Socket("127.0.0.1", relayPort);
        final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        final List<String> received = new CopyOnWriteArrayList<>();
        final ByteArrayOutputStream voice = new ByteArrayOutputStream();

        Member(String user) throws Exception {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // Login sends three UTF strings, command, user and password, and the relay must answer
            // "ok".
            out.writeUTF("login");
            out.writeUTF(user);
            out.writeUTF("secret");
            out.flush();
            assertEquals("ok", in.readUTF());
            // Every frame starts with kind and group. Only a voice frame adds an int length and
            // that many bytes, matching what send() writes. The loop ends when reading throws,
            // which closing the socket causes.
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        String kind = in.readUTF();
                        String group = in.readUTF();
                        if (kind.equals("voice")) {
                            byte[] frame = new byte[in.readInt()];
                            in.readFully(frame);
                            voice.write(frame, 0, frame.length);
                        } else {
                            received.add(kind + " " + group);
                        }
                    }
                } catch (Exception closed) {
                    // the test ended the connection
                }
            });
            // As a daemon, the reader thread cannot keep the JVM alive after the tests.
            reader.setDaemon(true);
            reader.start();
        }

        void send(String kind, String group, byte[] frame) throws Exception {
            out.writeUTF(kind);
            out.writeUTF(group);
            // A payload with its length is written only when a frame is given; talk and end pass
            // null.
            if (frame != null) {
                out.writeInt(frame.length);
                out.write(frame);
            }
            out.flush();
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
