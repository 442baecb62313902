/*
 * Holds the schedule in static lists that the settings screens share, and talks to the server over
 * a plain socket. loadSchedule sends one getMyStatus request through sendRequest and reads the
 * reply with elements and value, a literal tag search rather than an XML parser. It builds
 * statuses, slots, matchings and schedule entries in new lists and swaps them all in at the end.
 * saveMatchings sends the matchings back the same way, and showScheduleError shows the failure
 * dialog on a live activity.
 */
package org.linphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import unnamed.BaseRequestHandler;
import unnamed.Logger;
import unnamed.OverrideStatus;
import unnamed.PriorityItem;
import unnamed.ProfileStore;
import unnamed.ScheduleEntry;
import unnamed.StatusRouting;
import unnamed.StatusStep;
import unnamed.TextEncoder;
import unnamed.TimeSlot3;

/**
 * The schedule as the legacy settings screens see it: the user's statuses, time slots, the
 * matchings between them (with priorities) and the entries in force (overrides), loaded from the
 * server's 13134 channel (getMyStatus) by RequestLauncher / TimeSlotManager.launchServerRequest.
 * A list stays null until it has loaded.
 */
public class SettingsActivityNew {

    /**
     * loadSchedule replaces these lists whole rather than editing them, so a screen that holds an
     * older list keeps the older data.
     */
    public static ArrayList<OverrideStatus> myStatuses;
    public static ArrayList<TimeSlot3> timeSlots;
    public static ArrayList<PriorityItem> matchings;
    public static ArrayList<ScheduleEntry> overrides;

    /** The name of the status in force, "" while unknown. */
    public static String currentDisplayText = "";
    /** The label of what is in force now: a status name, or the fixed/manual override label. */
    public static String currentStatusLabel;
    /**
     * Start and end of the first schedule entry whose status_name equals the active status; null
     * when no entry matches.
     */
    public static String currentStartTime;
    public static String currentEndTime;

    /** The call forward among the entries in force, or null. */
    public static ScheduleEntry findForwardingItem() {
        // Before the first successful load this gives null, the same as when no forward is set.
        if (overrides == null) {
            return null;
        }
        for (ScheduleEntry entry : overrides) {
            // An entry counts as a forward only when call_forward has text; value gives "" for a
            // missing tag, so a missing tag fails this test too.
            if (entry.forwardTo != null && entry.forwardTo.length() > 0) {
                return entry;
            }
        }
        return null;
    }

