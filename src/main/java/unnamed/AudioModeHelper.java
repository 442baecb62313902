package unnamed;

import android.media.AudioManager;

/**
 * Puts the audio system in call mode once a call has audio.
 */
public final class AudioModeHelper {
    private AudioModeHelper() {
    }

    public static void applyCallMode(AudioManager audioManager) {
        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }
}
