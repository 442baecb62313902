/*
 * Each send runs on a new thread: it wraps the stored user name, password and the action in a
 * request, connects to the profile host, writes the encrypted request, reads one answer line,
 * decrypts it and parses it into JSON. toXml, fromXml and readElement do the conversions, and
 * DoneListener adapts the listener to a callback that needs only success or failure.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * One action on the server's TCP control channel (port 13134, see BaseRequestHandler): the action's
 * data goes out, encrypted, as XML elements named after its JSON keys, and the one-line XML answer comes back
 * as JSON, where an element that repeats becomes an array. The listener is told on the main thread.
 */
public class ApiClient {

    public interface ApiResponseListener {
        void onResponse(JSONObject response);

        void onError(String error);
    }

    /**
     * Read on the worker thread for the profile's host and credentials at every send.
     */
    public final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void sendRequest(String action, JSONObject data, ApiResponseListener listener) {
        send(action, data, listener);
    }

    public void send(final String action, final JSONObject data, final ApiResponseListener listener) {
        // Bound to the main looper, so results reach the listener on the main thread whichever
        // thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    // User name and password pass through TextEncoder like data text, while the
                    // action name is inserted as given.
                    String request = "<request><auth>"
                            + "<user>" + TextEncoder.encode(ProfileStore.getUsername(context)) + "</user>"
                            + "<password>" + TextEncoder.encode(ProfileStore.getPassword(context)) + "</password>"
                            + "</auth><action><name>" + action + "</name><data>" + toXml(data) + "</data></action></request>";
                    // The host is trimmed; 15 seconds is the limit for connecting and, once
                    // connected, for each read.
                    socket.connect(new InetSocketAddress(ProfileStore.getHost(context).trim(), 13134), 15000);
                    socket.setSoTimeout(15000);
                    OutputStream out = socket.getOutputStream();
                    out.write(BaseRequestHandler.encrypt(request).getBytes("UTF-8"));
                    out.flush();
                    // readLine stops at the first line break, so the whole answer must arrive as
                    // one line.
                    String answer = BaseRequestHandler.decrypt(
                            new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine());
                    if (answer == null)
                        throw new JSONException("No answer");
                    final JSONObject response = fromXml(answer);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    Logger.error(e, action + " failed");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    // The socket is closed in every case, and an error while closing is ignored.
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Keys become tag names and arrays repeat their key; e.g. {"id":["a","b"],"n":1} gives
     * <id>a</id><id>b</id><n>1</n>. Null and JSONObject.NULL give empty elements.
     */
    public static String toXml(Object value) throws JSONException {
        StringBuilder xml = new StringBuilder();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = json.get(key);
                if (child instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) child).length(); i++)
                        xml.append('<').append(key).append('>').append(toXml(((JSONArray) child).get(i))).append("</").append(key).append('>');
                } else {
                    xml.append('<').append(key).append('>').append(toXml(child)).append("</").append(key).append('>');
                }
            }
        } else if (value != null && value != JSONObject.NULL) {
            xml.append(TextEncoder.encode(String.valueOf(value)));
        }
        return xml.toString();
    }

    public static JSONObject fromXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Skips to the first start tag; a document that ends before one is an error.
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new JSONException("Empty answer");
        }
        Object root = readElement(parser);
        // A root holding only text yields an empty object.
        return root instanceof JSONObject ? (JSONObject) root : new JSONObject();
    }

    // Reads the element the parser stands on: text when it has no child elements, else an object.
    public static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject json = new JSONObject();
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        // Nested elements are consumed by the recursive call, which returns on their own end tag,
        // so this loop stops at this element's end.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                Object child = readElement(parser);
                // A repeated name becomes an array: <a><b>1</b><b>2</b></a> gives {"b":["1","2"]},
                // while a single <b> stays a plain value, so readers must accept both forms.
                Object existing = json.opt(name);
                if (existing == null) {
                    json.put(name, child);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(child);
                } else {
                    json.put(name, new JSONArray().put(existing).put(child));
                }
            }
        }
        // With children present, loose text is dropped; an empty element yields "".
        return hasChildren ? json : text.toString().trim();
    }

    /**
     * Passes any answer on as success, as an action's answer carries nothing more to read.
     */
    public static class DoneListener implements ApiResponseListener {
        /**
         * The success path only logs the response.
         */
        public final BaseRequestHandler.DoneCallback callback;

        public DoneListener(BaseRequestHandler.DoneCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.log(response.toString());
            callback.onSuccess();
        }

        @Override
        public void onError(String error) {
            callback.onError(error);
        }
    }
}
