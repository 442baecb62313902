/*
 * Runs a ConnectionChannel's connect() on its own thread named "ConnectThread", so the caller is
 * not blocked while the WebSocket connects.
 */
package unnamed;

import com.neovisionaries.ws.client.WebSocketException;

/** A thread that runs the connect() method of a ConnectionChannel. */
public class ConnectWorker extends Thread {
  public final ConnectionChannel mConnection;

  public ConnectWorker(ConnectionChannel connection) {
    super("ConnectThread");
    mConnection = connection;
  }

  public final void onConnectError(WebSocketException ex) {
    ConnectErrorHandler connectErrorHandler = mConnection.getErrorHandler();

    connectErrorHandler.reportError(ex);
    connectErrorHandler.handleError(ex);
  }

  @Override
  public void run() {
    try {
      mConnection.connect();
    } catch (WebSocketException ex) {
      // A WebSocketException goes to the channel's error handler, which first reports the error
      // and then handles it.
      onConnectError(ex);
    }
  }
}
