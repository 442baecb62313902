/*
 * Static wrappers that take and return plain Object and cast it to MediaBrowser types, so callers
 * never refer to those framework classes. Adapters b and e forward framework callbacks to the
 * listener interfaces a and d.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;

import java.util.List;

/** Helper for accessing features in {@link MediaBrowser}. */
public class f {
    public static Object a(final a listener) {
        return new b<a>(listener);
    }

    public static Object a(
            final d listener) {
        return new e<d>(listener);
    }

    /**
     * callback must be an object returned by a(a listener), which is a
     * MediaBrowser.ConnectionCallback; any other object makes the cast throw ClassCastException.
     */
    public static Object a(
            Context context, ComponentName serviceComponent, Object callback, Bundle rootHints) {
        return new MediaBrowser(context, serviceComponent,
                (MediaBrowser.ConnectionCallback) callback, rootHints);
    }

    /**
     * MediaBrowser connects asynchronously; the outcome arrives through the connection callback
     * given at creation.
     */
    public static void a(Object browserObj) {
        ((MediaBrowser) browserObj).connect();
    }

    public static void b(Object browserObj) {
        ((MediaBrowser) browserObj).disconnect();
    }

    public static Bundle c(Object browserObj) {
        return ((MediaBrowser) browserObj).getExtras();
    }

    /**
     * The session token is returned as an Object, keeping its framework type out of callers'
     * signatures.
     */
    public static Object d(Object browserObj) {
        return ((MediaBrowser) browserObj).getSessionToken();
    }

    public static class c {
        public static int b(Object itemObj) {
            return ((MediaBrowser.MediaItem) itemObj).getFlags();
        }

        public static Object a(Object itemObj) {
            return ((MediaBrowser.MediaItem) itemObj).getDescription();
        }
    }

    /**
     * Interface definitions to call methods in
     * {@link android.media.browse.MediaBrowser.ConnectionCallback}.
     * These methods are called when connection callbacks arrive.
     */
    public interface a {
        /**
         * Called from b.onConnected.
         */
        void e();

        /**
         * Called from b.onConnectionSuspended.
         */
        void b();

        /**
         * Called from b.onConnectionFailed.
         */
        void f();
    }

    public static class b<T extends a>
            extends MediaBrowser.ConnectionCallback {
        public final T a;

        public b(T listener) {
            a = listener;
        }

        @Override
        public void onConnected() {
            a.e();
        }

        @Override
        public void onConnectionSuspended() {
            a.b();
        }

        @Override
        public void onConnectionFailed() {
            a.f();
        }
    }

    /**
     * Interface definitions to call methods in
     * {@link android.media.browse.MediaBrowser.SubscriptionCallback}.
     * These methods are called when subscription callbacks arrive.
     */
    public interface d {
        /**
         * Called from e.onChildrenLoaded; the list holds MediaBrowser.MediaItem objects, which the
         * c helpers can read.
         */
        void a(String parentId, List<?> children);

        /**
         * Called from e.onError with the parent id whose subscription failed.
         */
        void a(String parentId);
    }

    public static class e<T extends d>
            extends MediaBrowser.SubscriptionCallback {
        public final T a;

        public e(T listener) {
            a = listener;
        }

        /**
         * The children are passed through unconverted.
         */
        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
            a.a(parentId, children);
        }

        @Override
        public void onError(String parentId) {
            a.a(parentId);
        }
    }
}
