package unnamed;

import android.content.Context;

/**
 * The meet-me conferences of the signed-in user. It works over the application's event socket,
 * which it is attached to once the socket is built, and forgets it on sign-out.
 */
public final class ConferenceManager {

    public static ConferenceManager instance;
    public static final ConferenceManager.Companion Companion = new ConferenceManager.Companion();

    public final Context context;
    public ConferenceSocketManager socketManager;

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
    }

    /**
     * Lets go of the event socket.
     */
    public void clear() {
        socketManager = null;
    }

    public static final class Companion {
        public ConferenceManager getInstance(Context context) {
            return ConferenceManager.getInstance(context);
        }
    }
}
