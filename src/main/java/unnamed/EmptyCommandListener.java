package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Empty implementation of a callback listener to avoid implementing all methods.
 */
public class EmptyCommandListener implements CommandListener {
    /**
     * Bodies only pass each argument to Intrinsics.b. Subclasses override the callbacks they need;
     * skipping super drops those calls.
     */
    @Override
    public void onConnect(ConferenceSocketManager manager) throws JSONException {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
    }

    @Override
    public void onMessage(ConferenceSocketManager manager, String message) throws JSONException {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        Intrinsics.checkParameterIsNotNull(message, "message");
    }

    @Override
    public void onCommands(ConferenceSocketManager manager,
                           List<? extends Map<String, String>> commands) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        Intrinsics.checkParameterIsNotNull(commands, "commands");
    }
}
