/*
 * Detects USB audio devices and reports their plug state to observers as OsUsbDevice values, or as
 * null when the device goes away. On API 23 and later it reads AudioManager's device list and
 * picks the USB sink and source. It tags them with the product and vendor IDs of the first
 * attached USB device that has an audio control interface. A per-owner UsbDeviceCallback forwards
 * add and remove events through the caller's executor. Below API 23 it registers intent receivers
 * per owner for the USB audio plug broadcast and for USB attach and detach, and stopObserve(owner)
 * undoes the registrations made for that owner.
 */
package com.zalsalin.voice.devicemanagement.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zalsalin.voice.devicemanagement.NLog;
import com.zalsalin.voice.devicemanagement.utils.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public class OsUsbHelper {
    public static final String TAG = "OsUsbHelper";

    public final NLog mLog;
    public final Context mContext;
    public UsbManager mUsbManager;
    public final AudioManager mAudioManager;
    public final IntentReceivers mIntentReceivers;
    /**
     * Holds the callback from the most recent observeUsbDeviceState call on API 23+, whatever its
     * owner; stopObserve does not clear it.
     */
    public UsbDeviceCallback mAudioDeviceCallback;
    /**
     * One callback per owner object, read and written only under this instance's lock, so
     * replacing or removing an owner's entry cannot interleave with another call.
     */
    private final Map<Object, UsbDeviceCallback> mAudioDeviceCallbacks = new HashMap<>();



    public OsUsbHelper(final Context context, final NLog log) {

        mUsbManager = null;
        mAudioDeviceCallback = null;

        mContext = Objects.requireNonNull(context);
        mLog = Objects.requireNonNull(log);
        mLog.i(TAG, "Creating Usb Helper");

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mIntentReceivers = new IntentReceivers(context);
        // getSystemService can return null when the service is absent; hasUsbAudio copes with that
        // by catching the NullPointerException from getDeviceList.
        mUsbManager =  (UsbManager) context.getSystemService(Context.USB_SERVICE);

    }


    /**
     * Returns the first attached USB device, in the order the manager's map yields them, that
     * exposes an audio control interface. It returns null when none is attached, when the API
     * level is below 21, or when the USB manager is missing.
     */
    private UsbDevice hasUsbAudio() {

        //Only valid on API  21+
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }

        // Check if a USB audio device is plugged.
        UsbDevice ret = null;
        Map<String, UsbDevice> deviceList;
        try {
            // A null mUsbManager makes this call throw, and that is turned into a null result.
            deviceList = mUsbManager.getDeviceList();
        } catch (NullPointerException e) {
            return ret;
        }
        Collection<UsbDevice> deviceValues = deviceList.values();
        for (UsbDevice d : deviceValues)
        {
            //check if has audio control interface (class 1, subclass 2)
            if (hasUsbAudioCommInterface(d))
            {
                ret = d;
                break;
            }
        }
        return ret;
    }

    /**
     * True when any interface of d has class 1 and subclass 2, while a device with zero interfaces
     * yields false; d must not be null.
     */
    private boolean hasUsbAudioCommInterface(UsbDevice d) {
        boolean ret = false;

        for (int i = 0; i < d.getInterfaceCount(); i++) {
            UsbInterface usbif = d.getInterface(i);
            if ((usbif.getInterfaceClass() == 1) && (usbif.getInterfaceSubclass() == 2)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Delivers to the observer synchronously on the calling thread. A null device is passed
     * through as "no device", and otherwise the OsUsbDevice built from it, which may itself be
     * null, is passed as is.
     */
    private void onUsbAudioDevicePlug(final Observer<OsUsbDevice> observer, UsbDevice d) {
        if (null == d) {
            observer.onEvent(null);
        } else {
            OsUsbDevice usbDevice = OsUsbDevice.getUsbAudioDevice(d);
            if (usbDevice != null) {
                if (null != usbDevice.getProductName()) {
                    usbDevice.getProductName();
                }
            }
            observer.onEvent(usbDevice);
        }
    }

    /**
     * Logs one line per device, each prefixed with mess; an empty array logs nothing.
     */
    @TargetApi(23)
    private void printAudioDeviceInfoList(final String mess, final AudioDeviceInfo[] devices) {

        for (final AudioDeviceInfo device : devices) {
            String s = mess + "AudioDeviceInfo{" +
                    "Name='" + device.getProductName() + '\'' +
                    ", IsSink=" + device.isSink() +
                    ", IsSource=" + device.isSource() +
                    ", Type=" + typeToString(device.getType()) +
                    ", Id=" + device.getId() +
                    ", ChannelCount=" + Arrays.toString(device.getChannelCounts()) +
                    ", ChannelIndexMasks=" + Arrays.toString(device.getChannelIndexMasks()) +
                    ", ChannelMasks=" + Arrays.toString(device.getChannelMasks()) +
                    ", SampeRates=" + Arrays.toString(device.getSampleRates()) +
                    '}';

            Log.i(TAG, s);


        }
    }


    @TargetApi(23)
    public static String typeToString(final int type) {

        switch(type) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: return "TYPE_BLUETOOTH_SCO(7)";
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return "TYPE_BUILTIN_EARPIECE(1)";
            case AudioDeviceInfo.TYPE_BUILTIN_MIC: return "TYPE_BUILTIN_MIC(15)";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return "TYPE_BUILTIN_SPEAKER(2)";
            case AudioDeviceInfo.TYPE_TELEPHONY: return "TYPE_TELEPHONY(18)";
            case AudioDeviceInfo.TYPE_UNKNOWN: return "TYPE_UNKNOWN(0)";
            case AudioDeviceInfo.TYPE_USB_DEVICE: return "TYPE_USB_DEVICE(11)";
            case AudioDeviceInfo.TYPE_USB_HEADSET: return "TYPE_USB_HEADSET(22)";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return "TYPE_WIRED_HEADPHONES(4)";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: return "TYPE_WIRED_HEADSET(3)";
            default:
                return "Undefined(" + type + ")";
        }

    }


    /**
     * Returns a snapshot built from AudioManager's full device list, or null below API 23 or when
     * no USB output is present. Among USB_DEVICE and USB_HEADSET entries, the last source becomes
     * the mic and the last sink the speaker, so one entry that is both fills both roles. A speaker
     * yields a result with or without a mic, but a mic alone yields null. cardinfo and deviceinfo
     * receive the product ID and vendor ID from hasUsbAudio, and stay 0 if it finds nothing.
     */
    public OsUsbDevice getUsbDevice() 
    {

        OsUsbDevice retresult = null;
        if (Build.VERSION.SDK_INT >= 23) {

            final AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);

            AudioDeviceInfo ausbspeaker = null;
            AudioDeviceInfo ausbmic     = null;
            boolean has_speaker         = false;
            boolean has_mic             = false;
            int     cardinfo            = 0;
            int     deviceinfo          = 0;

            for (final AudioDeviceInfo device : devices) {
                int type = device.getType();

                // We can get a TYPE_USB_DEVICE here in the event that the BT drop usb audio is enabled
                if ((type == AudioDeviceInfo.TYPE_USB_DEVICE) || (type == AudioDeviceInfo.TYPE_USB_HEADSET)) {

                    if (device.isSource())
                    {
                        ausbmic = device;
                        has_mic = true;
                    }

                    if (device.isSink())
                    {
                        device.getProductName().toString();
                        ausbspeaker = device;
                        has_speaker = true;
                    }

                    // The USB bus is rescanned for each matching audio entry; the result does not
                    // depend on which entry is being examined.
                    UsbDevice ud = hasUsbAudio();

                    if (null != ud) {
                        cardinfo =   ud.getProductId();
                        deviceinfo = ud.getVendorId();
                    }

                }
            }

            if (has_speaker && has_mic) {
                retresult = OsUsbDevice.getUsbAudioDevice(ausbspeaker,ausbmic,cardinfo,deviceinfo);
            }
            else if ((has_speaker) && (!has_mic)) {
                retresult = OsUsbDevice.getUsbAudioDevice(ausbspeaker,ausbmic,cardinfo,deviceinfo);
            }

        }

        return retresult;
    }



    /**
     * Observe changes on USB audio device state.
     * <p> Before API 23 the OS signals changes only through the USB audio plug and USB attach/detach intents.
     * @param observer   to be notified with updated state
     */
    public void observeUsbDeviceState(final Object owner, final Observer<OsUsbDevice> observer, final Executor executor) {
        // The owner is the key that stopObserve later uses to undo exactly this registration.
        Objects.requireNonNull(owner);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        if (Build.VERSION.SDK_INT >= 23) {
            // Calling again with the same owner replaces its callback: the previous one is stopped
            // first so it posts nothing more, then unregistered, and only then is the new one
            // registered.
            final UsbDeviceCallback callback = new UsbDeviceCallback(observer, executor);
            mAudioDeviceCallback = callback;
            final UsbDeviceCallback previous;
            synchronized (this) {
                previous = mAudioDeviceCallbacks.put(owner, callback);
            }
            if (previous != null) {
                previous.stop();
                mAudioManager.unregisterAudioDeviceCallback(previous);
            }
            // With a null handler the AudioManager delivers callbacks on the main looper; the
            // observer is then reached through the executor.
            mAudioManager.registerAudioDeviceCallback(callback, null);

        } else {
            // The plug broadcast is parsed by the intent overload of onUsbAudioDevicePlug.
            final IntentReceivers.OnIntentReceivedListener listener = (final Intent intent, final boolean isStickyBroadcast) ->
                    onUsbAudioDevicePlug(observer, intent, isStickyBroadcast);

            final Intent stickyIntent = mIntentReceivers.register(owner, "android.media.action.USB_AUDIO_DEVICE_PLUG", listener, executor);
            // A non-null intent returned by register is delivered at once on the calling thread,
            // so the observer starts from the last broadcast state instead of waiting for a new
            // one.
            if (stickyIntent != null) {
                onUsbAudioDevicePlug(observer, stickyIntent, false);
            }

            final IntentReceivers.OnIntentReceivedListener listener2 = (final Intent intent, final boolean isStickyBroadcast) ->
            {
                // Detaches of devices without an audio control interface are ignored. Otherwise
                // the bus is rescanned, so the observer gets another USB audio device that is
                // still attached, or null when none remains.
                UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (!hasUsbAudioCommInterface(d)) return;

                UsbDevice u = hasUsbAudio();
                if (null == u) {
                    onUsbAudioDevicePlug(observer, null);
                } else {
                    onUsbAudioDevicePlug(observer, u);
                }
            };

            mIntentReceivers.register(owner, UsbManager.ACTION_USB_DEVICE_DETACHED, listener2, executor);

            final IntentReceivers.OnIntentReceivedListener listener3 = (final Intent intent, final boolean isStickyBroadcast) ->
            {
                // Attaches are passed on only for devices that expose an audio control interface.
                UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (!hasUsbAudioCommInterface(d)) return;

                onUsbAudioDevicePlug(observer, d);
            };

            mIntentReceivers.register(owner, UsbManager.ACTION_USB_DEVICE_ATTACHED, listener3, executor);


        }
    }



    /**
     * Stop watching changes on USB audio device state.
     *
     * @param owner   who wishes to stop it
     */
    public synchronized void stopObserve(final Object owner) {
        // On API 23+ only the callback registered for this owner by observeUsbDeviceState is
        // removed. stop() runs before unregistering so callbacks already in flight post nothing
        // more.
        Objects.requireNonNull(owner);
        // Intent receivers registered for this owner are removed at every API level.
        mIntentReceivers.unregister(owner);

        if (Build.VERSION.SDK_INT >= 23) {
            final UsbDeviceCallback callback = mAudioDeviceCallbacks.remove(owner);
            if (callback != null) {
                callback.stop();
                mAudioManager.unregisterAudioDeviceCallback(callback);
            }
        }
    }



    /**
     * Turns AudioManager add and remove notifications into OsUsbDevice events that are posted to
     * the observer through the executor; after stop() nothing new is posted.
     */
    @TargetApi(23)
    public class UsbDeviceCallback extends AudioDeviceCallback {

        public Executor mExecutor;
        public Observer<OsUsbDevice> mObserver;
        /**
         * Once true, no new tasks are posted, but tasks already handed to the executor still run.
         */
        public boolean mStopped;

        public UsbDeviceCallback(Observer<OsUsbDevice> observer, final Executor executor) {
            super();
            mObserver  = observer;
            mExecutor = executor;
            mStopped = false;
        }


        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
            // Applies the same selection as getUsbDevice, but only to the devices in this
            // notification. A USB speaker among them produces an event, a mic alone produces none,
            // and non-USB additions are ignored.
            AudioDeviceInfo ausbspeaker = null;
            AudioDeviceInfo ausbmic     = null;
            boolean has_speaker         = false;
            boolean has_mic             = false;
            int     cardinfo            = 0;
            int     deviceinfo          = 0;


            for (final AudioDeviceInfo device : devices) {
                final int type = device.getType();

                // We can get a TYPE_USB_DEVICE here in the event that the BT drop usb audio is enabled
                if(( type == AudioDeviceInfo.TYPE_USB_DEVICE) || (type == AudioDeviceInfo.TYPE_USB_HEADSET) ) {

                    if (device.isSource()) {

                        ausbmic = device;
                        has_mic = true;
                    }

                    if (device.isSink()) {
                        device.getProductName().toString();

                        ausbspeaker = device;
                        has_speaker = true;
                    }

                    UsbDevice ud = hasUsbAudio();

                    if (null != ud) {
                        //we need the USB PID and USB VID (count it as the "device" info because we want the same type of information
                        cardinfo =   ud.getProductId();
                        deviceinfo = ud.getVendorId();
                    }

                }
            }

            if (has_speaker && has_mic) {
                final OsUsbDevice device =  OsUsbDevice.getUsbAudioDevice(ausbspeaker,ausbmic,cardinfo,deviceinfo);
                // The device is built before the stopped check, so a stopped callback still does
                // the lookup but posts nothing.
                final Runnable runnable = () -> mObserver.onEvent(device);
                if (!mStopped) {
                    mExecutor.execute(Task.create("OsUsbHelper: onAudioDevicesAdded", runnable));
                }

            }
            else if ((has_speaker) && (!has_mic)) {
                final OsUsbDevice device =  OsUsbDevice.getUsbAudioDevice(ausbspeaker,ausbmic,cardinfo,deviceinfo);
                final Runnable runnable = () -> mObserver.onEvent(device);
                if (!mStopped) {
                    mExecutor.execute(Task.create("OsUsbHelper: onAudioDevicesAdded", runnable));
                }
            }


        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
            // Removing any USB sink posts a null "no device" event, whatever its product. One
            // event is posted per matching entry, so a notification with two USB sinks posts two.
            for (final AudioDeviceInfo device : devices) {

                final int type = device.getType();

                //We can get a TYPE_USB_DEVICE here in the event that the BT drop usb audio is enabled
                if (((type == AudioDeviceInfo.TYPE_USB_DEVICE) || (type == AudioDeviceInfo.TYPE_USB_HEADSET))  && device.isSink()) {
                    final Runnable runnable = () -> mObserver.onEvent(null);
                    if (!mStopped) {
                        mExecutor.execute(Task.create("OsUsbHelper: onAudioDevicesRemoved", runnable));
                    }
                }
            }
        }
        /**
         * Only blocks further posting; the callback stays registered until AudioManager
         * unregisters it.
         */
        public void stop() {
            mStopped = true;
        }
    }



    /**
     * The extras state, card and device default to -1 and hasPlayback defaults to false when
     * absent, and broadcasts without playback are ignored. State 0 reports null. State 1 with both
     * card and device present reports the result of OsUsbDevice.getUsbAudioDevice(card, device),
     * which may be null. Any other state, or a missing card or device, reports nothing, and
     * isStickyBroadcast is not read.
     */
    private void onUsbAudioDevicePlug(final Observer<OsUsbDevice> observer, final Intent intent, final boolean isStickyBroadcast) {


        int state = intent.getIntExtra("state", -1);

        int card = intent.getIntExtra("card", -1);

        int device = intent.getIntExtra("device", -1);

        boolean hasPlayback = intent.getBooleanExtra("hasPlayback", false);

        boolean hasCapture = intent.getBooleanExtra("hasCapture", false);

        String cardDevice = "";
        if((card != -1) || (device != -1)) {
            cardDevice = ("card=" + card + ";device=" + device);
        }


        if (!hasPlayback) {
            return;
        }

        // state: 1 == connected, 0 == disconnected
        switch (state) {
            case 0: {
                observer.onEvent(null);
            }
            break;

            case 1:

                if ((card == -1) || (device == -1)) {
                    break;
                }

                OsUsbDevice usb = OsUsbDevice.getUsbAudioDevice(card, device);

                if (null != usb) {

                    if (null != usb.getProductName()) {
                        usb.getProductName();
                    }

                    // The capture flag of the intent must agree with the device found
                    if (usb.hasSource() != hasCapture) {
                        throw new AssertionError();
                    }

                }


                observer.onEvent(usb);

                break;
        }

    }


}
