package unnamed;

import android.content.Context;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Applies the call rate setting (pref_call_rate: 0 low, 1 normal, 2 high) to the core as its
 * upload and download bandwidth limits, in kbit/s, and the video size a remote side asks for in
 * its X-Video-Resolution header ("640x480") for the length of the call.
 */
public final class CallVideoHelper {
    public static final int[] BANDWIDTHS = {256, 512, 1024};

    private CallVideoHelper() {
    }

    public static void setCallRate(int rate, LinphoneCore core) {
        if (core == null) {
            return;
        }
        int bandwidth = BANDWIDTHS[Math.max(0, Math.min(rate, BANDWIDTHS.length - 1))];
        core.getConfig().setInt("net", "download_bw", bandwidth);
        core.getConfig().setInt("net", "upload_bw", bandwidth);
    }

    /**
     * A header that is not WIDTHxHEIGHT changes nothing.
     */
    public static void applyVideoResolution(LinphoneCore core, LinphoneCall call, String header, Context context) {
        String[] size = header.trim().toLowerCase().split("x");
        try {
            if (size.length == 2) {
                setVideoSize(core, Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
            }
        } catch (NumberFormatException e) {
            Logger.warn("bad X-Video-Resolution header: " + header);
        }
    }

    /**
     * Back to the engine's own size (0 x 0) once the last call has ended.
     */
    public static void resetVideoResolution(LinphoneCore core, LinphoneCall call, Context context) {
        setVideoSize(core, 0, 0);
    }

    public static void setVideoSize(LinphoneCore core, int width, int height) {
        core.getConfig().setInt("video", "width", width);
        core.getConfig().setInt("video", "height", height);
    }
}
