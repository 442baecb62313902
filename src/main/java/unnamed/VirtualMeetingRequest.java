/*
 * Sends server requests through ApiRequest: a relative URL is prefixed with the base URL, params
 * are set on the request, headers carry content type, user agent, app token and a seconds
 * timestamp, and enqueue hands the request to the session. Responses go to listeners that log
 * errors; ResponseCallback resumes a coroutine Continuation with a parsed result or a failure, and
 * ParsingResponseCallback takes its parse step as a function. One listener object can serve as
 * both success and error listener.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import com.android.volley.NetworkResponse;

public class VirtualMeetingRequest extends ApiRequest {
    /**
     * Shared instance used by the constructor to resolve URLs.
     */
    public static final Companion C = new Companion(null);

    public static final String resolveBaseUrl(Context context) {
        return ApiRequest.getBaseUrl(context);
    }

    /**
     * Implementing both listener types lets one object receive success and errors, as the
     * five-argument constructor relies on.
     */
    public abstract static class VirtualMeetingResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            StringBuilder append = new StringBuilder().append("VirtualMeetingResponse onErrorResponse status code:");
            NetworkResponse networkResponse = error.networkResponse;
            // The status code is logged as null when the error carries no network response.
            StringBuilder append2 = append.append(networkResponse != null ? Integer.valueOf(networkResponse.statusCode) : null).append(", localizedMessage:");
            append2.append(error.getLocalizedMessage());
            Logger.error(append2.toString());
        }
    }

    public static class ParsingResponseCallback<T> extends ResponseCallback<T> {
        public final Function1<JSONObject, T> parser;

        public ParsingResponseCallback(Continuation<? super T> continuation, Function1<? super JSONObject, ? extends T> parser) {
            super(continuation);
            Intrinsics.checkParameterIsNotNull(continuation, "con");
            Intrinsics.checkParameterIsNotNull(parser, "listener");
            this.parser = (Function1<JSONObject, T>) parser;
        }

        @Override
        public T parseResponse(JSONObject response) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            // Exceptions thrown by the parser propagate to onResponse, which resumes the
            // continuation with them as a failure.
            return this.parser.invoke(response);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public static final String resolveUrlFor(Companion companion, Context context, String url) {
            return companion.resolveUrl(context, url);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String resolveUrl(Context context, String url) {
            // The case-sensitive prefix check means "/meetings" becomes base URL plus "/meetings",
            // while any URL starting "http", https included, is kept as is.
            return !StringsKt.startsWith(url, "http", false) ? VirtualMeetingRequest.resolveBaseUrl(context) + url : url;
        }
    }

    public abstract static class ResponseCallback<T> extends VirtualMeetingResponseListener {
        public final Continuation<T> continuation;

        public ResponseCallback(Continuation<? super T> continuation) {
            super();
            Intrinsics.checkParameterIsNotNull(continuation, "con");
            this.continuation = (Continuation<T>) continuation;
        }

        public Throwable toThrowable(VolleyError error) {
            // The exception is built from the error's network response, or from null when the
            // error is null.
            return VMNetworkException.Companion.fromResponse(error != null ? error.networkResponse : null, null);
        }

        public abstract T parseResponse(JSONObject response) throws Throwable;

        /**
         * Final, so subclasses change only parsing; every Throwable from parseResponse becomes a
         * failed result instead of escaping into the listener caller.
         */
        @Override
        public final void onResponse(JSONObject response) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            try {
                Continuation<T> con = this.continuation;
                T parseResponse = parseResponse(response);
                // The plain value stands for a successful Result, while createFailure wraps a
                // Throwable as a failed one.
                con.resumeWith(parseResponse);
            } catch (Throwable th) {
                Continuation<T> con2 = this.continuation;
                Object failure = ResultKt.createFailure(th);
                con2.resumeWith(failure);
            }
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            // Logs through the base listener first, then resumes the waiting coroutine with the
            // converted exception.
            super.onErrorResponse(error);
            Continuation<T> continuation = this.continuation;
            Throwable th = toThrowable(error);
            Object failure = ResultKt.createFailure(th);
            continuation.resumeWith(failure);
        }
    }

    public VirtualMeetingRequest(ImageRequestManager queue, int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL is resolved with the queue's context before the base request is built, and
        // params are passed as null there and assigned afterwards.
        super(queue, method, Companion.resolveUrlFor(C, queue.getContext(), url), null, listener, errorListener);
        Intrinsics.checkParameterIsNotNull(queue, "queue");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
        Intrinsics.checkExpressionValueIsNotNull(queue.getContext(), "queue.context");
        this.params = params;
    }

    public final void enqueue() {
        this.session.addRequest(this);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> hashMap = new HashMap<>();
        // Each header is also written to the debug log.
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.debug("Header: Content-Type = application/x-www-form-urlencoded", new Object[0]);
        String userAgent = ImageRequestManager.getUserAgent(this.context);
        hashMap.put("User-Agent", userAgent);
        Logger.debug("User-Agent: " + userAgent, new Object[0]);
        ImageRequestManager mQueue = this.session;
        Intrinsics.checkExpressionValueIsNotNull(mQueue, "mQueue");
        String appToken = mQueue.getToken();
        hashMap.put("X-frSIP-App-Token", appToken);
        Logger.debug("Header: X-frSIP-Mobile set", new Object[0]);
        // Whole seconds of the current time, e.g. 1234567 ms becomes "1234".
        String str = "" + (AppUtils.getCurrentTimeMillis() / 1000);
        hashMap.put("X-Client-Timestamp", str);
        Logger.debug("Header: X-Client-Timestamp = " + str, new Object[0]);
        return hashMap;
    }

    public VirtualMeetingRequest(ImageRequestManager imageRequestManager, int method, String url, Map<String, String> params, VirtualMeetingResponseListener virtualMeetingResponseListener) {
        // The same listener object is passed as both the success and the error listener.
        this(imageRequestManager, method, url, params, virtualMeetingResponseListener, virtualMeetingResponseListener);
        Intrinsics.checkParameterIsNotNull(imageRequestManager, "queue");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(virtualMeetingResponseListener, "listener");
    }
}