    public static void showScheduleError(Activity activity) {
        // Skipped when there is no activity or it is finishing, because its window may be gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Not cancelable, so the OK button is the only way to close it.
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.message_retrieving_schedule_failed));
        dialog.setButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the schedule; on a failed request the lists keep what they held.
     *
     * @return true when the server answered ok
     */
    public static boolean loadSchedule(Context context) {
        String reply = sendRequest(context, "<name>getMyStatus</name>");
        // The ok test is a substring search on the raw reply, so a failed reply leaves every list
        // and label as it was.
        if (reply == null || !reply.contains("<result>ok</result>")) {
            return false;
        }
        // Parsed into local lists that are published together at the end, so the lists change
        // together only after the whole reply has been read.
        ArrayList<OverrideStatus> statuses = new ArrayList<OverrideStatus>();
        String active = "";
        for (String xml : elements(reply, "myStatus")) {
            OverrideStatus status = new OverrideStatus();
            // Starts from an empty routing list, so the status holds only routings from this
            // reply.
            status.routings.clear();
            status.id = value(xml, "id");
            status.name = value(xml, "name");
            status.description = value(xml, "description");
            // Each routing's steps are read from that routing's text alone.
            for (String routingXml : elements(xml, "routing")) {
                StatusRouting routing = new StatusRouting();
                routing.name = value(routingXml, "name");
                routing.desc = value(routingXml, "desc");
                routing.type = value(routingXml, "type");
                routing.steps = parseSteps(routingXml);
                status.routings.add(routing);
            }
            if (status.routings.isEmpty()) {
                // a status without routings runs its steps for all calls
                StatusRouting routing = new StatusRouting();
                // Reached only when the status has no routing tag, so these steps belong to no
                // routing.
                routing.steps = parseSteps(xml);
                status.routings.add(routing);
            }
            // If several statuses are marked active "yes", the last one wins.
            if (value(xml, "active").equalsIgnoreCase("yes")) {
                active = status.name;
            }
            statuses.add(status);
        }
        ArrayList<TimeSlot3> slots = new ArrayList<TimeSlot3>();
        // A matching also contains a timeSlot tag holding a slot id, so the matchings are cut out
        // first; otherwise each matching's slot id would be read as an extra slot.
        for (String xml : elements(reply.replaceAll("(?s)<matching>.*?</matching>", ""), "timeSlot")) {
            TimeSlot3 slot = new TimeSlot3();
            slot.id = value(xml, "id");
            slot.name = value(xml, "name");
            slot.displayName = value(xml, "displayName");
            slot.type = value(xml, "type");
            slot.ownerId = value(xml, "owner");
            slots.add(slot);
        }
        ArrayList<PriorityItem> items = new ArrayList<PriorityItem>();
        for (String xml : elements(reply, "matching")) {
            PriorityItem item = new PriorityItem();
            item.timeSlotId = value(xml, "timeSlot");
            item.statusId = value(xml, "status");
            try {
                // A missing or non-numeric priority becomes -1; a missing tag gives "", and
                // parseInt("") throws.
                item.priority = Integer.parseInt(value(xml, "priority"));
            } catch (NumberFormatException e) {
                item.priority = -1;
            }
            items.add(item);
        }
        ArrayList<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
        for (String xml : elements(reply, "schedule")) {
            ScheduleEntry entry = new ScheduleEntry();
            entry.name = value(xml, "status_name");
            entry.type = value(xml, "type");
            entry.sortKey = value(xml, "valid_from");
            entry.endValue = value(xml, "valid_to");
            entry.forwardTo = value(xml, "call_forward");
            entries.add(entry);
        }
        myStatuses = statuses;
        timeSlots = slots;
        matchings = items;
        overrides = entries;
        // Both labels start as the active status name, which is "" when no status is marked
        // active.
        currentDisplayText = active;
        currentStatusLabel = active;
        currentStartTime = null;
        currentEndTime = null;
        // Only the first entry named after the active status supplies the times.
        for (ScheduleEntry entry : entries) {
            if (entry.name.equals(active)) {
                currentStartTime = entry.sortKey;
                currentEndTime = entry.endValue;
                break;
            }
        }
        return true;
    }

    /** Sends the matchings with their priorities; true when the server answered ok. */
    public static boolean saveMatchings(Context context) {
        // With nothing loaded there is nothing to send, and this is reported as a failure.
        if (matchings == null) {
            return false;
        }
        String action = "<name>setMatching</name><data>";
        for (PriorityItem item : matchings) {
            // Cleared matchings are left out of the request.
            if (item.cleared) {
                continue;
            }
            // Ids pass through TextEncoder; the priority is written as a plain number.
            action += "<matching><timeSlot>" + TextEncoder.encode(item.timeSlotId) + "</timeSlot><status>"
                    + TextEncoder.encode(item.statusId) + "</status><priority>" + item.priority + "</priority></matching>";
        }
        // The data element is closed once, after all matchings; with none left, the request
        // carries an empty data element.
        String reply = sendRequest(context, action + "</data>");
        return reply != null && reply.contains("<result>ok</result>");
    }

    public static ArrayList<StatusStep> parseSteps(String xml) {
        ArrayList<StatusStep> steps = new ArrayList<StatusStep>();
        for (String stepXml : elements(xml, "step")) {
            StatusStep step = new StatusStep();
            step.index = value(stepXml, "index");
            // A step with a vm or greeting tag is read as voicemail only, and its dial fields keep
            // their initial values; any other step is read as a dial step.
            if (stepXml.contains("<vm>") || stepXml.contains("<greeting>")) {
                step.voicemail.enabled = "yes";
                step.voicemail.greeting = value(stepXml, "greeting");
            } else {
                step.dial.ringTime = value(stepXml, "ringTime");
                step.dial.deskAndSoft = value(stepXml, "deskAndSoft");
                step.dial.mobile = value(stepXml, "mobile");
                step.dial.callScreening = value(stepXml, "callScreening");
                // Each otherNum element is one number, kept in order.
                step.dial.otherNumbers.addAll(elements(stepXml, "otherNum"));
            }
            steps.add(step);
        }
        return steps;
    }

    /** The text of the first <tag> element in xml, "" when there is none. */
    public static String value(String xml, String tag) {
        ArrayList<String> found = elements(xml, tag);
        // An absent tag and an empty tag both give "", so callers cannot tell them apart.
        return found.isEmpty() ? "" : found.get(0);
    }

    /** The texts of the <tag> elements of xml, in order; nested elements of the same tag are not expected. */
    public static ArrayList<String> elements(String xml, String tag) {
        ArrayList<String> found = new ArrayList<String>();
        // Tags are matched literally, so a tag written with attributes or spaces, such as <id
        // x="1">, is not found.
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        int start = xml.indexOf(open);
        while (start >= 0) {
            // The search for the close tag starts at the open tag. An open tag with no close ends
            // the scan, dropping it and everything after it: elements("<a>1</a><a>2", "a") gives
            // ["1"].
            int end = xml.indexOf(close, start);
            if (end < 0) {
                break;
            }
            // Inner text is taken raw, child elements included, which is how loadSchedule reads
            // each myStatus block as a whole.
            found.add(xml.substring(start + open.length(), end));
            start = xml.indexOf(open, end);
        }
        return found;
    }

    /**
     * Sends one action (its inner XML) for the signed-in user on the 13134 channel and returns the
     * reply text, decrypted when it came encrypted; null when the request failed.
     */
    public static String sendRequest(Context context, String action) {
        Socket socket = null;
        try {
            // Username, password and action go into one request envelope, and the whole text is
            // passed to BaseRequestHandler.encrypt before it is sent.
            String request = "<request><auth><user>" + ProfileStore.getUsername(context) + "</user><password>"
                    + ProfileStore.getPassword(context) + "</password></auth><action>" + action + "</action></request>";
            request = BaseRequestHandler.encrypt(request);

            socket = new Socket();
            // Spaces around the stored host are removed; both the connect and each read wait at
            // most 15 seconds.
            socket.connect(new InetSocketAddress(ProfileStore.getHost(context).trim(), 13134), 15000);
            socket.setSoTimeout(15000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // writeBytes writes one byte per char, dropping the high byte of each char.
            out.writeBytes(request);
            // Only the first line of the reply is read and decrypted.
            return BaseRequestHandler.decrypt(in.readLine());
        } catch (Exception e) {
            // Any failure, a timeout included, is logged and reported to the caller as null.
            Logger.log(e, "schedule request failed");
            return null;
        } finally {
            // The socket is closed on every path, and a failure while closing is ignored.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
