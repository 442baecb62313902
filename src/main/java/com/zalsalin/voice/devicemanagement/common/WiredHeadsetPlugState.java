/*
 * Holds one wired headset's plug state: whether it is plugged, its name, whether it has a
 * microphone, and its input and output audio device IDs. The intent overload of parse builds it
 * from a headset plug broadcast and leaves both IDs at 0. The two API 23 overloads build it from
 * AudioDeviceInfo entries that carry real IDs. Malformed input is reported as ParseException.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public final class WiredHeadsetPlugState {
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_MICROPHONE = "microphone";

    public static final int STATE_UNPLUGGED = 0;
    public static final int STATE_PLUGGED = 1;
    public static final int MIC_AVAILABLE = 1;
    public static final int MIC_UNAVAILABLE = 0;

    /**
     * Unlike the other fields these two are not final; the intent parser sets both to 0, and the
     * headphones case sets the input to 0.
     */
    public int  mInputDeviceId;
    public int  mOutputDeviceId;
    public final boolean mIsPlugged;
    public final String  mName;
    public final boolean mHasMicrophone;

    public WiredHeadsetPlugState(int inputDeviceId, int outputDeviceId, boolean isPlugged, String name, boolean hasMicrophone) {
        mInputDeviceId  = inputDeviceId;
        mOutputDeviceId = outputDeviceId;
        mIsPlugged  = isPlugged;
        mName       = name;
        mHasMicrophone = hasMicrophone;
    }

    /**
     * Checks, in this order, a non-null intent, the headset plug action, a state extra of 0 or 1,
     * and a microphone extra of 0 or 1, and each failure throws its own message. For example,
     * state 2 gives "incorrect plug state". The name is optional and becomes "" when missing.
     */
    public static WiredHeadsetPlugState parse(final Intent intent) throws ParseException {
        if (intent == null) {
            throw new ParseException("Null parameter");
        }

        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            throw new ParseException("Intent - missing action");
        }

        if (!intent.hasExtra(EXTRA_STATE)) {
            throw new ParseException("Intent - missing extra state");
        }

        final boolean isPlugged;
        // An absent key is already rejected above, so the -1 default only applies when the extra
        // exists but is not an int.
        switch (intent.getIntExtra(EXTRA_STATE, -1 /*intentionally invalid*/)) {
            case STATE_UNPLUGGED: 
            {
                isPlugged = false;
            } break;
            case STATE_PLUGGED:
            {
                isPlugged = true;
            } break;
            default:
                throw new ParseException("Intent - incorrect plug state");
        }

        final String name;
        if (intent.hasExtra(EXTRA_NAME)) {
            // An extra that is present but holds null leaves name null.
            name = intent.getStringExtra(EXTRA_NAME);
        } else {
            name = "";
        }

        if (!intent.hasExtra(EXTRA_MICROPHONE)) {
            throw new ParseException("Intent - missing microphone extra state");
        }

        final boolean hasMicrophone;
        switch (intent.getIntExtra(EXTRA_MICROPHONE, -1 /*intentionally invalid*/)) {
            case MIC_UNAVAILABLE:
                hasMicrophone = false;
                break;
            case MIC_AVAILABLE:
                hasMicrophone = true;
                break;
            default:
                throw new ParseException("Intent - incorrect microphone availability state");
        }

        return new WiredHeadsetPlugState(0,0,isPlugged, name, hasMicrophone);
    }


    public int getInputDeviceId() {
        return mInputDeviceId;
    }

    public String getName() {
        return mName;
    }

    public int getOutputDeviceId() {
        return mOutputDeviceId;
    }

    public boolean hasMicrophone() {
        return mHasMicrophone;
    }

    public boolean isPlugged() {
        return mIsPlugged;
    }

    @Override
    public String toString() {
        return "WiredHeadsetPlugState{" +
                "mInputDeviceId=" + mInputDeviceId +
                ", mOutputDeviceId=" + mOutputDeviceId +
                ", mIsPlugged=" + mIsPlugged +
                ", mName='" + mName + '\'' +
                ", mHasMicrophone=" + mHasMicrophone +
                '}';
    }


    @TargetApi(23)
    public static WiredHeadsetPlugState parse(AudioDeviceInfo device, boolean is_plugged) throws ParseException
    {

        // Only wired headsets and wired headphones are accepted. A headset uses its own ID for
        // both input and output and reports a mic, while headphones get input ID 0 and no mic. Any
        // other type throws ParseException with an empty message.
        switch ( device.getType()) {

            case AudioDeviceInfo.TYPE_WIRED_HEADSET: {
                return new WiredHeadsetPlugState(device.getId(),device.getId(),is_plugged,device.getProductName().toString(),true);
            }
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: {
                return new WiredHeadsetPlugState(0, device.getId(),is_plugged, device.getProductName().toString(),false);
            }
        }

        throw new ParseException("");
    }

    @TargetApi(23)
    public static WiredHeadsetPlugState parse(AudioDeviceInfo speaker_device,AudioDeviceInfo mic_device,boolean is_plugged) throws ParseException
    {
        // Combines a separate speaker entry and mic entry: the mic's ID becomes the input, the
        // speaker supplies the output ID and the name, and a microphone is always reported. Both
        // arguments must be non-null.
        return new WiredHeadsetPlugState(mic_device.getId(),speaker_device.getId(),is_plugged,speaker_device.getProductName().toString(), true);
    }
}
