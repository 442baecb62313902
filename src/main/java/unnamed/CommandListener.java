package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Told about the event socket of a {@link ConferenceSocketManager}: when it has connected, each
 * text message it receives, and the commands ("Avatar", "AppLogout", "Meetme" events, ...) a
 * message carries, each a map from command name to value.
 */
public interface CommandListener {

    void onConnect(ConferenceSocketManager manager) throws JSONException;

    void onMessage(ConferenceSocketManager manager, String message) throws JSONException;

    void onCommands(ConferenceSocketManager manager, List<? extends Map<String, String>> commands);
}
