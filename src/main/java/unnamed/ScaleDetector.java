package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector for the video surface: passes touch events to the platform's
 * ScaleGestureDetector and reports each scale step to its VideoControls.
 */
public final class ScaleDetector {
    public ScaleGestureDetector detector;
    public VideoControls listener;

    public ScaleDetector(Context context, VideoControls listener) {
        this.listener = listener;
        this.detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return ScaleDetector.this.listener != null && ScaleDetector.this.listener.onScale(ScaleDetector.this);
            }
        });
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void release() {
        listener = null;
    }
}
