/*
 * Holds a token together with the app version and the time it was stored, and converts it to and
 * from a JSON string. decode also accepts a bare non-JSON string as the token alone. needsRefresh
 * reports the token as stale after seven days or when the app version changes.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenInfo {
    /**
     * Seven days, or 604,800,000 ms.
     */
    public static final long maxAgeMillis = TimeUnit.DAYS.toMillis(7);
    public final String appVersion;
    public final String token;
    public final long timestampMillis;

    public TokenInfo(String token, String appVersion, long timestampMillis) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestampMillis = timestampMillis;
    }

    /**
     * Returns null instead of throwing when the JSON cannot be built, and logs the error.
     */
    public static String encode(String token, String appVersion, long timestampMillis) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestampMillis);
            return json.toString();
        } catch (JSONException e) {
            String error = String.valueOf(e);
            // 24 is the length of the fixed prefix appended next, so the builder holds the message
            // without growing; the same reasoning gives 23 in decode.
            StringBuilder sb = new StringBuilder(error.length() + 24);
            sb.append("Failed to encode token: ");
            sb.append(error);
            Log.w("FirebaseInstanceId", sb.toString());
            return null;
        }
    }

    public static TokenInfo decode(String value) {
        // Null or empty input gives null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Plain (non-JSON) values hold only the token
        if (!value.startsWith("{")) {
            // A bare value gets a null app version and timestamp 0, so needsRefresh reports it
            // stale: its age is far past seven days and a null version never equals the given one.
            return new TokenInfo(value, null, 0);
        }
        try {
            JSONObject json = new JSONObject(value);
            // If any of the three keys is missing or has the wrong type, JSONException is thrown,
            // which the catch turns into null.
            String token = json.getString("token");
            return new TokenInfo(token, json.getString("appVersion"), json.getLong("timestamp"));
        } catch (JSONException e) {
            String error = String.valueOf(e);
            StringBuilder sb = new StringBuilder(error.length() + 23);
            sb.append("Failed to parse token: ");
            sb.append(error);
            Log.w("FirebaseInstanceId", sb.toString());
            return null;
        }
    }

    public final boolean needsRefresh(String appVersion) {
        // Example: a token stored at time T and checked at T plus 8 days gives true; it also gives
        // true at any age when the version differs. appVersion must not be null.
        return System.currentTimeMillis() > this.timestampMillis + maxAgeMillis || !appVersion.equals(this.appVersion);
    }

    /**
     * Accepts null and returns null for it.
     */
    public static String getToken(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            return null;
        }
        return tokenInfo.token;
    }
}
