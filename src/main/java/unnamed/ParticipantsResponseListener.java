/*
 * Turns a JSON participants reply into Participant objects for the callback. It reads the "list"
 * array, collects each element as a JSON object, then maps each object's fields to a Participant.
 * Every field is read with getString, so a missing key or a non-object element raises
 * JSONException. The catch block then reports that exception through onError, and no partial list
 * is delivered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParticipantsResponseListener extends InviteRequest.JsonResponseListener {
    public ParticipantsResponseListener(ConferenceParticipantsFetcher.ParticipantsCallback callback, InviteRequest.RequestType requestType, InviteRequest.RequestType requestType1) {
        super(requestType1);
        this.callback = callback;
        this.requestType = requestType;
    }

    public final ConferenceParticipantsFetcher.ParticipantsCallback callback;
    public final InviteRequest.RequestType requestType;

    @Override
    public void onResponse(JSONObject response) {
        // Base handling runs before parsing.
        super.onResponse(response);
        try {
            JSONArray array = response.getJSONArray("list");
            // Copies indices 0 to length-1. The cast below requires this range's iterator to be an
            // IntIterator.
            Iterable iterable = RangesKt.until(0, array.length());
            // collectionSizeOrDefault uses the size only for a Collection and otherwise 10; the
            // capacity is just a hint and the list grows as needed.
            ArrayList<JSONObject> objects = new ArrayList<JSONObject>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<Integer> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                objects.add(array.getJSONObject(((IntIterator) iterator).nextInt()));
            }
            // objects is a list, so its exact size is used as the capacity.
            Collection<Participant> participants = new ArrayList<Participant>(CollectionsKt.collectionSizeOrDefault(objects, 10));
            for (JSONObject object : objects) {
                String identifier = object.getString("identifier");
                String number = object.getString("number");
                // Any value other than "0", such as "1", counts as muted.
                boolean muted = !"0".equals(object.getString("muted"));
                String callerIdNum = object.getString("calleridnum");
                String callerIdName = object.getString("calleridname");
                // The server gives seconds; "90" becomes 90000 milliseconds.
                long joinTime = TimeUnit.SECONDS.toMillis(Long.parseLong(object.getString("joinTime")));
                // Case-insensitive, so "USER" gives User; any other value gives Admin.
                Participant.JoinRole joinRole = StringsKt.equals(object.getString("joinAs"), "user", true) ? Participant.JoinRole.User : Participant.JoinRole.Admin;
                String joinOptionValue = object.getString("joinOption");
                // Missing or unrecognised join options fall back to listen-and-talk
                Participant.JoinOption joinOption;
                if ("listenOnly".equals(joinOptionValue)) {
                    joinOption = Participant.JoinOption.Listen;
                } else if ("talkOnly".equals(joinOptionValue)) {
                    joinOption = Participant.JoinOption.Talk;
                } else {
                    joinOption = Participant.JoinOption.ListenAndTalk;
                }
                participants.add(new Participant(null, identifier, number, callerIdName, callerIdNum, joinTime, muted, joinRole, joinOption));
            }
            if (callback != null) {
                // Copied into a new ArrayList, because the callback takes that type.
                callback.onSuccess(new ArrayList<Participant>(participants));
            }

        } catch (JSONException e) {
            // After a parse failure, onSuccess is not called; the callback gets the message, or an
            // empty string if it is null.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.getMessage() == null ? "" : e.getMessage());
            }
        }
    }
}
