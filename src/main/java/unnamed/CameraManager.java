package unnamed;

/**
 * The user's call permissions as the server grants them (see AppUtils.getMessagePermission).
 */
public class CameraManager {

    /**
     * Whether the server lets this user make video calls.
     */
    public static class Permission {

        public final boolean videoCall;

        public Permission(boolean videoCall) {
            this.videoCall = videoCall;
        }

        public boolean isGranted() {
            return videoCall;
        }

        public boolean isVideoCallAllowed() {
            return videoCall;
        }

        public boolean hasVideoCallPermission() {
            return videoCall;
        }
    }
}
