/*
 * Holds one audio device's description as a mutable value object with value-based equality: a
 * numeric type code, input and output ids, an active flag, a channel layout for each direction,
 * and vendor and product ids. Fields are public and can also be set through chained setters that
 * each return this; copy() uses those setters to build a duplicate field by field. The nested
 * ChannelLayout pairs a channel count with a channel mask and has its own equality and hash.
 * typeToString turns a type code into a readable label, and toString uses it for mType.
 */
package com.zalsalin.voice.devicemanagement.devices;

import com.zalsalin.voice.devicemanagement.utils.Copyable;

import java.util.Objects;

public final class AudioDeviceInfo implements Copyable<AudioDeviceInfo> {

    /**
     * Type codes stored in mType. Only these seven get their own is-type test and label, but
     * setType and the full constructor accept any int.
     */
    public static final int TYPE_BLUETOOTH_SCO = 7;
    public static final int TYPE_BUILTIN_EARPIECE = 1;
    public static final int TYPE_BUILTIN_SPEAKER = 2;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_USB_DEVICE = 11;
    public static final int TYPE_WIRED_HEADPHONES = 4;
    public static final int TYPE_WIRED_HEADSET = 3;
    /**
     * The no-argument constructor leaves this null. equals and hashCode call methods on it, so it
     * must be set before either is used. setName and the full constructor both reject null.
     */
    public String mName;
    public int mType;
    public int mInputId;
    public int mOutputId;
    public boolean mIsActive;
    /**
     * Neither setter nor constructor checks these for null. equals and hashCode call methods on
     * both layouts, so both must be set before comparing or hashing.
     */
    public ChannelLayout mInputChannelLayout;
    public ChannelLayout mOutputChannelLayout;
    public int mVendorId;
    public int mProductId;

    /**
     * Compares all nine fields: the name and the layouts with equals, the rest with ==. The
     * instanceof test also returns false for a null argument.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if ((object instanceof AudioDeviceInfo) == false) {
            return false;
        }
        AudioDeviceInfo other = (AudioDeviceInfo) object;
        return mName.equals(other.mName)
                && mType == other.mType
                && mInputId == other.mInputId
                && mOutputId == other.mOutputId
                && mIsActive == other.mIsActive
                && mInputChannelLayout.equals(other.mInputChannelLayout)
                && mOutputChannelLayout.equals(other.mOutputChannelLayout)
                && mVendorId == other.mVendorId
                && mProductId == other.mProductId;
    }

    /**
     * Folds the fields in the same order that equals checks them, starting from 527 (17 * 31) and
     * multiplying by 31 before each addition, with true counted as 1. Equal objects therefore hash
     * equally. Overflow wraps silently, which does not matter for a hash value.
     */
    @Override
    public int hashCode() {
        return ((((((((527 + mName.hashCode()) * 31 + mType) * 31 + mInputId) * 31 + mOutputId) * 31
                + (mIsActive ? 1 : 0)) * 31 + mInputChannelLayout.hashCode()) * 31 + mOutputChannelLayout.hashCode())
                * 31 + mVendorId) * 31 + mProductId;
    }

    public ChannelLayout inputChannelLayout() {
        return mInputChannelLayout;
    }

