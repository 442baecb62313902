// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Follows the rendering and preview surfaces and tells its listener when each is ready or gone. */
public class AndroidVideoWindowImpl {
    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private VideoWindowListener listener;
    private final SurfaceHolder.Callback renderingCallback;
    private final SurfaceHolder.Callback previewCallback;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface,
                                  VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
        renderingCallback = new Callback(true);
        previewCallback = new Callback(false);
        if (renderingSurface != null) {
            renderingSurface.getHolder().addCallback(renderingCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().addCallback(previewCallback);
        }
    }

    public void release() {
        if (renderingSurface != null) {
            renderingSurface.getHolder().removeCallback(renderingCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().removeCallback(previewCallback);
        }
        listener = null;
    }

    private final class Callback implements SurfaceHolder.Callback {
        private final boolean rendering;

        Callback(boolean rendering) {
            this.rendering = rendering;
        }

        public void surfaceCreated(SurfaceHolder holder) {
        }

        /**
         * Unlike the library's class, this stub draws no video into either surface and only passes
         * the surface events on to the listener.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VideoWindowListener l = listener;
            if (l == null) {
                return;
            }
            if (rendering) {
                l.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
            } else {
                l.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            VideoWindowListener l = listener;
            if (l == null) {
                return;
            }
            if (rendering) {
                l.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            } else {
                l.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        }
    }
}
