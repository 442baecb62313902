package unnamed;

/**
 * Pinch zoom on the remote video: a ScaleDetector reports each scale step here.
 */
public interface VideoControls {
    boolean onScale(ScaleDetector detector);
}
