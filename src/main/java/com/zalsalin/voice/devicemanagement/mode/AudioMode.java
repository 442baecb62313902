/*
 * Lists audio modes with fixed integer ids, so a mode the OS reports as an int can be mapped back
 * to a constant. INVALID and CURRENT have negative ids.
 */
package com.zalsalin.voice.devicemanagement.mode;

import com.zalsalin.voice.devicemanagement.common.IntegerEnumerable;

import unnamed.EnumUtils;

public enum AudioMode implements IntegerEnumerable {

    INVALID(-2),
    CURRENT(-1),
    NORMAL(0),
    RINGTONE(1),
    IN_CALL(2),
    IN_COMMUNICATION(3);

    public final int mId;

    AudioMode(int id) {
        mId = id;
    }

    /**
     * Passes null as the fallback. AudioModeManager.getMode turns a null result into INVALID.
     */
    public static AudioMode findById(int id) {
        return EnumUtils.findById(id, AudioMode.class, null);
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return super.toString() + "(" + mId + ")";
    }
}
