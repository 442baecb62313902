/*
 * Requests the voicemail count through the shared ImageRequestManager and reports it to a
 * Callback: a success listener parses the count and an error listener signals failure.
 */
package unnamed;

import android.content.Context;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VoicemailCounter {
    public static final Companion companion = new Companion(null);

    public interface Callback {
        void onCountReceived(int i);

        void onFailure();
    }

    public static final class Companion {

        public Companion() {
        }

        public final void requestCount(Context context, Callback callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
            ApiRequest.RequestType requestType = ApiRequest.RequestType.GetVoiceMailCount;
            // Each listener gets the same request type twice, once for its own field and once for
            // its base class; the invalid-token callback is null, and callback may be null because
            // both listeners check for it.
            requestManager.addRequest(new ApiRequest(requestManager, requestType, null, null, new VoicemailSuccessListener(callback, requestType, requestType), new VoicemailErrorListener(callback, requestManager, requestType, requestManager, requestType, null)));
        }

        /**
         * Kotlin synthetic constructor; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
