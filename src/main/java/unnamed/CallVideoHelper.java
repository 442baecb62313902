package unnamed;

import org.linphone.core.LinphoneCore;

/**
 * Applies the call rate setting (pref_call_rate: 0 low, 1 normal, 2 high) to the core as its
 * upload and download bandwidth limits, in kbit/s.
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
}
