package com.zalsalin.voice.devicemanagement.common;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Description of a OsUsbDevice that can be used when the device is connected to the mobile device.
 */
public class OsUsbDevice {

    /**
     * Paths are combined as PATH_CARD + card + PATH_DEV + stream. For example, card 1 stream 0
     * gives "/proc/asound/card1/stream0", and its ids are read from "/proc/asound/card1/usbid".
     */
    public static final String PATH_CARD = "/proc/asound/card";
    public static final String PATH_DEV = "/stream";
    public static final String PATH_VEN_PROD = "/usbid";

    /** The manufacturer name will be filled into the manufacturer name. */
    public String mManufacturer;

    /** The device product name. */
    public String mProduct;

    /** The internal id of the input device. */
    public int mInputId = 0;

    /** The internal id of the output device. */
    public int mOutputId = 0;

    /**
     * Indication if that device has a source, especially a built-in microphone.
     */
    public boolean mHasSource = false;

    /** Features supported from the source. */
    public int[] mCaptureChannels;
    public int[] mCaptureRates;

    /** Features supported from the sink. */
    public int[] mPlaybackChannels;
    public int[] mPlaybackRates;

    /** Vendor identifier of the USB device. */
    public int mVendorId;

    /** Product identifier of the USB device. */
    public int mProductId;

