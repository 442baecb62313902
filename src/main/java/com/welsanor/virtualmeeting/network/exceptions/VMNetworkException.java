/*
 * Turns a Volley NetworkResponse into an exception that carries a readable message and a
 * field-to-message map. fromResponse decodes the body as UTF-8, parses it as JSON, and copies each
 * entry of its "errors" object into the map, taking the message from those entries. The lazy
 * fallback message is invoked only when no non-empty entry message is found.
 */
package com.welsanor.virtualmeeting.network.exceptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Logger;
import kotlin.jvm.functions.Function0;
import com.android.volley.NetworkResponse;
import kotlin.text.Charsets;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VMNetworkException extends Exception {
    public static final Companion Companion = new Companion(null);

    /**
     * Field-to-message map built from the "errors" object; null when the body had no such object,
     * empty when that object had no keys.
     */
    public final Map<String, String> errors;

    public VMNetworkException(String message, Map<String, String> errors) {
        super(message);
        this.errors = errors;
    }

    public final Map<String, String> getErrors() {
        return errors;
    }

    public static final class Companion {
        // Default-argument variant: bit 2 of the mask drops the fallback message.
        public static VMNetworkException fromResponse$default(VMNetworkException.Companion companion, NetworkResponse response, Function0 fallbackErrorMessage, int mask, Object unused) {
            if ((mask & 2) != 0) {
                fallbackErrorMessage = null;
            }

            return companion.fromResponse(response, fallbackErrorMessage);
        }

        public final VMNetworkException fromResponse(NetworkResponse response, Function0<String> fallbackErrorMessage) {
            String dataStr;
            if (response != null) {
                byte[] data = response.data;
                dataStr = new String(data, Charsets.UTF_8);
            } else {
                // This placeholder is not valid JSON, so parsing below fails and a null response
                // ends with the fallback message and a null map.
                dataStr = "Unknown error";
            }

            JSONObject it;
            try {
                it = new JSONObject(dataStr);
            } catch (Exception e) {
                it = null;
            }

            JSONObject errorsObj;
            if (it != null) {
                errorsObj = it.optJSONObject("errors");
            } else {
                errorsObj = null;
            }

            Iterator keys;
            if (errorsObj != null) {
                keys = errorsObj.keys();
            } else {
                keys = null;
            }

            if (!(keys instanceof Iterator)) {
                keys = null;
            }
            if (keys != null) {
                Map<String, String> errorsMap = new HashMap<>();
                String errorMessage = null;

                // Example: {"errors":{"email":"Invalid","name":""}} gives the map {email=Invalid,
                // name=} and the message "Invalid"; the empty name entry is still stored.
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String message = errorsObj.optString(key);
                    errorsMap.put(key, message);
                    // The last non-empty error message wins.
                    if (message != null && message.length() != 0) {
                        errorMessage = message;
                    }

                    Logger.log("VMNetworkException key:" + key + ", msg:" + message);
                }

                // Reached when every entry was empty or there were no keys: the map is kept,
                // possibly empty, and the message comes from the fallback, or is null without one.
                if (errorMessage == null) {
                    errorMessage = fallbackErrorMessage != null ? fallbackErrorMessage.invoke() : null;
                }

                return new VMNetworkException(errorMessage, errorsMap);
            } else {
                return new VMNetworkException(fallbackErrorMessage != null ? fallbackErrorMessage.invoke() : null, null);
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
