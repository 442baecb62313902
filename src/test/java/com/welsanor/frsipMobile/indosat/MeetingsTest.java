/*
 * Drives the app's meeting screens under Robolectric. Every test signs alice in, taps a button on
 * the main screen's dialer and works the screens that open. It then checks what they show and,
 * where it matters, what the server holds, read through AppHost.rest. The class setup starts the
 * server once for all tests, with four users and two meet-me rooms. Shared helpers collect visible
 * text from view trees (texts), open screens (open, openMeeting, openRoom) and advance the main
 * looper (idle, shown) so delayed UI work has run before each assertion. Server checks use fresh
 * tokens from the token request, not the app's own session.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.rest;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.meet.me.ConferenceActivity;
import com.welsanor.frsipMobile.indosat.meet.me.details.ConferenceDetailsActivity;
import com.welsanor.virtualmeeting.ui.VirtualMeetingActivity;
import com.welsanor.virtualmeeting.ui.edit.VMEditActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.RootApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

/**
 * Virtual meetings and the meet-me conference, from the main screen's dialer against the replacement server
 * (stubs/server) and the stand-in SIP engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest extends HostedTestBase {

    /**
     * Shared formatter whose output splits on the single space into the date part and the time
     * part that the meeting request sends separately. It uses the JVM's default time zone for the
     * current time plus an offset.
     */
    private static final SimpleDateFormat FORM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's event socket is on the port its code names
        System.setProperty("frsip.events.port", "12122");
        // Each entry reads as username, password, extension and display name, with an optional
        // email, all separated by colons. The tests rely on them: alice signs in with secret,
        // bob's and carol's emails show on attendee rows, and dave's address has no @, which the
        // refusal test expects to be turned down.
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B:bob@example.com",
                "carol:secret:1003:Carol C:carol@example.com", "dave:secret:1004:Dave D:dave.example.com");
        // Room 8001 allows five participants and is shown as "Max 5 participants". Room 8002 is
        // created with 0, which the room list shows as "Unlimited participants".
        rest("POST", "/admin/conference", null, "conferenceNumber", "8001", "name", "Sales room", "maxParticipants", "5");
        rest("POST", "/admin/conference", null, "conferenceNumber", "8002", "name", "Board", "maxParticipants", "0");
    }

    /**
     * Signs in to a server of the version that offers meetings and meet-me rooms (the features follow the last
     * signed-in server's version when the application starts), and returns the main screen.
     */
    private static Activity signIn() throws Exception {
        // The version is written with commit(), which is synchronous, before migrateMeetMeFeatures
        // runs, so the migration reads 5.0 and enables the meeting and meet-me buttons that the
        // tests tap.
        RootApplication app = (RootApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppUtils.PREF_LAST_LOGIN_SERVER_VERSION, "5.0").commit();
        app.migrateMeetMeFeatures();
        return AppHost.signIn("alice", "secret");
    }

    /** Taps the dialer's button and returns the screen it opens. */
    private static Activity open(Activity main, int button) throws Exception {
        // The visibility check fails the test when the feature is switched off, instead of
        // clicking a hidden button and waiting for a screen that never opens.
        View view = main.findViewById(button);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        return next(main, 5000);
    }

    /**
     * Asks the server for a session token with the user's password and a per-user device id
     * ("test-alice" for alice). Each caller gets a new token on every call.
     */
    private static String token(String user) throws Exception {
        return rest("POST", "post/frsipmobile/token/request", null, "username", user, "password", "secret",
                "uuid", "test-" + user).getString("token");
    }

    /** Saves a meeting of the user's on the server, as another of the user's devices would. */
    private static void saveMeeting(String token, String title, long startOffset, long stopOffset) throws Exception {
        // The offsets are in milliseconds from now: 3600_000 starts a meeting one hour ahead, and
        // a negative offset puts it in the past.
        String[] start = FORM.format(new Date(System.currentTimeMillis() + startOffset)).split(" ");
        String[] stop = FORM.format(new Date(System.currentTimeMillis() + stopOffset)).split(" ");
        JSONObject answer = rest("POST", "post/virtualmeeting/virtualmeeting/", token, "title", title,
                "start_date", start[0], "start_time", start[1], "stop_date", stop[0], "stop_time", stop[1],
                "type", "extension", "autodialout", "0", "attendees",
                "[{\"attendee_name\":\"Bob B\",\"attendee_email\":\"bob@example.com\",\"attendee_number\":\"1002\","
                        + "\"attendee_role\":\"attendee\",\"attendee_autodialout\":\"0\"}]");
        // Puts the whole answer in the failure message so a refused save shows the server's
        // reason.
        assertTrue(answer.toString(), answer.getBoolean("success"));
    }

    /**
     * Walks the tree depth first and returns the text of every visible TextView, in layout order.
     * A hidden ViewGroup hides its whole subtree. Texts inside a visible group are still collected
     * even if the group is off screen.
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

    /**
     * Keeps only the texts that start with the prefixes of the meetings this class saves, which
     * drops dates, hosts and other row text from the list.
     */
    private static List<String> meetingTitles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(list.findViewById(R.id.recyclerView))) {
            if (text.startsWith("Budget") || text.startsWith("Team")) {
                titles.add(text);
            }
        }
        return titles;
    }

    @Test
    public void meetingListLoadsOnOpenTellsOngoingFromExpiredAndSearches() throws Exception {
        String token = token("alice");
        // Budget review runs from one to two hours ahead and Team sync from two to two and a half
        // hours ahead. Budget retro ended an hour ago, so the first tab should list only the first
        // two, in start order.
        saveMeeting(token, "Budget review", 3600_000L, 7200_000L);
        saveMeeting(token, "Team sync", 7200_000L, 9000_000L);
        saveMeeting(token, "Budget retro", -7200_000L, -3600_000L);

        Activity list = open(signIn(), R.id.flVirtualMeeting);
        assertEquals(VirtualMeetingActivity.class, list.getClass());
        assertTrue(waitFor(() -> meetingTitles(list).size() == 2, 10000));
        assertEquals(List.of("Budget review", "Team sync"), meetingTitles(list));

        ((TabLayout) list.findViewById(R.id.tlVirtualMeetingType)).getTabAt(1).select();
        // The second tab holds past meetings, and Budget retro is the only one.
        assertTrue(waitFor(() -> meetingTitles(list).equals(List.of("Budget retro")), 10000));

        ((TabLayout) list.findViewById(R.id.tlVirtualMeetingType)).getTabAt(0).select();
        assertTrue(waitFor(() -> meetingTitles(list).size() == 2, 10000));
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The lowercase query still matches "Budget review". Budget retro stays out because the
        // search only covers the tab that is shown.
        search.setQuery("budget", false);
        assertTrue(waitFor(() -> meetingTitles(list).equals(List.of("Budget review")), 10000));
        // A query that matches nothing is expected to bring up a message on the screen that
        // repeats the query text.
        search.setQuery("nothing like it", false);
        idle();
        assertTrue(waitFor(() -> texts(list.findViewById(android.R.id.content)).stream()
                .anyMatch(t -> t.contains("nothing like it")), 10000));
    }
    /** Signs in, lets the main screen fetch the phone book (the attendee search reads it) and opens the meetings. */
    private static Activity meetings() throws Exception {
        Activity main = signIn();
        // Accepts the latest alert dialog shown after sign-in, then waits up to 30 seconds for the
        // phone book sync, which the attendee search reads. It returns the main screen, not the
        // meeting list.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("phone book not synced", waitFor(() -> unnamed.SyncStatus.isSyncComplete(main), 30000));
        return main;
    }

    /** The editor's text cell (title, location, ...) is typed into. */
    private static void type(Activity edit, int cell, String text) {
        ((TextView) edit.findViewById(cell).findViewById(R.id.edtEditText)).setText(text);
        // Running the looper lets the cell's text listeners apply the new value before the next
        // step reads it.
        idle();
    }

    private static void menu(Activity edit, int item) {
        Toolbar toolbar = edit.findViewById(R.id.toolbar);
        // The visibility check keeps the test to the actions the screen currently offers, for
        // instance done only while editing.
        assertTrue(toolbar.getMenu().findItem(item).isVisible());
        toolbar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void page(Activity edit, int tab) {
        ((TabLayout) edit.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
    }

    /** Adds an attendee on the attendees page: the contact search finds the query and the one contact is picked. */
    private static void addAttendee(Activity edit, String query) throws Exception {
        // The contact search is started for a result, so the editor's shadow records the intent
        // and the test launches that screen itself.
        edit.findViewById(R.id.editAttendeeAdd).performClick();
        idle();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Also removes the same launch from the plain started-activity queue, so a later lookup of
        // started screens does not return the search again.
        shadowOf(edit).getNextStartedActivity();
        Activity search = AppHost.start(request);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // More than one row means the contacts have loaded. Only after that is a query typed, and
        // it must narrow the list to exactly one row.
        assertTrue("the search lists no contact before a query", waitFor(() -> rows.getChildCount() > 1, 10000));
        ((SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView()).setQuery(query, false);
        assertTrue("no contact for " + query, waitFor(() -> rows.getChildCount() == 1, 10000));
        rows.getChildAt(0).performClick();
        idle();
        // Picking a row sets a result and finishes the search screen, so that result is handed
        // back to the editor by hand, as Android would on return.
        assertTrue(search.isFinishing());
        shadowOf(edit).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /** The user's meeting of that title as the server holds it, or null. */
    private static JSONObject serverMeeting(String title) throws Exception {
        // Lists all of alice's meetings with a new token and returns the first one whose title
        // matches. The delete test relies on null meaning the title is gone.
        org.json.JSONArray items = rest("GET", "get/virtualmeeting/virtualmeeting/view/list", token("alice")).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (title.equals(items.getJSONObject(i).optString("title"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Opens the meeting list from the dialer, waits for the title and taps it: returns the editor it opens. */
    private static Activity openMeeting(Activity main, String title) throws Exception {
        // Waits until some row shows the title, then taps the row area of each row that contains
        // it. The next screen started from the list is the meeting's editor.
        Activity list = open(main, R.id.flVirtualMeeting);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(rows).contains(title), 10000));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).findViewById(R.id.rlVm).performClick();
            }
        }
        return next(list, 5000);
    }

    @Test
    public void aMeetingWithTwoAttendeesIsCreatedEditedAndDeleted() throws Exception {
        Activity main = meetings();
        Activity list = open(main, R.id.flVirtualMeeting);
        list.findViewById(R.id.fab).performClick();
        Activity edit = next(list, 5000);
        assertEquals(VMEditActivity.class, edit.getClass());
        // The editor fills the host cell with the signed-in user's display name once it has
        // loaded. Typing before that could be overwritten.
        assertTrue(waitFor(() -> texts(edit.findViewById(R.id.editCellHost)).contains("Alice A"), 10000));
        type(edit, R.id.editCellTitle, "Quarterly plan");
        ((CompoundButton) edit.findViewById(R.id.swEditCell)).setChecked(true);
        page(edit, 1);
        addAttendee(edit, "bob");
        addAttendee(edit, "carol");
        assertTrue(texts(edit.findViewById(R.id.editAttendeeRecyclerView)).containsAll(
                List.of("Bob B", "bob@example.com", "Carol C", "carol@example.com")));
        menu(edit, R.id.action_done);
        // The editor finishing after done means the save succeeded. On a refusal it stays open, as
        // the next test shows.
        assertTrue(waitFor(edit::isFinishing, 10000));
        JSONObject saved = serverMeeting("Quarterly plan");
        assertEquals("Quarterly plan", saved.getString("title"));
        assertEquals("alice", saved.getString("username"));
        assertTrue(saved.getBoolean("autodialout"));
        assertEquals(2, saved.getJSONArray("attendees").length());

        // the list shows it; the meeting opens, is edited and saved
        Activity view = openMeeting(main, "Quarterly plan");
        assertEquals(VMEditActivity.class, view.getClass());
        page(view, 1);
        assertTrue(waitFor(() -> texts(view.findViewById(R.id.editAttendeeRecyclerView)).contains("Carol C"), 10000));
        // A saved meeting opens read-only, and the edit action makes the cells and the remove
        // buttons usable.
        menu(view, R.id.action_edit);
        type(view, R.id.editCellLocation, "Room 5");
        RecyclerView attendees = view.findViewById(R.id.editAttendeeRecyclerView);
        // Removes the row that shows Carol C, leaving Bob B as the only attendee, which is checked
        // on the server afterwards.
        for (int i = 0; i < attendees.getChildCount(); i++) {
            if (texts(attendees.getChildAt(i)).contains("Carol C")) {
                attendees.getChildAt(i).findViewById(R.id.attendeeRemove).performClick();
            }
        }
        idle();
        menu(view, R.id.action_done);
        assertTrue(waitFor(view::isFinishing, 10000));
        saved = serverMeeting("Quarterly plan");
        assertEquals("Room 5", saved.getString("location"));
        assertEquals("Bob B", saved.getJSONArray("attendees").getJSONObject(0).getString("attendee_name"));
        assertEquals(1, saved.getJSONArray("attendees").length());

        // and deleted
        Activity again = openMeeting(main, "Quarterly plan");
        page(again, 1);
        assertTrue(waitFor(() -> texts(again.findViewById(R.id.editAttendeeRecyclerView)).contains("Bob B"), 10000));
        menu(again, R.id.action_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(again::isFinishing, 10000));
        assertEquals(null, serverMeeting("Quarterly plan"));
    }

    @Test
    public void aMeetingWithoutTitleOrWithABadEmailIsRefusedWithTheCodesMessage() throws Exception {
        Activity main = meetings();
        Activity list = open(main, R.id.flVirtualMeeting);
        list.findViewById(R.id.fab).performClick();
        Activity edit = next(list, 5000);
        assertTrue(waitFor(() -> texts(edit.findViewById(R.id.editCellHost)).contains("Alice A"), 10000));
        page(edit, 1);
        // Dave's address has no @, so the attendee is accepted into the list but fails validation
        // on save.
        addAttendee(edit, "dave");
        menu(edit, R.id.action_done);
        // With no title, save stops at the title cell and shows the message inside it. No toast is
        // shown and nothing is sent.
        assertTrue(texts(edit.findViewById(R.id.editCellTitle)).contains("The meeting needs a title"));

        type(edit, R.id.editCellTitle, "Retro");
        menu(edit, R.id.action_done);
        // Once the title is set, the email check is next: it names the attendee in a toast and
        // leaves the editor open with nothing saved.
        assertEquals("Invalid email: Dave D", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
        assertEquals(null, serverMeeting("Retro"));
    }

    @Test
    public void roomsOfTheUserAreListed() throws Exception {
        Activity rooms = open(signIn(), R.id.flMeetMe);
        assertEquals(ConferenceActivity.class, rooms.getClass());
        // Each room row gives its number, name, size limit and a status shown in brackets, and
        // rooms are listed in number order.
        assertTrue(waitFor(() -> texts(rooms.findViewById(R.id.rvConference)).size() > 0, 30000));
        assertEquals(List.of("8001", "Sales room", "Max 5 participants", "[idle]", "8002", "Board",
                "Unlimited participants", "[idle]"), texts(rooms.findViewById(R.id.rvConference)));
    }

    /** Opens the meet-me rooms from the dialer and the room's details from the list. */
    private static Activity openRoom(String number) throws Exception {
        // Signs in again each time, so every room test starts from a fresh main screen.
        Activity rooms = open(signIn(), R.id.flMeetMe);
        assertTrue(waitFor(() -> texts(rooms.findViewById(R.id.rvConference)).contains(number), 30000));
        RecyclerView list = rooms.findViewById(R.id.rvConference);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(number)) {
                list.getChildAt(i).performClick();
            }
        }
        return next(rooms, 5000);
    }

    /** Whether the room's participants show the text, once the screen's delayed redraw has had its time. */
    private static boolean shown(Activity room, String text) {
        // Advancing the main looper clock by 200 ms runs the redraw that the screen posts after a
        // participant event. Without it the list would keep its old rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return participants(room).contains(text);
    }

    private static List<String> participants(Activity room) {
        return texts(room.findViewById(R.id.rvParticipants));
    }

    @Test
    public void joiningARoomCallsItAndItsParticipantsFollowTheServersEvents() throws Exception {
        Activity room = openRoom("8001");
        assertEquals(ConferenceDetailsActivity.class, room.getClass());
        // Joining asks for confirmation first. After the positive answer, the services the app
        // started are run, and the SIP core should hold exactly one call.
        room.findViewById(R.id.fabJoin).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppHost.startServices();
        assertTrue(waitFor(() -> LinphoneManager.getCore().getCallsNb() == 1, 10000));
        // The call goes to the room under the user name "Conference-" followed by the room number.
        assertEquals("Conference-8001", LinphoneManager.getCore().getCalls()[0].getRemoteAddress().getUserName());

        // another member of the room brings a participant in
        String token = token("bob");
        // A member other than alice invites extension 1003 through the server. The room screen
        // learns of this only through the server's events, not by reloading.
        JSONObject answer = rest("POST", "post/meetme/conference/8001/invite", token, "number", "1003");
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertTrue(waitFor(() -> shown(room, "1003"), 10000));
    }

    /** The room's participants as the server holds them. */
    private static String serverParticipants(String room) throws Exception {
        // Returns the participant list as JSON text so callers can look for fragments such as
        // "number":"1002".
        return rest("GET", "get/meetme/conference/" + room + "/participants", token("bob")).getJSONArray("list").toString();
    }

    /**
     * Counts the shown rows whose muted icon is visible, which after a mute of all with one
     * participant should be 1.
     */
    private static int mutedShown(Activity room) {
        RecyclerView list = room.findViewById(R.id.rvParticipants);
        int muted = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            muted += list.getChildAt(i).findViewById(R.id.ivMuted).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return muted;
    }

    /** Taps one of the room's actions and, where it asks "all or non-admins", answers "all". */
    private static void action(Activity room, int action) {
        room.findViewById(action).performClick();
        idle();
        // Lock acts at once. Every other action opens a popup that asks whether it applies to all
        // or only to non-admins, and the test always taps all.
        if (action != R.id.llLock) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.flAll).performClick();
        }
    }

    @Test
    public void participantIsInvitedMutedAndKickedAndTheRoomLocked() throws Exception {
        Activity room = openRoom("8002");
        room.findViewById(R.id.llInvite).performClick();
        idle();
        androidx.appcompat.app.AlertDialog invite = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) invite.findViewById(R.id.edtNumber)).setText("1002");
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shown(room, "1002"), 10000));
        assertTrue(serverParticipants("8002").contains("\"number\":\"1002\""));

        action(room, R.id.llMute);
        assertTrue(waitFor(() -> shown(room, "1002") && mutedShown(room) == 1, 10000));
        assertTrue(serverParticipants("8002").contains("\"muted\":\"1\""));

        action(room, R.id.llLock);
        // The lock state is read from the server's room list rather than from the screen.
        assertTrue(waitFor(() -> rest2("get/meetme/conference").contains("\"locked\":true"), 10000));

        action(room, R.id.llKick);
        // The call to shown only advances the clock for the redraw. The condition is that the kick
        // of all has emptied the participant list.
        assertTrue(waitFor(() -> { shown(room, ""); return participants(room).isEmpty(); }, 10000));
        assertEquals("[]", serverParticipants("8002"));
    }

    /**
     * Turns the checked exception from rest into an AssertionError, so the call can be made from
     * the waitFor condition and a failed request still fails the test.
     */
    private static String rest2(String path) {
        try {
            return rest("GET", path, token("bob")).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void roomPinIsChangedAndEmptyOrMismatchedPinsAreRefused() throws Exception {
        Activity room = openRoom("8001");
        ((Toolbar) room.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_change_password, 0);
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The three rounds reuse the same dialog. First, all fields empty must give "Please enter
        // a PIN". Next, admin PINs 4321 and 4322 must give "The PINs do not match". Last, matching
        // PINs are accepted.
        int[] fields = {R.id.edtAdminNewPassword, R.id.edtAdminConfirmPassword, R.id.edtUserNewPassword, R.id.edtUserConfirmPassword};
        String[][] inputs = {{"", "", "", ""}, {"4321", "4322", "1234", "1234"}, {"4321", "4321", "1234", "1234"}};
        String[] messages = {"Please enter a PIN", "The PINs do not match", null};
        for (int n = 0; n < inputs.length; n++) {
            for (int f = 0; f < fields.length; f++) {
                ((TextView) dialog.findViewById(fields[f])).setText(inputs[n][f]);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // On an error the dialog must stay open with its message shown. Only the last round
            // closes it and leads to the "PIN changed" toast.
            if (messages[n] != null) {
                assertTrue(dialog.isShowing());
                assertTrue(texts(dialog.getWindow().getDecorView()).contains(messages[n]));
            }
        }
        assertTrue(waitFor(() -> "PIN changed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }
}