    public int inputId() {
        return mInputId;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isTypeBluetoothSco() {
        return mType == TYPE_BLUETOOTH_SCO;
    }

    public boolean isTypeBuiltinEarpiece() {
        return mType == TYPE_BUILTIN_EARPIECE;
    }

    public boolean isTypeBuiltinSpeaker() {
        return mType == TYPE_BUILTIN_SPEAKER;
    }

    public boolean isTypeUnknown() {
        return mType == TYPE_UNKNOWN;
    }

    public boolean isTypeUsbDevice() {
        return mType == TYPE_USB_DEVICE;
    }

    public boolean isTypeWiredHeadphones() {
        return mType == TYPE_WIRED_HEADPHONES;
    }

    public boolean isTypeWiredHeadset() {
        return mType == TYPE_WIRED_HEADSET;
    }

    public String name() {
        return mName;
    }

    public ChannelLayout outputChannelLayout() {
        return mOutputChannelLayout;
    }

    public int outputId() {
        return mOutputId;
    }

    public int productId() {
        return mProductId;
    }

    /**
     * Setters store the given value without copying it and return this so calls can be chained, as
     * copy() does. Only setName checks for null.
     */
    public AudioDeviceInfo setInputChannelLayout(ChannelLayout inputChannelLayout) {
        mInputChannelLayout = inputChannelLayout;
        return this;
    }

    public AudioDeviceInfo setInputId(int inputId) {
        mInputId = inputId;
        return this;
    }

    public AudioDeviceInfo setIsActive(boolean isActive) {
        mIsActive = isActive;
        return this;
    }

    public AudioDeviceInfo setName(String name) {
        mName = Objects.requireNonNull(name);
        return this;
    }

    public AudioDeviceInfo setOutputChannelLayout(ChannelLayout outputChannelLayout) {
        mOutputChannelLayout = outputChannelLayout;
        return this;
    }

    public AudioDeviceInfo setOutputId(int outputId) {
        mOutputId = outputId;
        return this;
    }

    public AudioDeviceInfo setProductId(int productId) {
        mProductId = productId;
        return this;
    }

    public AudioDeviceInfo setType(int type) {
        mType = type;
        return this;
    }

    public AudioDeviceInfo setVendorId(int vendorId) {
        mVendorId = vendorId;
        return this;
    }

    @Override
    public String toString() {
        return "" + "AudioDeviceInfo" + "{" + "mName='" + mName + '\'' + ", " + "mType=" + typeToString(mType) + ", " + "mInputId=" + mInputId + ", " + "mOutputId=" + mOutputId + ", " + "mIsActive=" + mIsActive + ", " + "mInputChannelLayout=" + mInputChannelLayout + ", " + "mOutputChannelLayout=" + mOutputChannelLayout + ", " + "mVendorId=" + mVendorId + ", " + "mProductId=" + mProductId + "}";
    }

    public int type() {
        return mType;
    }

    /**
     * Labels a code with its constant name followed by the number in parentheses, so 7 gives
     * TYPE_BLUETOOTH_SCO(7). A code not listed, such as 5, falls to the default and gives
     * Undefined(5).
     */
    public static String typeToString(int type) {
        switch(type) {
            case TYPE_BLUETOOTH_SCO:
                return "TYPE_BLUETOOTH_SCO(" + TYPE_BLUETOOTH_SCO + ")";
            case TYPE_BUILTIN_EARPIECE:
                return "TYPE_BUILTIN_EARPIECE(" + TYPE_BUILTIN_EARPIECE + ")";
            case TYPE_BUILTIN_SPEAKER:
                return "TYPE_BUILTIN_SPEAKER(" + TYPE_BUILTIN_SPEAKER + ")";
            case TYPE_UNKNOWN:
                return "TYPE_UNKNOWN(" + TYPE_UNKNOWN + ")";
            case TYPE_USB_DEVICE:
                return "TYPE_USB_DEVICE(" + TYPE_USB_DEVICE + ")";
            case TYPE_WIRED_HEADPHONES:
                return "TYPE_WIRED_HEADPHONES(" + TYPE_WIRED_HEADPHONES + ")";
            case TYPE_WIRED_HEADSET:
                return "TYPE_WIRED_HEADSET(" + TYPE_WIRED_HEADSET + ")";
            default:
                return "Undefined(" + type + ")";
        }
    }

    public int vendorId() {
        return mVendorId;
    }

    /**
     * Builds a new instance through the chained setters. The two ChannelLayout references are
     * passed as they are rather than copied, so the copy and the original share the same layout
     * objects, and a change made through one shows in the other.
     */
    @Override
    public AudioDeviceInfo copy() {
        return (new AudioDeviceInfo()).setName(mName).setType(mType).setInputId(mInputId).setOutputId(mOutputId).setIsActive(mIsActive).setInputChannelLayout(mInputChannelLayout).setOutputChannelLayout(mOutputChannelLayout).setVendorId(mVendorId).setProductId(mProductId);
    }

    /**
     * Leaves every reference field null and every number 0, so the type reads as TYPE_UNKNOWN
     * until it is set.
     */
    public AudioDeviceInfo() {
    }

    public AudioDeviceInfo(String name, int type, int inputId, int outputId, boolean isActive, ChannelLayout inputChannelLayout, ChannelLayout outputChannelLayout, int vendorId, int productId) {
        mName = Objects.requireNonNull(name);
        mType = type;
        mInputId = inputId;
        mOutputId = outputId;
        mIsActive = isActive;
        mInputChannelLayout = inputChannelLayout;
        mOutputChannelLayout = outputChannelLayout;
        mVendorId = vendorId;
        mProductId = productId;
    }

    /**
     * An inner (non-static) class, so each instance belongs to an enclosing AudioDeviceInfo.
     * Equality and hashing use only the two ints.
     */
    public final class ChannelLayout implements Copyable<ChannelLayout> {

        public int mChannelNumber;
        public int mChannelMask;

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if ((object instanceof ChannelLayout) == false) {
                return false;
            }
            ChannelLayout other = (ChannelLayout) object;
            return mChannelNumber == other.mChannelNumber
                    && mChannelMask == other.mChannelMask;
        }

        /**
         * Adds the mask first, then the count. For example, mask 3 and count 2 give (527 + 3) * 31
         * + 2 = 16432.
         */
        @Override
        public int hashCode() {
            return (527 + mChannelMask) * 31 + mChannelNumber;
        }

        @Override
        public String toString() {
            return "" + "ChannelLayout" + "{" + "mChannelNumber='" + mChannelNumber + ", " + "mChannelMask=" + mChannelMask + "}";
        }

        /**
         * Returns a separate layout holding the same two ints. AudioDeviceInfo.copy() does not
         * call this.
         */
        @Override
        public ChannelLayout copy() {
            return new ChannelLayout(mChannelNumber, mChannelMask);
        }

        public ChannelLayout() {
        }

        public ChannelLayout(int channelNumber, int channelMask) {
            mChannelNumber = channelNumber;
            mChannelMask = channelMask;
        }

        /**
         * Gives the same result as copy(); other must be non-null.
         */
        public ChannelLayout(ChannelLayout other) {
            mChannelNumber = other.mChannelNumber;
            mChannelMask = other.mChannelMask;
        }
    }

}