    /** Device revision of the USB device. */
    public short mBCDDevice;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "USBDevice{" +
                "mManufacturer=" + mManufacturer +
                ", mName='" + mProduct + '\'' +
                ", mInputId='" + mInputId + '\'' +
                ", mOutputId='" + mOutputId + '\'' +
                ", mHasSource=" + mHasSource +
                ", mCaptureChannels=" + Arrays.toString(mCaptureChannels) +
                ", mCaptureRates=" + Arrays.toString(mCaptureRates) +
                ", mPlaybackChannels=" + Arrays.toString(mPlaybackChannels) +
                ", mPlaybackRates=" + Arrays.toString(mPlaybackRates) +
                '}';
    }

    /**
     * Returns the list of capture channels supported by this OsUsbDevice.
     *
     * @return An array of supported channel counts.
     */
    public int [] getCaptureChannels() {
        return mCaptureChannels;
    }

    /**
     * Returns the list of sample rates supported by this device.
     *
     * @return An array of supported sample rates.
     */
    public int [] getCaptureRates() {
        return mCaptureRates;
    }

    /**
     * Accessor to the device revision.
     *
     * @return a two byte number describing the device revision.
     */
    public short getDeviceRevision() {
        return mBCDDevice;
    }

    /**
     * Returns a unique identifier for this input device. This identifier is only reliable while the
     * device remains connected.
     *
     * @return An internal identifier of the class "AudioDeviceInfo".
     */
    public int getInputId() {
        return mInputId;
    }

    /**
     * Returns the human-readable manufacturer name of the device.
     *
     * @return A string containing the device manufacturer name.
     */
    public String getManufacturerName() {
        return mManufacturer;
    }

    /**
     * Returns a unique identifier for this output device. This identifier is only reliable while the
     * device remains connected.
     *
     * @return An internal identifier of the class "AudioDeviceInfo".
     */
    public int getOutputId() {
        return mOutputId;
    }

    /**
     * Returns the list of playback channels supported by this output device.
     *
     * @return An array of supported channel counts.
     */
    public int [] getPlaybackChannels() {
        return mPlaybackChannels;
    }

    /**
     * Returns the list of sample rates supported by this device.
     *
     * @return An array of supported sample rates.
     */
    public int [] getPlaybackRates() {
        return mPlaybackRates;
    }

    /**
     * Returns the product identifier of the audio device.
     *
     * @return the value based on the assigned value by the vendor.
     */
    public int getProductId() {
        return mProductId;
    }

    /**
     * Returns the human-readable name of the device.
     *
     * @return A string containing the device name.
     */
    public String getProductName() {
        return mProduct;
    }

    /**
     * Returns the vendor identifier of the audio device.
     *
     * @return the value based on the assigned value by the vendor.
     */
    public int getVendorId() {
        return mVendorId;
    }

    /**
     * Returns whether the device has a source, especially a microphone. This is to indicate if
     * the device is considered an useful audio device at all.
     *
     * @return True if the device can be considered usable (has a source), false if the
     *         device only supports output.
     */
    public boolean hasSource() {
        return mHasSource;
    }

    /**
     * Accessor to the device revision.
     *
     * @param revision a two byte number describing the device revision.
     */
    public void setDeviceRevision(final short revision) {
        mBCDDevice = revision;
    }

    /**
     * Parses a USB path description for USB sound cards.
     *
     * <p>The USB path description is read from "/proc/asound/card[0-9]+/stream[0-9]+".
     *
     * @param cardIndex the sound card index.
     * @param streamIndex the stream index on that sound card.
     *
     * @return a full OsUsbDevice object based on the parsed USB stream information.
     */
    public static OsUsbDevice getUsbAudioDevice(int cardIndex, int streamIndex) {
        // Returns null if the stream file is missing or an I/O error occurs. A missing usbid file
        // still yields a device, with vendor and product id 0.
        File devFile = new File(PATH_CARD + cardIndex + PATH_DEV + streamIndex);
        if (!devFile.exists()) {
            return null;
        }
        OsUsbDevice device = new OsUsbDevice();

        // Parse the first file to retrieve manufacturer/product id.
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(devFile));
            // First line: Manufacturer and product
            String manufaturer = null;
            String product = null;
            String line = bufferedReader.readLine();
            if (line != null) {
                // The text before the first space is the manufacturer; the text between that space
                // and " at" is the product. For example, "Foo Bar Baz at usb-1" gives "Foo" and
                // "Bar Baz". Without both markers, or when the first space is the one before
                // "at", both names stay null.
                int manPos = line.indexOf(" ");
                int atPos = line.indexOf(" at");
                if (manPos != -1 && atPos > manPos) {
                    manufaturer = line.substring(0, manPos);
                    product = line.substring(manPos + 1, atPos);
                }
            }

            int[] playbackChannels = null;
            int[] playbackRates = null;
            int[] captureChannels = null;
            int[] captureRates = null;
            // Scans the remaining lines for "Playback:" and "Capture:" sections. Each section runs
            // until its first "Rates:" line. A later section of the same kind overwrites the
            // earlier values.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf("Playback:") != -1) {
                    // Read the playback channels and rates.
                    while ((line = bufferedReader.readLine()) != null) {
                        if (line.indexOf("Channels:") != -1) {
                            // The value starts after the first space following "Channels:", e.g. "
                            // Channels: 2" gives {2}. A value that is not a plain integer leaves
                            // the previous result, initially null.
                            int pos = line.indexOf(" ", line.indexOf("Channels:"));
                            try {
                                playbackChannels = new int[] {Integer.parseInt(line.substring(pos + 1))};
                            } catch (NumberFormatException nfe) {
                            }
                        } else if (line.indexOf("Rates:") != -1) {
                            int pos = line.indexOf(" ", line.indexOf("Rates:"));
                            // The substring starts at that space; getRates skips separators and
                            // non-numeric tokens.
                            playbackRates = getRates(line.substring(pos));
                            break;
                        }
                    }
                } else if (line.indexOf("Capture:") != -1) {
                    // Read the capture channels and rates.
                    while ((line = bufferedReader.readLine()) != null) {
                        if (line.indexOf("Channels:") != -1) {
                            int pos = line.indexOf(" ", line.indexOf("Channels:"));
                            try {
                                captureChannels = new int[] {Integer.parseInt(line.substring(pos + 1))};
                            } catch (NumberFormatException nfe) {
                            }
                        } else if (line.indexOf("Rates:") != -1) {
                            int pos = line.indexOf(" ", line.indexOf("Rates:"));
                            captureRates = getRates(line.substring(pos));
                            break;
                        }
                    }
                }
            }
            device.mManufacturer = manufaturer;
            device.mProduct = product;
            device.mCaptureChannels = captureChannels;
            device.mCaptureRates = captureRates;
            device.mPlaybackChannels = playbackChannels;
            device.mPlaybackRates = playbackRates;
            // mHasSource is set only when both capture channels and capture rates were parsed. A
            // Capture section with no Rates line leaves it false.
            if (captureChannels != null && captureRates != null) {
                device.mHasSource = true;
            }

            bufferedReader.close();
        } catch (IOException ioex) {
            return null;
        }

        // Vendor and product ids belong to the card, so every stream of a card gets the same ids.
        File idFile = new File(PATH_CARD + cardIndex + PATH_VEN_PROD);
        if (!idFile.exists()) {
            return device;
        }

        // Parse the second file to retrieve the vendor/product ids.
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(idFile));

            String line = bufferedReader.readLine();
            if (line != null) {
                // Expected form is "vendor:product" in hexadecimal, e.g. "1a2b:0010" gives vendor
                // 6699 and product 16. A half that fails to parse stays 0.
                int colonIndex = line.indexOf(":");
                if (colonIndex != -1) {
                    String vendorId = line.substring(0, colonIndex);
                    String productId = line.substring(colonIndex + 1);

                    int vendor = 0;
                    try {
                        vendor = Integer.parseInt(vendorId, 16);
                    } catch (NumberFormatException nfe) {
                    }
                    int product = 0;
                    try {
                        product = Integer.parseInt(productId, 16);
                    } catch (NumberFormatException nfe) {
                    }

                    device.mVendorId = vendor;
                    device.mProductId = product;
                }
            }

            bufferedReader.close();
        } catch (IOException io) {
            // An I/O error here discards the whole device, even though the stream file was already
            // parsed.
            return null;
        }

        return device;
    }

    /**
     * Splits on spaces, commas, dots and hyphens and keeps the integer tokens. For example, "
     * 44100, 48000" gives {44100, 48000}, and "8000 - 48000 Hz" gives {8000, 48000}. Never null;
     * the result may be empty.
     */
    public static int[] getRates(String suffix) {
        StringTokenizer stringTokenizer = new StringTokenizer(suffix, " ,.-");
        List<Integer> list = new ArrayList<>();
        while(stringTokenizer.hasMoreElements()) {
            try {
                list.add(Integer.parseInt(stringTokenizer.nextToken()));
            } catch (NumberFormatException nfe) {
            }
        }
        int[] rates = new int[list.size()];
        for (int i=0; i<list.size(); i++) {
            rates[i] = list.get(i);
        }
        return rates;
    }

    /**
     * Converts a UsbDevice object into an OsUsbDevice.
     *
     * @param usbDevice the Android UsbDevice object.
     * @return a new OsUsbDevice object based on the UsbDevice object.
     *
     * @see android.hardware.usb.UsbDevice
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static OsUsbDevice getUsbAudioDevice(UsbDevice usbDevice) {
        OsUsbDevice device = new OsUsbDevice();
        // Either name can be null when the device does not report it.
        device.mManufacturer = usbDevice.getManufacturerName();  // API 21
        device.mProduct = usbDevice.getProductName();            // API 21

        // Bogus values used due to missing information
        device.mPlaybackChannels = new int[1];
        device.mPlaybackChannels[0] = 2;
        device.mPlaybackRates = new int[1];
        device.mPlaybackRates[0] = 48000;
        device.mCaptureChannels = new int[1];
        device.mCaptureChannels[0] = 2;
        device.mCaptureRates = new int[1];
        device.mCaptureRates[0] = 32000;

        device.mVendorId = usbDevice.getVendorId();
        device.mProductId = usbDevice.getProductId();

        return device;
    }

    /**
     * Converts an AudioDeviceInfo object into an OsUsbDevice.
     *
     * @param sinkInfo the Android AudioDeviceInfo object for the output.
     * @param sourceInfo the Android AudioDeviceInfo object for the input.
     * @param productId the product id of the USB device.
     * @param vendorId the vendor id of the USB device.
     * @return a new OsUsbDevice object based on the AudioDeviceInfo object.
     *
     * @see android.media.AudioDeviceInfo
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static OsUsbDevice getUsbAudioDevice(final AudioDeviceInfo sinkInfo,
                                         final AudioDeviceInfo sourceInfo,
                                         final int productId,
                                         final int vendorId) {
        OsUsbDevice device = new OsUsbDevice();

        // sinkInfo must not be null; sourceInfo may be null for an output-only device. The
        // manufacturer is set to an empty string rather than left null.
        device.mOutputId = sinkInfo.getId();
        device.mManufacturer = "";
        device.mProduct = sinkInfo.getProductName().toString();

        device.mOutputId = sinkInfo.getId();

        if (sourceInfo != null) {
            final int[] sourceChannelCounts = sourceInfo.getChannelCounts();
            final int[] sourceSampleRates = sourceInfo.getSampleRates();
            // AudioDeviceInfo returns empty arrays when any value is supported. Concrete values
            // are substituted: capture 1 channel at 44100, playback 2 channels at 44100.
            device.mCaptureChannels = (sourceChannelCounts.length == 0) ? (new int[]{1}) : sourceChannelCounts;
            device.mCaptureRates = (sourceSampleRates.length == 0) ? (new int[]{44100}) : sourceSampleRates;
            device.mInputId = sourceInfo.getId();
            device.mHasSource = true;
        } else {
            // Without a source, the capture arrays are empty rather than null, unlike the /proc
            // path where unparsed values stay null.
            device.mInputId = 0;
            device.mCaptureChannels = new int[0];
            device.mCaptureRates = new int[0];
            device.mHasSource = false;
        }

        final int[] sinkChannelCounts = sinkInfo.getChannelCounts();
        final int[] sinkSampleRates = sinkInfo.getSampleRates();
        device.mPlaybackChannels = (sinkChannelCounts.length == 0) ? (new int[]{2}) : sinkChannelCounts;
        device.mPlaybackRates = (sinkSampleRates.length == 0) ? (new int[]{44100}) : sinkSampleRates;

        device.mVendorId = vendorId;
        device.mProductId = productId;

        return device;
    }
}
