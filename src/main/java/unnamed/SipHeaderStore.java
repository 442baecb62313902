package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom SIP headers of the current calls, kept per remote user name, such as the ring priority
 * (X-NC-Ringtone) of an incoming call. A missing header reads as "".
 */
public final class SipHeaderStore {
    private static SipHeaderStore instance;

    private final Map<String, Map<String, String>> headers = new HashMap<>();

    public static synchronized SipHeaderStore getInstance() {
        if (instance == null) {
            instance = new SipHeaderStore();
        }
        return instance;
    }

    public synchronized void putHeader(String userName, String name, String value) {
        Map<String, String> userHeaders = headers.get(userName);
        if (userHeaders == null) {
            userHeaders = new HashMap<>();
            headers.put(userName, userHeaders);
        }
        userHeaders.put(name, value == null ? "" : value);
    }

    public synchronized String getHeader(String userName, String name) {
        Map<String, String> userHeaders = headers.get(userName);
        String value = userHeaders == null ? null : userHeaders.get(name);
        return value == null ? "" : value;
    }
}
