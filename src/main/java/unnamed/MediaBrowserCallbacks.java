/*
 * Adapts the platform MediaBrowser subscription callbacks to the SubscriptionCallback interface,
 * forwarding loaded children and errors with their parent id and options. wrap builds the adapter
 * and returns it typed as Object.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class MediaBrowserCallbacks {
    public interface SubscriptionCallback extends MediaBrowserHelper.SubscriptionListener {
        void onChildrenError(String parentId, Bundle options);

        void onChildrenResult(String parentId, List<?> list, Bundle options);
    }

    /**
     * T is bound to SubscriptionCallback, so casting the wrapped listener in each callback holds.
     */
    public static class SubscriptionCallbackAdapter<T extends MediaBrowserCallbacks.SubscriptionCallback>
            extends MediaBrowserHelper.SubscriptionCallbackWrapper<T> {
        public SubscriptionCallbackAdapter(T subscriptionCallback) {
            super(subscriptionCallback);
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children,
                              Bundle options) {
            // The typed MediaItem list is handed on as a List<?>, and in both callbacks the
            // options go through MediaSessionCompat.a before being forwarded.
            MediaSessionCompat.a(options);
            ((MediaBrowserCallbacks.SubscriptionCallback) listener).onChildrenResult(parentId, children, options);
        }

        @Override
        public void onError(String parentId, Bundle options) {
            MediaSessionCompat.a(options);
            ((MediaBrowserCallbacks.SubscriptionCallback) listener).onChildrenError(parentId, options);
        }
    }

    public static Object wrap(MediaBrowserCallbacks.SubscriptionCallback customCallback) {
        return new MediaBrowserCallbacks.SubscriptionCallbackAdapter<>(customCallback);
    }
}
