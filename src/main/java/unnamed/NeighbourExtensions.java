/*
 * Starts a GetPickupNeighbour settings request for one extension and routes its outcome to a
 * caller-supplied Callback. The shared INSTANCE holds no state. Each call wraps the same callback
 * in a new response listener and a new error listener, then adds the request to the
 * ImageRequestManager for the context.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NeighbourExtensions {
    public static final NeighbourExtensions INSTANCE = new NeighbourExtensions();

    /**
     * context and extension must be non-null, or Kotlin's checks throw. callback may be null, and
     * then both listeners skip reporting.
     */
    public final void loadNeighbourExtensions(Context context, String extension, Callback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extension, "extension");
        ImageRequestManager frsipRequestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.GetPickupNeighbour;
        Intrinsics.checkNotNullExpressionValue(frsipRequestQueue, "frsipRequestQueue");
        Map<String, String> headers = MapsKt.emptyMap();
        // The extension travels as the only extra parameter, under key "extension", with empty
        // headers.
        Map extra = MapsKt.mapOf(TuplesKt.to("extension", extension));
        NeighbourResponseListener responseListener = new NeighbourResponseListener(callback, action, action);
        NeighbourErrorListener errorListener = new NeighbourErrorListener(callback, context, frsipRequestQueue, action, context, frsipRequestQueue, action);
        frsipRequestQueue.addRequest(new SettingsRequest(frsipRequestQueue, action, headers, extra, responseListener, errorListener));
    }

    /**
     * onSuccess receives the neighbours sorted by name. onError receives a text message, either
     * from the server flag or from the Volley error.
     */
    public interface Callback {
        void onError(String error);

        void onSuccess(List<Extension> items);
    }
}
