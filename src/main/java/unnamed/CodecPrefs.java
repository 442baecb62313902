package unnamed;

import android.content.Context;

import com.welsanor.call.R;

/**
 * Which codecs this build offers. LinphoneManager enables exactly these on the core and copies
 * them into the codec settings; the audio set is fixed per build in resources, and video is
 * offered unless the build turns it off.
 */
public final class CodecPrefs {
    private CodecPrefs() {
    }

    public static boolean isPcmuEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.codec_pcmu_enabled);
    }

    public static boolean isPcmaEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.codec_pcma_enabled);
    }

    public static boolean isG722Enabled(Context context) {
        return context.getResources().getBoolean(R.bool.codec_g722_enabled);
    }

    public static boolean isG729Enabled(Context context) {
        return context.getResources().getBoolean(R.bool.codec_g729_enabled);
    }

    public static boolean isIlbcEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.codec_ilbc_enabled);
    }

    public static boolean isVideoAvailable(Context context) {
        return !AppBuild.isVideoDisabled();
    }

    public static boolean isVideoCodecEnabled(Context context) {
        return isVideoAvailable(context);
    }
}
