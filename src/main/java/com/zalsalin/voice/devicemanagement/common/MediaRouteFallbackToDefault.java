/*
 * Watches live-audio routes through a MediaRouter callback that is added by startObserving and
 * removed by stopObserving. Whenever a route is unselected or removed, fallBack checks the
 * selected live-audio route. It selects the default route if none is selected, or if the selected
 * route is not the default and is disabled.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.content.Context;
import android.media.MediaRouter;

import com.zalsalin.voice.devicemanagement.NLog;

/**
 * While observing, a live-audio media route that goes away (removed or unselected) is replaced by
 * the system's default route.
 */
public final class MediaRouteFallbackToDefault {

    public static final String TAG = "MediaRouteFallback";
    public final MediaRouter mRouter;
    public final NLog mLog;
    /**
     * Keeps the callback from being added twice or removed when absent. Guarded by this monitor.
     */
    public boolean mObserving;

    public final MediaRouter.SimpleCallback mCallback = new MediaRouter.SimpleCallback() {
        @Override
        public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            fallBack();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            fallBack();
        }
    };

    public MediaRouteFallbackToDefault(Context context, NLog log) {
        mRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mLog = log;
    }

    /**
     * Trace: no selected route leads to the default being selected. The default already selected
     * leaves it alone. Another route that is still enabled is kept. Another route that is now
     * disabled is replaced by the default.
     */
    private void fallBack() {
        MediaRouter.RouteInfo selected = mRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
        MediaRouter.RouteInfo def = mRouter.getDefaultRoute();
        if (selected == null || (selected != def && !selected.isEnabled())) {
            mLog.i(TAG, "Media route falls back to " + def.getName());
            mRouter.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, def);
        }
    }

    public synchronized void startObserving() {
        // mRouter is null when the system service is unavailable; start and stop then do nothing.
        if (mRouter != null && !mObserving) {
            mRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, mCallback);
            mObserving = true;
        }
    }

    public synchronized void stopObserving() {
        if (mRouter != null && mObserving) {
            mRouter.removeCallback(mCallback);
            mObserving = false;
        }
    }
}
