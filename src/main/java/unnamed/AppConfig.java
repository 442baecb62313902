package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * Audio facts about this device that LinphoneManager reads once when it is created.
 */
public final class AppConfig {
    public final boolean softVolume;

    public AppConfig(boolean softVolume) {
        this.softVolume = softVolume;
    }

    public static AppConfig from(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean fixedVolume = Build.VERSION.SDK_INT >= 21 && audioManager != null && audioManager.isVolumeFixed();
        return new AppConfig(fixedVolume);
    }

    /**
     * True when the device offers no hardware volume control, so the call volume must be set in
     * software.
     */
    public boolean needsSoftVolume() {
        return softVolume;
    }
}
