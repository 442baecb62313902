/*
 * Requests a SIP call setup from the server. requestCall sends a PrepareCall ApiRequest through
 * ImageRequestManager, then parses the JSON reply into a phone number and account credentials for
 * an AccountListener, or reports an error. Every listener call is skipped when listener is null.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Sip {
    public final static CompanionImpl Companion
            = new CompanionImpl();

    /**
     * Callback for requestCall. onSuccess receives the parsed number, username and password, any
     * of which may be null, and onError receives no detail.
     */
    public interface AccountListener {
        public void onSuccess(String number, String username, String password);

        public void onError();
    }

    public final static class CompanionImpl {
        public final void requestCall(Context context, String target, String group,
                final AccountListener listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            ImageRequestManager manager = ImageRequestManager.getInstance(context);
            ApiRequest.RequestType type = ApiRequest.RequestType.PrepareCall;

            // Only one key is sent: "target" when target is non-null, otherwise "group", whose
            // value may itself be null.
            Map args = MapsKt.mapOf(
                    target != null ? TuplesKt.to("target", target)
                                    : TuplesKt.to("group", group));
            manager.addRequest(new ApiRequest(manager, type, args, null,
                    new ApiRequest.ResponseListener(type) {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                super.onResponse(response);
                                // A reply counts as successful only when "success" is present and
                                // true; a null reply or a missing flag leads to onError.
                                if (response == null || !response.has("success")
                                        || !response.getBoolean("success")) {
                                    if (listener != null) listener.onError();
                                    return;
                                }

                                String number = null;
                                if (response.has("sip_tel_no")) {
                                    String value = response.getString("sip_tel_no");
                                    Intrinsics.checkNotNullExpressionValue(value, "response.getString(\"sip_tel_no\")");
                                    boolean equals = true;
                                    // An empty sip_tel_no leaves number null, so callers never
                                    // receive "" as a number.
                                    if (value.length() != 0) equals = false;
                                    if (!equals) {
                                        number = response.getString("sip_tel_no");
                                    }
                                }
                                String username = null;
                                String password = null;
                                // When "account" is present, both "u" and "s" must be in it,
                                // because a missing one makes getString throw JSONException.
                                if (response.has("account")) {
                                    JSONObject jsonObject = response.getJSONObject("account");
                                    username = jsonObject.getString("u");
                                    password = jsonObject.getString("s");
                                }

                                if (listener != null) listener.onSuccess(number, username, password);
                            } catch (JSONException e) {
                                // The JSONException is thrown unchecked through rethrow rather
                                // than being reported to the listener.
                                throw Sip.<RuntimeException>rethrow(e);
                            }
                        }
                    },
                    new ApiRequest.ErrorListener(manager, type, null) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // super runs first, and only then the listener's onError.
                            super.onErrorResponse(error);
                            if (listener != null) listener.onError();
                        }
                    }));
        }
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets the call site write throw.
        throw (T) thrown;
    }

}
