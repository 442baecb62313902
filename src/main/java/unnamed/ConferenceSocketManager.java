/*
 * Keeps one WebSocket connection to a conference server and turns its text frames into calls on
 * registered CommandListeners. The constructor reads the addresses from ProfileStore and calls
 * connect(), which only creates the socket; setToken stores the token and events and starts an
 * asynchronous connect, after which onConnected sends the appAuth request built by authenticate. A
 * reply whose uuid matches lastAuthUuid with success true fires onConnect and then onCommands.
 * Disconnects and close frames store the current time in preferences, and they and connect errors
 * schedule a reconnect after 5 seconds on reconnectTimer. close and setBackupMode detach the
 * current socket; only setBackupMode then connects again.
 */
package unnamed;

import timber.log.Timber;
import android.content.Context;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConferenceSocketManager {
  public static final ConferenceSocketManager.Companion Companion = new ConferenceSocketManager.Companion();
  /**
   * A single listener instance, so close and switchToActiveServer can remove this same object from
   * the socket before disconnecting it.
   */
  public final ConferenceSocketManager.SocketListener connectionListener;
  /**
   * Replaced by connect and by each reconnect's recreate(), and set to null by close; every use
   * below checks it for null first.
   */
  public WebSocket conferenceSocket;
  public final List<CommandListener> listeners;
  public final Context context;
  public final String host;
  public final String backupHost;
  public final String serverId;
  public final ArrayList<String> serverIds;
  /**
   * Picks between the primary and the backup address in getServerUrl; setBackupMode reconnects
   * only when it changes this value.
   */
  public boolean backupMode;
  public final Context appContext;
  /**
   * Uuid of the most recent appAuth request; onTextFrame accepts a reply as the auth answer only
   * when its uuid equals this value, so replies to earlier requests no longer count.
   */
  public String lastAuthUuid;
  /**
   * Kept so onConnected and switchToActiveServer can authenticate again after a reconnect or a
   * server switch.
   */
  public List<String> subscribeEvents;
  public String token;
  /**
   * Holds at most one pending reconnect, because reconnectAfterDelay, switchToActiveServer and
   * close each cancel the previous timer first.
   */
  public Timer reconnectTimer;

  /**
   * Returns the stored disconnect time in whole seconds since the epoch, read from the key
   * keyFor(context). When nothing is stored yet, the current time in seconds is the default; for
   * example, 5000 ms gives "5".
   */
  public final String getDisconnectTime() {
    return String.valueOf(PreferencesProvider.getPreferences(appContext).getString(ConferenceSocketManager.Companion.keyFor(context), "" + System.currentTimeMillis() / 1000));
  }

  public final String getServerUrl() {
    CharSequence id = serverId;
    return (id.length() > 0 ? 1 : 0) != 0 ? (!backupMode ? "wss://" + this.host + ":8443/las-" + this.serverId + "-12122/" : "wss://" + this.host + ":8443/las-" + this.serverIds.get(0) + "-12122/") : (!backupMode ? "wss://" + this.host + ":12122/sockjs/websocket" : "wss://" + this.backupHost + ":12122/sockjs/websocket");
  }

  /**
   * Creates a socket for the current getServerUrl with a 10000 ms connect timeout but does not
   * open it. setToken or a reconnect opens it. Any failure, checked or not, is rethrown unchecked.
   */
  public final void connect() {
    try {
      // The app's SSL context: certificates the user accepted, else the system's.
      SSLContext sslContext = new TlsSocketFactory(null, appContext).sslContext;
      WebSocketFactory factory = new WebSocketFactory();
      factory.setSocketFactory(sslContext.getSocketFactory());
      factory.setSSLContext(sslContext);
      conferenceSocket = factory.createSocket(this.getServerUrl(), 10000);
      WebSocket socket = conferenceSocket;
      if (socket != null) {
        // The interval is in milliseconds, so this sends a ping every 200 seconds.
        socket.setPingInterval(200000L);
      }

      socket = conferenceSocket;
      if (socket != null) {
        // Without this listener, no frame reaches the CommandListeners and no reconnect is ever
        // scheduled.
        socket.addListener(connectionListener);
      }
    } catch (Throwable thrown) {
      // rethrowUnchecked never returns normally; the throw only gives the compiler an ending for
      // this path.
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Replaces any pending reconnect with one that runs after delay milliseconds on a new timer. The
   * task does nothing if there is no socket or the socket is already open. Otherwise it rebuilds
   * and connects synchronously, and an IOException or WebSocketException schedules another try
   * after 5000 ms, so a failing server is retried again and again.
   */
  public final void reconnectAfterDelay(final long delay) {
    Timber.d("reconnectWebSocketAfterDelay", new Object[0]);
    Timer timer = reconnectTimer;
    if (timer != null) {
      timer.cancel();
      reconnectTimer = null;
    }

    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        WebSocket socket = conferenceSocket;
        if (socket != null) {
          if (socket.isOpen()) {
            Timber.i("trying to connect to the WebSocket which is already open");
            return;
          }

          try {
            // recreate() is needed because a WebSocket of this library cannot be connected a
            // second time.
            conferenceSocket = socket.recreate();
            WebSocket recreated = conferenceSocket;
            if (recreated != null) {
              recreated.connect();
            }
          } catch (IOException | WebSocketException e) {
            e.printStackTrace();
            reconnectAfterDelay(5000L);
          }
        }

      }
    };
    // Each call starts a new Timer thread; cancelling the old timer above lets its thread end.
    Timer newTimer = reconnectTimer = new Timer("WebSocket Reconnect Timer");
    if (newTimer != null) {
      newTimer.schedule(timerTask, delay);
    }

  }

  /**
   * First detaches and disconnects the old socket, so its onDisconnected schedules no reconnect to
   * the old address. Then it builds a socket for the current address and passes the stored token
   * and events, or empty ones if none were set, to setToken. setToken starts the connect, and
   * onConnected authenticates.
   */
  public final void switchToActiveServer() {
    Timer timer = reconnectTimer;
    if (timer != null) {
      timer.cancel();
      reconnectTimer = null;
    }

    WebSocket socket = conferenceSocket;
    if (socket != null && socket.getURI() != null) {
      StringBuilder builder = new StringBuilder().append("current Conference address = ");
      WebSocket current = conferenceSocket;
      URI uri = current != null ? current.getURI() : null;
      Log.d("ServiceMonitor", builder.append(uri != null ? uri.getHost() : null).toString());
      socket = conferenceSocket;
      if (socket != null) {
        socket.removeListener(connectionListener);
      }
      socket = conferenceSocket;
      if (socket != null) {
        socket.disconnect();
      }
    }

    connect();
    String currentToken = token;
    if (currentToken == null) {
      currentToken = "";
    }

    List<String> events = subscribeEvents;
    if (events == null) {
      events = new ArrayList<>();
    }

    this.setToken(currentToken, events);
    StringBuilder builder = new StringBuilder().append("Conference switched to ");
    WebSocket switched = conferenceSocket;
    Log.d("ServiceMonitor", builder.append(String.valueOf(switched != null ? switched.getURI() : null)).append(" successfully").toString());
  }

  /**
   * Listeners are called in the order they were added; the same listener added twice is called
   * twice.
   */
  public final void addListener(CommandListener listener) {
    listeners.add(listener);
  }

  /**
   * The timer is cancelled first and the listener removed, then the socket is disconnected and
   * set to null, so the disconnect schedules no reconnect.
   */
  public final void close() {
    Timber.d("close", new Object[0]);
    Timer timer = reconnectTimer;
    if (timer != null) {
      timer.cancel();
      reconnectTimer = null;
    }

    WebSocket socket = conferenceSocket;
    if (socket != null) {
      socket.removeListener(connectionListener);
      socket.disconnect();
    }

    // With the field null, later sendText, authenticate and setToken calls send nothing, and a
    // reconnect task that runs afterwards does nothing.
    conferenceSocket = null;
    // Saved here because the listener removed above would otherwise have saved it in
    // onDisconnected.
    this.saveDisconnectTime("" + System.currentTimeMillis() / 1000);
  }

  /**
   * Stored under keyFor(context), so each value of ProfileStore.getSipUri keeps its own time.
   */
  public final void saveDisconnectTime(String time) {
    PreferencesProvider.getPreferences(appContext).edit().putString(ConferenceSocketManager.Companion.keyFor(context), time).apply();
  }

  /**
   * Only stores the credentials and starts a background connect; the authentication itself waits
   * for onConnected.
   */
  public final void setToken(String token, List<String> subscribeEvents) {
    this.token = token;
    this.subscribeEvents = subscribeEvents;
    WebSocket socket = conferenceSocket;
    if (socket != null) {
      socket.connectAsynchronously();
    }
  }

  /**
   * Sends one appAuth request, for example
   * {"uuid":"…","cmd":"appAuth","token":"t","subscribeOnly":["a"],"disconnectTime":"5"}. A null
   * token or null events only logs a warning and sends nothing. The new uuid replaces lastAuthUuid
   * even when there is no socket to send on.
   */
  public final void authenticate(String token, List<String> subscribeEvents) throws JSONException {
    if (token == null) {
      Timber.w("Null token when authenticating");
    } else if (subscribeEvents == null) {
      Timber.w("Null subscribe events when authenticating");
    } else {
      lastAuthUuid = UUID.randomUUID().toString();
      JSONObject request = new JSONObject();
      request.put("uuid", lastAuthUuid);
      request.put("cmd", "appAuth");
      request.put("token", token);
      JSONArray events = new JSONArray();
      Iterator<String> iterator = subscribeEvents.iterator();

      while(iterator.hasNext()) {
        String event = iterator.next();
        events.put(event);
      }

      request.put("subscribeOnly", (Object) events);
      request.put("disconnectTime", this.getDisconnectTime());
      Timber.d("AUTH disconnectTime = " + this.getDisconnectTime(), new Object[0]);
      WebSocket socket = conferenceSocket;
      if (socket != null) {
        socket.sendText(request.toString());
      }

      Timber.d("appAuth sent", new Object[0]);
    }
  }

  /**
   * Does nothing when there is no socket.
   */
  public final void sendText(String text) {
    WebSocket socket = conferenceSocket;
    if (socket != null) {
      socket.sendText(text);
    }
  }

  /**
   * Reconnects only when the mode actually changes; setting the same value again only logs.
   */
  public final void setBackupMode(boolean backupMode) {
    StringBuilder builder = (new StringBuilder()).append("Conference trying to switch to backup mode = ");
    Log.d("ServiceMonitor", builder.append(backupMode).toString());
    if (this.backupMode != backupMode) {
      this.backupMode = backupMode;
      this.switchToActiveServer();
    }
  }

  /**
   * Reads the addresses once, so later ProfileStore changes need a new instance. connect() comes
   * last because getServerUrl needs host and ids, and the socket needs connectionListener to
   * exist.
   */
  public ConferenceSocketManager(Context context) {
    this.context = context;
    host = ProfileStore.getHost(context);
    backupHost = ProfileStore.getBackupHost(this.context);
    serverId = ProfileStore.getServerId(this.context);
    serverIds = ProfileStore.getBackupServerIds(this.context);
    appContext = this.context.getApplicationContext();
    connectionListener = new ConferenceSocketManager.SocketListener();
    listeners = new ArrayList<>();
    this.connect();
  }

  public static final String keyFor(Context context) {
    return Companion.keyFor(context);
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at run time, so thrown leaves unchanged, whatever its type, and no
    // throws clause is needed; the return type only lets callers write throw.
    throw (T) thrown;
  }

  public static final class Companion {
    /**
     * The key is ProfileStore.getSipUri followed by a fixed suffix.
     */
    public final String keyFor(Context context) {
      return ProfileStore.getSipUri(context) + "@com.welsanor.key.disconnect.time";
    }

    public Companion() {
    }
  }

  /**
   * Turns socket events into CommandListener calls, saved disconnect times and scheduled
   * reconnects.
   */
  public final class SocketListener extends WebSocketAdapter {

    @Override
    public void onTextFrame(WebSocket socket, WebSocketFrame frame) throws Exception {
      super.onTextFrame(socket, frame);
      Timber.d("onTextFrame = " + (frame != null ? frame.getPayloadText() : null), new Object[0]);
      // Parsing comes before onMessage, so a frame whose text is not a JSON object throws here and
      // no listener sees it.
      JSONObject message = new JSONObject(frame != null ? frame.getPayloadText() : null);
      String text = "";
      if (frame != null) {
        text = frame.getPayloadText();
      }

      // Every text frame reaches onMessage as raw text first, whatever it holds.
      Iterator iterator = ((Iterable) listeners).iterator();

      JSONObject jsonObject;
      while(iterator.hasNext()) {
        CommandListener listener = (CommandListener) iterator.next();
        listener.onMessage(ConferenceSocketManager.this, text);
      }

      // Success is accepted only for the latest auth uuid with success set to true.
      // onConnect fires before the commands are delivered.
      if (message.has("uuid") && message.getString("uuid").equals(lastAuthUuid) && message.has("success") && message.getBoolean("success")) {
        iterator = ((Iterable) listeners).iterator();

        CommandListener listener;
        while(iterator.hasNext()) {
          listener = (CommandListener) iterator.next();
          listener.onConnect(ConferenceSocketManager.this);
        }

        // Commands go out only when data.cmd exists; it must then be an array of JSON objects.
        if (message.has("data") && message.getJSONObject("data").has("cmd")) {
          JSONArray commandArray = message.getJSONObject("data").getJSONArray("cmd");
          List commands = new ArrayList();
          int length = commandArray.length();

          for(int i = 0; i < length; ++i) {
            // Each command keeps its keys in the order the JSON object gives them, reads its
            // values with getString and drops any AppLogout key. For example,
            // [{"a":"1","AppLogout":"x"}] becomes a single map {a=1}.
            Map command = new LinkedHashMap();
            jsonObject = commandArray.getJSONObject(i);
            Iterator keys = jsonObject.keys();

            while(keys.hasNext()) {
              String key = (String) keys.next();
              if (!"AppLogout".equals(key)) {
                String value = jsonObject.getString(key);
                command.put(key, value);
                Timber.d(key + " - " + value, new Object[0]);
              }
            }

            commands.add(command);
          }

          iterator = ((Iterable) listeners).iterator();

          while(iterator.hasNext()) {
            listener = (CommandListener) iterator.next();
            // Every listener receives the same list object.
            listener.onCommands(ConferenceSocketManager.this, commands);
          }
        }
      } else if (message.has("clientCmd") && message.getString("clientCmd").equals("reload")) {
        // A reload message becomes one command that maps its type to its data. For example,
        // {"clientCmd":"reload","type":"t","data":"d"} gives [{t=d}]; both fields must be present
        // or getString throws.
        Map<String, String> command = Collections.singletonMap(message.getString("type"), message.getString("data"));

        iterator = ((Iterable) listeners).iterator();

        while(iterator.hasNext()) {
          CommandListener listener = (CommandListener) iterator.next();
          listener.onCommands(ConferenceSocketManager.this, Collections.singletonList(command));
        }
      } else {
        Log.d("", "");
      }
    }

    @Override
    public void onDisconnected(WebSocket socket, WebSocketFrame frame, WebSocketFrame otherFrame, boolean closed) {
      Timber.d("onDisconnected. disconnectTime = " + getDisconnectTime(), new Object[0]);
      // Saved before the reconnect so that the next appAuth reports when this connection ended.
      saveDisconnectTime("" + System.currentTimeMillis() / 1000);
      reconnectAfterDelay(5000L);
    }

    @Override
    public void onConnectError(WebSocket socket, WebSocketException exception) {
      Timber.d("onConnectError. disconnectTime = " + getDisconnectTime(), new Object[0]);
      // A failed connect keeps the earlier disconnect time and only schedules a retry.
      reconnectAfterDelay(5000L);
    }

    @Override
    public void onCloseFrame(WebSocket socket, WebSocketFrame frame) {
      Timber.d("onCloseFrame. disconnectTime = " + getDisconnectTime(), new Object[0]);
      saveDisconnectTime("" + System.currentTimeMillis() / 1000);
      // A close frame is normally followed by onDisconnected; both schedule a reconnect, and the
      // second call cancels the first timer, so only one stays pending.
      reconnectAfterDelay(5000L);
    }

    @Override
    public void onFrameSent(WebSocket socket, WebSocketFrame frame) {
      // frame contents stay out of the log, the appAuth frame carries the token
      Timber.d("onFrameSent", new Object[0]);
    }

    @Override
    public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws JSONException {
      Timber.d("onConnected", new Object[0]);
      // Runs on every successful open, reconnects included, with the token and events that
      // setToken stored.
      ConferenceSocketManager.this.authenticate(token, subscribeEvents);
    }
  }
}
