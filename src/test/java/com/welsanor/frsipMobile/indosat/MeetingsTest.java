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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipMobile.indosat.meet.me.ConferenceActivity;
import com.welsanor.frsipMobile.indosat.meet.me.details.ConferenceDetailsActivity;
import com.welsanor.virtualmeeting.ui.VirtualMeetingActivity;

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

    private static final SimpleDateFormat FORM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's event socket is on the port its code names
        System.setProperty("frsip.events.port", "12122");
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B", "carol:secret:1003:Carol C");
        rest("POST", "/admin/conference", null, "conferenceNumber", "8001", "name", "Sales room", "maxParticipants", "5");
        rest("POST", "/admin/conference", null, "conferenceNumber", "8002", "name", "Board", "maxParticipants", "0");
    }

    /**
     * Signs in to a server of the version that offers meetings and meet-me rooms (the features follow the last
     * signed-in server's version when the application starts), and returns the main screen.
     */
    private static Activity signIn() throws Exception {
        RootApplication app = (RootApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppUtils.PREF_LAST_LOGIN_SERVER_VERSION, "5.0").commit();
        app.migrateMeetMeFeatures();
        return AppHost.signIn("alice", "secret");
    }

    /** Taps the dialer's button and returns the screen it opens. */
    private static Activity open(Activity main, int button) throws Exception {
        View view = main.findViewById(button);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        return next(main, 5000);
    }

    private static String token(String user) throws Exception {
        return rest("POST", "post/frsipmobile/token/request", null, "username", user, "password", "secret",
                "uuid", "test-" + user).getString("token");
    }

    /** Saves a meeting of the user's on the server, as another of the user's devices would. */
    private static void saveMeeting(String token, String title, long startOffset, long stopOffset) throws Exception {
        String[] start = FORM.format(new Date(System.currentTimeMillis() + startOffset)).split(" ");
        String[] stop = FORM.format(new Date(System.currentTimeMillis() + stopOffset)).split(" ");
        JSONObject answer = rest("POST", "post/virtualmeeting/virtualmeeting/", token, "title", title,
                "start_date", start[0], "start_time", start[1], "stop_date", stop[0], "stop_time", stop[1],
                "type", "extension", "autodialout", "0", "attendees",
                "[{\"attendee_name\":\"Bob B\",\"attendee_email\":\"bob@example.com\",\"attendee_number\":\"1002\","
                        + "\"attendee_role\":\"attendee\",\"attendee_autodialout\":\"0\"}]");
        assertTrue(answer.toString(), answer.getBoolean("success"));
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
        saveMeeting(token, "Budget review", 3600_000L, 7200_000L);
        saveMeeting(token, "Team sync", 7200_000L, 9000_000L);
        saveMeeting(token, "Budget retro", -7200_000L, -3600_000L);

        Activity list = open(signIn(), R.id.flVirtualMeeting);
        assertEquals(VirtualMeetingActivity.class, list.getClass());
        assertTrue(waitFor(() -> meetingTitles(list).size() == 2, 10000));
        assertEquals(List.of("Budget review", "Team sync"), meetingTitles(list));

        ((TabLayout) list.findViewById(R.id.tlVirtualMeetingType)).getTabAt(1).select();
        assertTrue(waitFor(() -> meetingTitles(list).equals(List.of("Budget retro")), 10000));

        ((TabLayout) list.findViewById(R.id.tlVirtualMeetingType)).getTabAt(0).select();
        assertTrue(waitFor(() -> meetingTitles(list).size() == 2, 10000));
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("budget", false);
        assertTrue(waitFor(() -> meetingTitles(list).equals(List.of("Budget review")), 10000));
        search.setQuery("nothing like it", false);
        idle();
        assertTrue(waitFor(() -> texts(list.findViewById(android.R.id.content)).stream()
                .anyMatch(t -> t.contains("nothing like it")), 10000));
    }
    @Test
    public void roomsOfTheUserAreListed() throws Exception {
        Activity rooms = open(signIn(), R.id.flMeetMe);
        assertEquals(ConferenceActivity.class, rooms.getClass());
        assertTrue(waitFor(() -> texts(rooms.findViewById(R.id.rvConference)).size() > 0, 30000));
        assertEquals(List.of("8001", "Sales room", "Max 5 participants", "[idle]", "8002", "Board",
                "Unlimited participants", "[idle]"), texts(rooms.findViewById(R.id.rvConference)));
    }

    /** Opens the meet-me rooms from the dialer and the room's details from the list. */
    private static Activity openRoom(String number) throws Exception {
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
        room.findViewById(R.id.fabJoin).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppHost.startServices();
        assertTrue(waitFor(() -> LinphoneManager.getCore().getCallsNb() == 1, 10000));
        assertEquals("Conference-8001", LinphoneManager.getCore().getCalls()[0].getRemoteAddress().getUserName());

        // another member of the room brings a participant in
        String token = token("bob");
        JSONObject answer = rest("POST", "post/meetme/conference/8001/invite", token, "number", "1003");
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertTrue(waitFor(() -> shown(room, "1003"), 10000));
    }

    /** The room's participants as the server holds them. */
    private static String serverParticipants(String room) throws Exception {
        return rest("GET", "get/meetme/conference/" + room + "/participants", token("bob")).getJSONArray("list").toString();
    }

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
        assertTrue(waitFor(() -> rest2("get/meetme/conference").contains("\"locked\":true"), 10000));

        action(room, R.id.llKick);
        assertTrue(waitFor(() -> { shown(room, ""); return participants(room).isEmpty(); }, 10000));
        assertEquals("[]", serverParticipants("8002"));
    }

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
        int[] fields = {R.id.edtAdminNewPassword, R.id.edtAdminConfirmPassword, R.id.edtUserNewPassword, R.id.edtUserConfirmPassword};
        String[][] inputs = {{"", "", "", ""}, {"4321", "4322", "1234", "1234"}, {"4321", "4321", "1234", "1234"}};
        String[] messages = {"Please enter a PIN", "The PINs do not match", null};
        for (int n = 0; n < inputs.length; n++) {
            for (int f = 0; f < fields.length; f++) {
                ((TextView) dialog.findViewById(fields[f])).setText(inputs[n][f]);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (messages[n] != null) {
                assertTrue(dialog.isShowing());
                assertTrue(texts(dialog.getWindow().getDecorView()).contains(messages[n]));
            }
        }
        assertTrue(waitFor(() -> "PIN changed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }
}
