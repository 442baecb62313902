package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Requests on the server's TCP control channel (port 13134): one XML request per connection,
 * answered by one line.
 */
public class BaseRequestHandler {

    /**
     * Announces a sign in: sends the account's credentials on the channel, off the main thread.
     * The answer is only logged.
     */
    public static void send(Context context, final String host, final String port, final String user,
                            final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String request = "<request><auth>"
                        + "<user>" + TextEncoder.encode(user) + "</user>"
                        + "<password>" + TextEncoder.encode(password) + "</password>"
                        + "</auth></request>";
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), 15000);
                    socket.setSoTimeout(15000);
                    OutputStream out = socket.getOutputStream();
                    out.write(request.getBytes("UTF-8"));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    Logger.debug("sign in announced, answer: " + in.readLine());
                } catch (Exception e) {
                    Logger.error(e, "sign in announcement failed");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Failure report of a request on the channel.
     */
    public interface RequestCallback {
        void onError(String error);
    }

    /**
     * Told once the channel has answered an action, or of its failure.
     */
    public interface DoneCallback extends RequestCallback {
        void onSuccess();
    }

    public static ApiClient getRequestHandler(Context context) {
        return new ApiClient(context);
    }

    public static ApiClient getHandler(Context context) {
        return getRequestHandler(context);
    }
}
