/*
 * Holds an immutable snapshot of one audio stream: its raw volume, its maximum and its stream
 * type. Equality covers all three fields, which lets a caller compare an old snapshot with a new
 * one to detect a volume change. getVolume turns the raw level into a fraction of the maximum, and
 * streamTypeToString gives readable labels for logs.
 */
package com.zalsalin.voice.devicemanagement.volume;

public class AudioStreamVolume {
    /**
     * The same value serves as a switch case label below.
     */
    public static final int STREAM_BLUETOOTH_SCO = 6;
    public final int mRawVolume;
    public final int mMaxVolume;
    public final int mStreamType;

    public AudioStreamVolume(int rawVolume, int maxVolume, int streamType) {
        mRawVolume = rawVolume;
        mMaxVolume = maxVolume;
        mStreamType = streamType;
    }

    public static String streamTypeToString(int type) {
        switch (type) {
            case 0:
                return "STREAM_VOICE_CALL(0)";
            case 1:
                return "STREAM_SYSTEM(1)";
            case 2:
                return "STREAM_RING(2)";
            case 3:
                return "STREAM_MUSIC(3)";
            case 4:
                return "STREAM_ALARM(4)";
            case 5:
                return "STREAM_NOTIFICATION(5)";
            case STREAM_BLUETOOTH_SCO:
                // Produces "STREAM_BLUETOOTH_SCO(6)", the same form as the other labels.
                return "STREAM_BLUETOOTH_SCO(".concat(String.valueOf(6)).concat(")");
            case 8:
                return "STREAM_DTMF(8)";
            // Any type not listed, such as 7, falls through to this case, for example
            // "UndefinedStreamType(7)".
            default:
                return "UndefinedStreamType(".concat(String.valueOf(type)).concat(")");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AudioStreamVolume)) {
            return false;
        } else {
            AudioStreamVolume volume = (AudioStreamVolume) other;
            return mMaxVolume == volume.mMaxVolume && mRawVolume == volume.mRawVolume && mStreamType == volume.mStreamType;
        }
    }

    public int getMaxVolume() {
        return mMaxVolume;
    }

    public int getRawVolume() {
        return mRawVolume;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public float getVolume() {
        // Float division, so raw 5 with max 15 gives about 0.333. A max of 0 throws nothing: it
        // yields Infinity, or NaN when raw is also 0.
        return ((float) mRawVolume) / ((float) mMaxVolume);
    }

    @Override
    public int hashCode() {
        // 527 is 17*31. For max 15, raw 5 and type 3: (542*31+5)*31+3 = 521020.
        return ((((527 + mMaxVolume) * 31) + mRawVolume) * 31) + mStreamType;
    }

    @Override
    public String toString() {
        return "AudioStreamVolume{mRawVolume=" + mRawVolume + ", mMaxVolume=" + mMaxVolume + ", mStreamType=" + streamTypeToString(mStreamType) + ", getVolume()=" + getVolume() + '}';
    }
}
