package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Empty implementation of a callback listener to avoid implementing all methods.
 */
public class EmptyCommandListener implements CommandListener {
    /**
     * Bodies only pass each argument to rj3.b. Subclasses override the callbacks they need;
     * skipping super drops those calls.
     */
    @Override
    public void onConnect(ConferenceSocketManager manager) throws JSONException {
        rj3.b(manager, "manager");
    }

    @Override
    public void onMessage(ConferenceSocketManager manager, String message) throws JSONException {
        rj3.b(manager, "manager");
        rj3.b(message, "message");
    }

    @Override
    public void onCommands(ConferenceSocketManager manager,
                           List<? extends Map<String, String>> commands) {
        rj3.b(manager, "manager");
        rj3.b(commands, "commands");
    }
}
