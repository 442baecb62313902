package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meet-me conferences of the signed-in user. It works over the application's event socket,
 * which it is attached to once the socket is built, and forgets it on sign-out. The rooms and their
 * participants come from the meet-me REST actions (InviteRequest); every change made here reloads
 * the room's participants, and so does a "Meetme" event on the socket, and the listeners are told.
 */
public final class ConferenceManager {

    public static ConferenceManager instance;
    public static final ConferenceManager.Companion Companion = new ConferenceManager.Companion();

    public final Context context;
    public ConferenceSocketManager socketManager;
    public final Map<String, Conference> conferences = new LinkedHashMap<String, Conference>();
    public final List<ConferenceUpdateListener> listeners = new CopyOnWriteArrayList<ConferenceUpdateListener>();

    public ConferenceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConferenceManager(context);
        }
        return instance;
    }

    public static ConferenceManager get(Context context) {
        return getInstance(context);
    }

    /**
     * Uses the given event socket from now on.
     */
    public void attach(ConferenceSocketManager socketManager) {
        this.socketManager = socketManager;
        socketManager.addListener(new EmptyCommandListener() {
            @Override
            public void onCommands(ConferenceSocketManager manager, List<? extends Map<String, String>> commands) {
                for (Map<String, String> command : commands) {
                    if (command.containsKey("Meetme")) {
                        onMeetmeEvent(command.get("Meetme"));
                    }
                }
            }
        });
    }

    /**
     * A "Meetme" event names the room that changed; an empty value reloads every room known here.
     * Nothing is reloaded while no screen listens.
     */
    public void onMeetmeEvent(String conferenceNumber) {
        if (listeners.isEmpty()) {
            return;
        }
        if (conferenceNumber != null && conferenceNumber.length() > 0) {
            joinConference(conferenceNumber, null);
        } else {
            for (String number : new ArrayList<String>(conferences.keySet())) {
                joinConference(number, null);
            }
        }
    }

    /**
     * Lets go of the event socket.
     */
    public void clear() {
        socketManager = null;
        conferences.clear();
    }

    public Conference getConference(String conferenceNumber) {
        return conferences.get(conferenceNumber);
    }

    public void addListener(ConferenceUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConferenceUpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(Conference conference) {
        for (ConferenceUpdateListener listener : listeners) {
            listener.onConferenceUpdated(conference);
        }
    }

    /**
     * The room under this number, made empty when the list has not brought it yet.
     */
    public Conference conferenceFor(String conferenceNumber) {
        Conference conference = conferences.get(conferenceNumber);
        if (conference == null) {
            conference = new Conference(conferenceNumber, null, 0, "", false);
            conferences.put(conferenceNumber, conference);
        }
        return conference;
    }

    /**
     * Loads the rooms of the user. A room already known keeps its participants until they are
     * reloaded.
     */
    public void loadConferences(final ConferenceListCallback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        InviteRequest.RequestType requestType = InviteRequest.RequestType.GetConferenceList;
        requestQueue.addRequest(new InviteRequest(requestQueue, requestType, null, null, new InviteRequest.JsonResponseListener(requestType) {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    JSONArray array = response.getJSONArray("list");
                    List<Conference> list = new ArrayList<Conference>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Conference conference = new Conference(item.getString("conferenceNumber"), item.optString("name", null),
                                item.optInt("maxParticipants", 0), item.optString("status", ""), item.optBoolean("locked", false));
                        Conference known = conferences.get(conference.title);
                        if (known != null) {
                            conference.setParticipants(known.getParticipantsList());
                        }
                        conferences.put(conference.title, conference);
                        list.add(conference);
                    }
                    callback.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage() != null ? e.getMessage() : "");
                }
            }
        }, new InviteRequest.ErrorResponseListener(context, requestQueue, requestType) {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(error.getMessage() != null ? error.getMessage() : "");
            }
        }));
    }

    /**
     * Loads the room's participants; the listeners are told either way, so a screen waiting for
     * them stops loading.
     */
    public void joinConference(final String conferenceNumber, final ConferenceParticipantsFetcher.ParticipantsCallback callback) {
        ConferenceParticipantsFetcher.INSTANCE.fetchParticipants(context, conferenceNumber, new ConferenceParticipantsFetcher.ParticipantsCallback() {
            @Override
            public void onSuccess(ArrayList<Participant> participants) {
                Conference conference = conferenceFor(conferenceNumber);
                conference.setParticipants(participants);
                notifyListeners(conference);
                if (callback != null) {
                    callback.onSuccess(participants);
                }
            }

            @Override
            public void onError(String errorMessage) {
                notifyListeners(conferenceFor(conferenceNumber));
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    public void setMuted(String conferenceNumber, boolean muted) {
        sendMuteRequest(conferenceNumber, "all", muted);
    }

    /**
     * Locks the microphones of the participants who joined as users (mutes them), or unlocks
     * them; admins keep theirs.
     */
    public void setLocked(String conferenceNumber, boolean locked) {
        sendMuteRequest(conferenceNumber, "users", locked);
    }

    public void setParticipantsMuted(String conferenceNumber, boolean muted, Participant... participants) {
        for (Participant participant : participants) {
            sendMuteRequest(conferenceNumber, participant.identifier, muted);
        }
    }

    public void kickParticipants(String conferenceNumber, Participant... participants) {
        for (Participant participant : participants) {
            ConferenceKicker.INSTANCE.kickParticipant(context, conferenceNumber, participant.identifier, reloadOnKick(conferenceNumber));
        }
    }

    /**
     * Kicks every participant.
     */
    public void endConference(String conferenceNumber) {
        ConferenceKicker.INSTANCE.kickAll(context, conferenceNumber, reloadOnKick(conferenceNumber));
    }

    /**
     * Kicks the participants who joined as users.
     */
    public void leaveConference(String conferenceNumber) {
        ConferenceKicker.INSTANCE.kickUsers(context, conferenceNumber, reloadOnKick(conferenceNumber));
    }

    /**
     * Locks an unlocked room and unlocks a locked one; a room not known yet is locked.
     */
    public void toggleLock(final String conferenceNumber) {
        final Conference conference = conferenceFor(conferenceNumber);
        final boolean lock = !conference.locked;
        Map<String, String> params = Collections.singletonMap("locked", lock ? "1" : "0");
        sendRequest(InviteRequest.RequestType.LockConference, conferenceNumber, params, new Runnable() {
            @Override
            public void run() {
                conference.locked = lock;
                notifyListeners(conference);
            }
        });
    }

    public void sendMuteRequest(final String conferenceNumber, String target, boolean muted) {
        Map<String, String> params = MapsKt.mapOf(TuplesKt.to("target", target), TuplesKt.to("muted", muted ? "1" : "0"));
        sendRequest(InviteRequest.RequestType.MuteParticipant, conferenceNumber, params, new Runnable() {
            @Override
            public void run() {
                joinConference(conferenceNumber, null);
            }
        });
    }

    /**
     * Sends one action for the room and runs onSuccess when the server reports success.
     */
    public void sendRequest(InviteRequest.RequestType requestType, String conferenceNumber, Map<String, String> params, final Runnable onSuccess) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        Response.Listener<org.json.JSONObject> listener = new InviteRequest.JsonResponseListener(requestType) {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (response.optBoolean("success", false)) {
                    onSuccess.run();
                }
            }
        };
        requestQueue.addRequest(new InviteRequest(requestQueue, requestType, params,
                Collections.singletonMap("conferenceNumber", conferenceNumber), listener,
                new InviteRequest.ErrorResponseListener(context, requestQueue, requestType)));
    }

    public ConferenceKicker.KickCallback reloadOnKick(final String conferenceNumber) {
        return new ConferenceKicker.KickCallback() {
            @Override
            public void onSuccess() {
                joinConference(conferenceNumber, null);
            }

            @Override
            public void onError(String errorMessage) {
                Logger.error("kick in " + conferenceNumber + " failed: " + errorMessage);
            }
        };
    }

    /**
     * Told the rooms of the user, or why they could not be loaded.
     */
    public interface ConferenceListCallback {
        void onSuccess(List<Conference> conferences);

        void onError(String errorMessage);
    }

    public static final class Companion {
        public ConferenceManager getInstance(Context context) {
            return ConferenceManager.getInstance(context);
        }
    }
}
