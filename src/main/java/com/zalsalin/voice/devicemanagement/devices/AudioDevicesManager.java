package com.zalsalin.voice.devicemanagement.devices;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioFormat;
import android.os.Build;
import android.util.Log;

import com.zalsalin.voice.devicemanagement.NLog;
import com.zalsalin.voice.devicemanagement.common.BluetoothAdapterState;
import com.zalsalin.voice.devicemanagement.common.BluetoothHeadsetConnectionState;
import com.zalsalin.voice.devicemanagement.common.BluetoothScoAudioState;
import com.zalsalin.voice.devicemanagement.common.Observable;
import com.zalsalin.voice.devicemanagement.common.Observer;
import com.zalsalin.voice.devicemanagement.common.OsAudioManagerHelper;
import com.zalsalin.voice.devicemanagement.common.OsBluetoothHelper;
import com.zalsalin.voice.devicemanagement.common.OsUsbDevice;
import com.zalsalin.voice.devicemanagement.common.OsUsbHelper;
import com.zalsalin.voice.devicemanagement.common.WiredHeadsetPlugState;
import com.zalsalin.voice.devicemanagement.utils.Task;
import com.zalsalin.voice.devicemanagement.utils.Utils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The audio devices manager contains the current list of available audio devices.
 *
 * <p>The list is always updated and monitors the following events:
 * <ul>
 *  <li>Bluetooth headset connected</li>
 *  <li>Bluetooth headset disconnected</li>
 *  <li>Bluetooth headset changed</li>
 *  <li>Bluetooth SCO turned on</li>
 *  <li>Bluetooth SCO turned off</li>
 *  <li>Bluetooth system turned on</li>
 *  <li>Bluetooth system turned off</li>
 *  <li>USB device connected</li>
 *  <li>USB device disconnected</li>
 *  <li>Wired headset connected</li>
 *  <li>Wired headset disconnected</li>
 *  <li>Audio routing changes (validate for any change in the system configuration that we haven't been notified about)</li>
 * </ul>
 * </p>
 **/
public final class AudioDevicesManager extends Observable<List<AudioDeviceInfo>> {

    /**
     * These fixed ids are used for built-in devices when no OS ids are available, and for every
     * classic Bluetooth headset.
     */
    public static final int EARPIECE_INPUT_DEVICE_ID = 1;
    public static final int EARPIECE_OUTPUT_DEVICE_ID = 2;

    public static final int SPEAKERPHONE_INPUT_DEVICE_ID = 3;

    public static final int SPEAKERPHONE_OUTPUT_DEVICE_ID = 4;
    public static final int HEADSET_INPUT_DEVICE_ID = 5;
    public static final int HEADSET_OUTPUT_DEVICE_ID = 6;
    public static final int BLUETOOTH_INPUT_DEVICE_ID = 8;

    public static final int BLUETOOTH_OUTPUT_DEVICE_ID = 9;

    public static final int HEADPHONES_OUTPUT_DEVICE_ID = 7;

    public static final int USB_DEVICE_INPUT_DEVICE_ID = 10;

    public static final int USB_DEVICE_OUTPUT_DEVICE_ID = 11;

    /**
     * The first route check runs 500 ms after startObserving. Later checks start 500 ms after the
     * previous one finishes, not on a fixed clock.
     */
    public static final long CHECK_AUDIO_ROUTE_TASK_INIT_DELAY_MILLIS = 500L;
    public static final long CHECK_AUDIO_ROUTE_TASK_INTERVAL_MILLIS = 500L;


    public static final String TAG = "AudioDevicesManager";

    /**
     * The token used to register and unregister the observers.
     */
    public final Object mToken = new Object();

    /**
     * The executor used to start tasks they should be run sequentially.
     */
    public final ScheduledExecutorService mExecutor;

    /**
     * The android audio manager helper.
     */
    public final OsAudioManagerHelper mOsAudioManagerHelper;

    /**
     * The Bluetooth helper class.
     */
    public final OsBluetoothHelper mOsBluetoothHelper;

    /**
     * The USB helper.
     */
    public final OsUsbHelper mOsUsbHelper;

    public final NLog mLog;

    /**
     * The mutex is used to synchronize access to the audio devices manager.
     */
    public final Object mMutex = new Object();

    /**
     * This future is to the monitor audio routes task.
     * <p>Periodically inspect the routes to find the current route.</p>
     * <p>Writes to this field must be done within the outer locking block.</p>
     */
    public ScheduledFuture mMonitorAudioRouteTask;

    /**
     * Represents a connection with the bluetooth headset profile.
     * <p>Writes to this field must be done within the outer locking block.</p>
     */
    public volatile BluetoothHeadset mBluetoothHeadsetProfile;

    /**
     * Each field is null when that device is absent, and it is reassigned under mMutex by the
     * event handlers.
     */
    public volatile AudioDeviceInfo mBuiltInEarpieceDevice;
    public volatile AudioDeviceInfo mBuiltInSpeakerDevice;
    public volatile AudioDeviceInfo mWiredHeadsetDevice;
    public volatile AudioDeviceInfo mWiredHeadphonesDevice;
    public volatile AudioDeviceInfo mBluetoothHeadsetDevice;
    public volatile AudioDeviceInfo mUsbDevice;

    /**
     * Last notified device list.
     * <p>Writes to this field must be done within the outer locking block.</p>
     */
    public volatile List<AudioDeviceInfo> mLastDeviceList = Utils.emptyList();

    /**
     * Flag to manage destroy.
     * <p>Writes to this field must be done within the outer locking block.</p>
     */
    public volatile boolean mDestroyed = false;

    // region Instantiation

    /**
     * Prepares a new audio devices manager.
     *
     * @param log                 The logger to write the logs to
     * @param audioManagerHelper  The android audio manager helper
     * @param osBluetoothHelper   The Bluetooth helper class
     * @param osUsbHelper         The USB helper.
     * @param executor            The executor used to start tasks they should be run sequentially
     */
    public AudioDevicesManager(NLog log,
                               OsAudioManagerHelper audioManagerHelper,
                               OsBluetoothHelper osBluetoothHelper,
                               OsUsbHelper osUsbHelper,
                               ScheduledExecutorService executor) {

        // The order matters. Devices must be enumerated before the current route can be flagged,
        // and the initial list is stored without notifying because no observer can be registered
        // yet.
        this.mLog = Objects.requireNonNull(log);
        mOsAudioManagerHelper = Objects.requireNonNull(audioManagerHelper); // A reference to the audio manager service.
        mOsBluetoothHelper = Objects.requireNonNull(osBluetoothHelper);
        mOsUsbHelper = Objects.requireNonNull(osUsbHelper);
        mExecutor = Objects.requireNonNull(executor); // Executor

        mLog.i(TAG, "Creating Audio Device Manager");
        enumerateDevices();
        setCurrentDevice();
        updateDeviceList();
    }

    // endregion Instantiation

    // region Getters

    /**
     * Gets the list of available audio devices.
     *
     * @return The list of available devices.
     * @see #addObserver(Object, Observer)
     * @see #setAudioRoute(int)
     */
    public List<AudioDeviceInfo> getDevices() {
        synchronized (mMutex) {
//          An extra copy is needed in case the caller tries to modify the list accidentally.
            List<AudioDeviceInfo> result = Utils.deepCopy(mLastDeviceList);

            // This guarantees callers a non-null list, even after destroy has reset the stored
            // list.
            return result != null ? result : Utils.emptyList();
        }
    }


    /**
     * The checks run in a fixed order, and the first active device wins. At most one should be
     * active, because setActiveDevice flags only the fields whose type matches. Callers must
     * handle the IllegalStateException raised when none is active.
     */
    private AudioDeviceInfo getActiveDevice() {
        if (mBuiltInEarpieceDevice != null && mBuiltInEarpieceDevice.isActive())
            return mBuiltInEarpieceDevice;

        if (mBuiltInSpeakerDevice != null && mBuiltInSpeakerDevice.isActive())
            return mBuiltInSpeakerDevice;

        if (mWiredHeadsetDevice != null && mWiredHeadsetDevice.isActive())
            return mWiredHeadsetDevice;

        if (mWiredHeadphonesDevice != null && mWiredHeadphonesDevice.isActive())
            return mWiredHeadphonesDevice;

        if (mBluetoothHeadsetDevice != null && mBluetoothHeadsetDevice.isActive())
            return mBluetoothHeadsetDevice;

        if (mUsbDevice != null && mUsbDevice.isActive())
            return mUsbDevice;

        throw new IllegalStateException("No device is selected. The state is not allowed.");
    }

    // endregion Getters

    // region Methods

    public boolean setAudioRoute(int type) {
        // mDestroyed is checked before locking as a cheap exit. It is checked again under the lock
        // because destroy may run in between.
        if (mDestroyed) return false;
        List<AudioDeviceInfo> deviceList = null;

        synchronized (mMutex) {
            if (mDestroyed) return false;
            AudioDeviceInfo device = findDeviceByType(type);
            if (device == null)
                return false;

            mLog.i(TAG, "Force set audio route to " + device);
            // Speaker and SCO are exclusive. Each branch disables the other path before enabling
            // its own. The final branch disables both, so wired, USB or earpiece routing takes
            // effect.
            if (device.isTypeBuiltinSpeaker()) {
                // Switch to the built-in speakerphone for communication.

                // Stop using Bluetooth headset SCO for communication
                mOsAudioManagerHelper.stopBluetoothSco();
                mOsAudioManagerHelper.setBluetoothScoOn(false);

                // Use the built-in speaker for communication
                mOsAudioManagerHelper.setSpeakerphoneOn(true);

            } else if (device.isTypeBluetoothSco()) {
                // Switch to communication over the Bluetooth headset.

                // Do not use the built-in speaker for communication
                mOsAudioManagerHelper.setSpeakerphoneOn(false);

                // Start using Bluetooth headset SCO for communication
                mOsAudioManagerHelper.setBluetoothScoOn(true);
                mOsAudioManagerHelper.startBluetoothSco();
            } else {
                mOsAudioManagerHelper.setSpeakerphoneOn(false);
                mOsAudioManagerHelper.stopBluetoothSco();
                mOsAudioManagerHelper.setBluetoothScoOn(false);
            }

            setActiveDevice(device.type());
            deviceList = updateDeviceList();
        }

        // Observers are notified after mMutex is released, so their callbacks never run while this
        // lock is held. A null list means nothing changed, and no notification is sent.
        if (deviceList != null) {
            notifyDeviceList(deviceList);
        }

        return true;
    }

    // endregion Methods

    // region Listeners

    /**
     * On Bluetooth adapter state changed.
     * <p>Called when a Bluetooth adapter state event occurs.</p>
     *
     * @param e The When occurred
     */
    private void onBluetoothAdapterStateChanged(
            BluetoothAdapterState e) {
        if (mDestroyed) return;

        mLog.i(TAG, "On Bluetooth adapter state changed. state=" + e);

        // Only OFF and TURNING_OFF are handled. Any other adapter state is ignored.
        switch (e.state()) {
            case OFF:
            case TURNING_OFF:

                List<AudioDeviceInfo> deviceList = null;

                synchronized (mMutex) {
                    if (mDestroyed) return;
                    mBluetoothHeadsetDevice = null;
                    setCurrentDevice();

                    deviceList = updateDeviceList();
                }

                if (deviceList != null) {
                    notifyDeviceList(deviceList);
                }
        }
    }

    /**
     * On Bluetooth headset connection state changed.
     * <p>Called when a Bluetooth headset state event occurs.</p>
     * <p>A disconnect only clears the current headset when it matches the one from the event.</p>
     *
     * @param e When occurred
     */
    private void onBluetoothHeadsetConnectionStateChanged(BluetoothHeadsetConnectionState e) {
        if (mDestroyed) return;

        mLog.i(TAG, "On Bluetooth headset connection state changed. state=" + e);

        switch (e.state()) {
            case CONNECTED:

                List<AudioDeviceInfo> deviceList = null;

                synchronized (mMutex) {
                    if (mDestroyed) return;
                    // Extract the new headset from the event
                    if (e.bluetoothDevice() != null) {
                        // A classic BluetoothDevice is used when present. Otherwise the headset is
                        // built from the sink and source audio devices carried by the event.
                        mBluetoothHeadsetDevice = toBluetoothAudioDevice(e.bluetoothDevice());
                    } else {
                        mBluetoothHeadsetDevice = toBluetoothAudioDevice(e.sinkDevice(), e.sourceDevice());
                    }

                    // setCurrentDevice returns false only when no route was found. The new headset
                    // is then forced active so that some device is flagged.
                    if(!setCurrentDevice()){
                        setActiveDevice(mBluetoothHeadsetDevice.type());
                    }

                    deviceList = updateDeviceList();
                }

                if (deviceList != null) {
                    notifyDeviceList(deviceList);
                }

                break;

            case DISCONNECTING:
            case DISCONNECTED:

                // The variable declared under CONNECTED is in scope for the whole switch, so it is
                // reassigned here rather than declared again.
                deviceList = null;

                synchronized (mMutex) {
                    if (mDestroyed) return;
                    AudioDeviceInfo source = null;
                    if (e.bluetoothDevice() != null) {
                        source = toBluetoothAudioDevice(e.bluetoothDevice());
                    } else {
                        source = toBluetoothAudioDevice(e.sinkDevice(), e.sourceDevice());
                    }

                    // For a classic device both sides always carry type 7 and the fixed ids 8 and
                    // 9, so any classic disconnect matches and clears the headset. Only pairs
                    // built from sink and source ids can mismatch, in which case another headset
                    // went away and the tracked one is kept.
                    if (mBluetoothHeadsetDevice == null ||
                            source.type() == mBluetoothHeadsetDevice.type() && source.inputId() == mBluetoothHeadsetDevice.inputId()
                                    && source.outputId() == mBluetoothHeadsetDevice.outputId()
                            ) {

                        mBluetoothHeadsetDevice = null;
                        setCurrentDevice();


                        deviceList = updateDeviceList();
                    }
                }

                if (deviceList != null) {
                    notifyDeviceList(deviceList);
                }
        }
    }

    /**
     * On Bluetooth headset proxy changed.
     * <p>Called when a Bluetooth headset profile proxy event occurs.</p>
     *
     * @param proxy New Bluetooth headset profile proxy. It can be {@code null}.
     */
    private void onBluetoothHeadsetProxyChanged(BluetoothHeadset proxy) {
        if (mDestroyed) return;

        mLog.i(TAG, "On Bluetooth headset proxy changed. proxy=" + proxy);
        List<AudioDeviceInfo> deviceList = null;
        synchronized (mMutex) {
            if (mDestroyed) return;
            // The proxy is stored even when it is null or when no device scan follows.
            mBluetoothHeadsetProfile = proxy;

            if (proxy == null) {
                return;
            }

            List<BluetoothDevice> devices = null;
            // From M on, no connected-device scan is done here. The headset is set only by
            // connection state events.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                // Get a list of all currently connected devices (only before Android M)
                devices = proxy.getConnectedDevices();
            } else {
                return;
            }

            if (devices.isEmpty()) {
                return;
            }

            // Take the most recent connected device
            BluetoothDevice newDevice = devices.get(devices.size() - 1);
            mBluetoothHeadsetDevice = toBluetoothAudioDevice(newDevice);

            if(!setCurrentDevice()){
                setActiveDevice(mBluetoothHeadsetDevice.type());
            }

            deviceList = updateDeviceList();
        }

        if (deviceList != null) {
            notifyDeviceList(deviceList);
        }
    }

    /**
     * On Bluetooth SCO audio state changed.
     * <p>Called when the state of Bluetooth SCO audio changes.</p>
     * <p>Handles connection and disconnection of a provided Bluetooth SCO headset.</p>
     *
     * @param e When occurred
     */
    private void onBluetoothScoAudioStateChanged(BluetoothScoAudioState e) {
        if (mDestroyed) return;

        // A sticky broadcast replays the last known state at registration, not an actual change.
        if (e.isInitialStickyBroadcast()) {
            // Ignore the initial sticky broadcast
            return;
        }

        mLog.i(TAG, "On Bluetooth SCO audio state changed. state=" + e);

        switch (e.state()) {
            case CONNECTED:
                // SCO is switched on only if this side started SCO. No list update is made here,
                // because the periodic route check picks up the resulting route change.
                synchronized (mMutex) {
                    if (mDestroyed) return;
                    // Use Bluetooth SCO headset for communications
                    if (mOsAudioManagerHelper.isBluetoothScoStarted()) {
                        mLog.d(TAG, "Request use of Bluetooth SCO headset for communications");
                        mOsAudioManagerHelper.setBluetoothScoOn(true);
                    }
                }

                return;

            case DISCONNECTED:
                mLog.d(TAG, "Request turn off Bluetooth SCO headset for communications");
                synchronized (mMutex) {
                    if (mDestroyed) return;
                    // Turning SCO off is skipped when SCO was not started, which leaves routing
                    // owned by others untouched.
                    if (mOsAudioManagerHelper.isBluetoothScoStarted()) {
                        mOsAudioManagerHelper.setBluetoothScoOn(false);
                        mOsAudioManagerHelper.stopBluetoothSco();
                    }
                }
        }
    }

    /**
     * On USB device changed.
     * <p>Called when USB device state event occurs.</p>
     *
     * @param e When occurred
     */
    private void onUsbDeviceChanged(OsUsbDevice e) {
        if (mDestroyed) return;

        mLog.i(TAG, "On USB device changed. device=" + e);
        List<AudioDeviceInfo> deviceList = null;

        synchronized (mMutex) {
            if (mDestroyed) return;

            // A null event means the USB device went away.
            if (e != null) {
                mUsbDevice = toAudioDevice(e);
            } else {
                mUsbDevice = null;
            }

            setCurrentDevice();
            deviceList = updateDeviceList();
        }

        if (deviceList != null) {
            notifyDeviceList(deviceList);
        }
    }

    /**
     * On wired headset plug state changed.
     * <p>Called when a wired headset plugged event occurs.</p>
     *
     * @param e The plugged state
     */
    private void onWiredHeadsetPlugStateChanged(WiredHeadsetPlugState e) {
        if (mDestroyed) return;

        mLog.i(TAG, "On wired plug state changed. " +
                "state=" + e);
        List<AudioDeviceInfo> deviceList = null;

        synchronized (mMutex) {
            if (mDestroyed) return;
            handleWiredHeadsetPlugState(e);
            setCurrentDevice();

            deviceList = updateDeviceList();
        }

        if (deviceList != null) {
            notifyDeviceList(deviceList);
        }
    }

    // endregion Listeners

    // region Private Methods

    /**
     * Effectively creates and return the list of available devices.
     *
     * @return The list of the available devices
     */
    private List<AudioDeviceInfo> buildAvailableDeviceList() {
        // Only one of wired headset, wired headphones, USB or earpiece is listed, in that
        // priority. The speaker and Bluetooth headset are added independently. For example, with a
        // headset plugged in, USB attached and Bluetooth connected, the list is [headset, speaker,
        // Bluetooth] and USB is omitted.
        List<AudioDeviceInfo> result = Utils.emptyList();

        if (mWiredHeadsetDevice != null) {
            result.add(mWiredHeadsetDevice);
        } else if (mWiredHeadphonesDevice != null) {
            result.add(mWiredHeadphonesDevice);
        } else if (mUsbDevice != null) {
            result.add(mUsbDevice);
        } else if (mBuiltInEarpieceDevice != null) {
            result.add(mBuiltInEarpieceDevice);
        }

        if (mBuiltInSpeakerDevice != null) {
            result.add(mBuiltInSpeakerDevice);
        }

        if (mBluetoothHeadsetDevice != null) {
            result.add(mBluetoothHeadsetDevice);
        }

        return Utils.deepCopy(result);
    }

    /**
     * These type codes match the setType values used by the creators below: 1 earpiece, 2 speaker,
     * 3 wired headset, 4 wired headphones, 7 Bluetooth SCO, 11 USB. They are a separate numbering
     * from the *_DEVICE_ID constants. USB is type 11 and also has output id 11, but the two are
     * unrelated. Any other value returns null, and setAudioRoute then returns false.
     */
    private AudioDeviceInfo findDeviceByType(int type) {
        switch (type) {
            case 1: // built-in earpiece
                return mBuiltInEarpieceDevice;
            case 2: // built-in speaker
                return mBuiltInSpeakerDevice;
            case 3: // wired headset
                return mWiredHeadsetDevice;
            case 4: // wired headphones
                return mWiredHeadphonesDevice;
            case 7: // Bluetooth SCO
                return mBluetoothHeadsetDevice;
            case 11: // USB device
                return mUsbDevice;
        }
        return null;
    }

    private void enumerateDevices() {
        android.media.AudioDeviceInfo builtinEarpiece = null;
        android.media.AudioDeviceInfo builtinSpeaker = null;
        android.media.AudioDeviceInfo builtinMike = null;
        // OS device ids are used only when a built-in mic exists, because every built-in device
        // needs both an input and an output id. If there are several earpieces or speakers, the
        // last one seen wins. For mics, the first one is kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            android.media.AudioDeviceInfo devices[] = mOsAudioManagerHelper.getDevice();
            for(android.media.AudioDeviceInfo device: devices){
                switch (device.getType()){
                    case android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                        builtinEarpiece = device;
                        break;
                    case android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                        builtinSpeaker = device;
                        break;
                    case android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC:
                        if(builtinMike == null)//In case there is multiple we take the first one
                            builtinMike = device;
                        break;
                }

            }
            if(builtinMike != null){
                if(builtinEarpiece != null) {
                    mBuiltInEarpieceDevice = createBuiltInEarpiece(builtinEarpiece, builtinMike);
                }
                if(builtinSpeaker != null) {
                    mBuiltInSpeakerDevice = createBuiltInSpeaker(builtinSpeaker, builtinMike);
                }
            }
        }

        // These are fallbacks for releases before M, or when the OS reports no mic or no matching
        // output. They use the fixed ids 1/2 for the earpiece and 3/4 for the speaker.
        if (mBuiltInEarpieceDevice == null) {
            mBuiltInEarpieceDevice = createBuiltInEarpiece();
        }
        if (mBuiltInSpeakerDevice == null) {
            mBuiltInSpeakerDevice = createBuiltInSpeaker();
        }

        mWiredHeadsetDevice = null;
        mWiredHeadphonesDevice = null;
        // Bluetooth is not enumerated here. It is filled in only by proxy or connection events
        // after startObserving.
        mBluetoothHeadsetDevice = null;

        OsUsbDevice usbDevice = mOsUsbHelper.getUsbDevice();

        mLog.d(TAG, "Handle USB device: " + (usbDevice == null ? "null" : usbDevice.toString()));
        handleUsbDevice(usbDevice);


        WiredHeadsetPlugState wiredHeadsetPlugState = mOsAudioManagerHelper.getWiredHeadsetPlugState();

        mLog.d(TAG, "Handle Wired Headset device: " + (wiredHeadsetPlugState != null ? wiredHeadsetPlugState.toString() : "null"));
        handleWiredHeadsetPlugState(wiredHeadsetPlugState);
    }

    private void handleUsbDevice(OsUsbDevice openedDevice) {
        if (openedDevice != null) {
            mUsbDevice = toAudioDevice(openedDevice);
        } else {
            mUsbDevice = null;
        }
    }

    private void handleWiredHeadsetPlugState(WiredHeadsetPlugState state) {
        // A null state counts as unplugged. At most one of the headset and headphones fields is
        // non-null, depending on whether a microphone is present.
        if (state != null && state.isPlugged()) {
            // Wired headset is plugged
            if (state.hasMicrophone()) {
                mWiredHeadsetDevice = toAudioDevice(state);
                mWiredHeadphonesDevice = null;
            } else {
                mWiredHeadsetDevice = null;
                mWiredHeadphonesDevice = toAudioDevice(state);
            }
        } else {
            mWiredHeadsetDevice = null;
            mWiredHeadphonesDevice = null;
        }
    }

    /**
     * Checks that observers are updated in case we haven't been notified about the change (missing OS event).
     * <p>For this, it retrieves the current audio route and compares it with the active device.</p>
     */
    private void monitorAudioRouteChanges() {
        if (mDestroyed) return;

        List<AudioDeviceInfo> deviceList = null;

        synchronized (mMutex) {
            if (mDestroyed) return;

            // An exception that escapes a scheduleWithFixedDelay task cancels all later runs, so
            // everything is caught and logged here. That includes the IllegalStateException from
            // getActiveDevice when no device is flagged active. In that case the list is not
            // refreshed on this run.
            try {
                AudioDeviceInfo currentDevice = findCurrentAudioRoute();
                // We check if the current device is still active
                if (!getActiveDevice().equals(currentDevice)) {
                    mLog.i(TAG, "Audio route change detected. New audio route " + currentDevice);
                    // When no route is found, the active flags are left as they are, but the list
                    // is still rebuilt and compared.
                    if (currentDevice != null) {
                        setActiveDevice(currentDevice.type());
                    }
                    deviceList = updateDeviceList();
                }
            } catch (Exception e) {
                mLog.e(TAG, e.toString());
            }
        }

        if (deviceList != null) {
            notifyDeviceList(deviceList);
        }
    }

    private AudioDeviceInfo findCurrentAudioRoute() {
        AudioDeviceInfo currentDevice = null;

        // Route priority is speakerphone, then Bluetooth, then wired headset, wired headphones,
        // USB, and finally earpiece. Bluetooth counts only when a headset is tracked and all three
        // SCO checks pass. The result is null only when the earpiece field is null too.
        if (mOsAudioManagerHelper.isSpeakerphoneOn()) {
            // Use the built-in speaker for the communication
            currentDevice = mBuiltInSpeakerDevice;

        } else if (mBluetoothHeadsetDevice != null &&
                    mOsAudioManagerHelper.isBluetoothScoAvailableOffCall() &&
                    mOsAudioManagerHelper.isBluetoothScoStarted() &&
                    mOsAudioManagerHelper.isBluetoothScoConnectedOrConnecting()) {
                // We have an active Bluetooth headset
                currentDevice = mBluetoothHeadsetDevice;

        } else if (mWiredHeadsetDevice != null) {
            // Wired headset is in use for communication
            currentDevice = mWiredHeadsetDevice;
        } else if (mWiredHeadphonesDevice != null) {
            // Wired headphones are in use for communication
            currentDevice = mWiredHeadphonesDevice;
        } else if (mUsbDevice != null) {
            currentDevice = mUsbDevice;
        } else {
            currentDevice = mBuiltInEarpieceDevice;
        }

        return currentDevice;
    }

    /**
     * Tries to notify observers about the change in the list of available audio devices.
     * <p>No exception is thrown if anything goes wrong during the notification.
     * It's because we want the process to continue in case some listeners would hit a failure.</p>
     *
     * @param deviceList List of available audio devices
     * @see #addObserver(Object, Observer)
     * @see #getDevices()
     */
    private void notifyDeviceList(List<AudioDeviceInfo> deviceList) {
        // Exceptions from observers are swallowed, so one failing observer does not abort the
        // caller's event handling.
        if (mDestroyed) return;

        if (deviceList == null)
            return;

        try {
            mLog.d(TAG, "Notify a change of device list");
            notifyOnEvent(deviceList);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Updates the internal list of the devices according to the current underlying configuration.
     *
     * @return The updated list if it changed. Otherwise, {@code null}.
     */
    private List<AudioDeviceInfo> updateDeviceList() {
        // Build the new list and compare with the last notified one
        List<AudioDeviceInfo> newDevices = buildAvailableDeviceList();

        // The new list will be used when notifying devices change

        if (!newDevices.equals(mLastDeviceList)) {
            mLog.d(TAG, "Device list changed.\n" +
                    "New list: " + newDevices + "\n" +
                    "Old list: " + mLastDeviceList);
            mLastDeviceList = newDevices;
            return newDevices;

        }

        return null;
    }

    /**
     * Every tracked device whose type differs is flagged inactive. If no tracked device has this
     * type, all end up inactive.
     */
    private void setActiveDevice(int type) {
        if (mBuiltInEarpieceDevice != null) {
            mBuiltInEarpieceDevice.setIsActive(mBuiltInEarpieceDevice.type() == type);
        }
        if (mBuiltInSpeakerDevice != null) {
            mBuiltInSpeakerDevice.setIsActive(mBuiltInSpeakerDevice.type() == type);
        }
        if (mWiredHeadsetDevice != null) {
            mWiredHeadsetDevice.setIsActive(mWiredHeadsetDevice.type() == type);
        }
        if (mWiredHeadphonesDevice != null) {
            mWiredHeadphonesDevice.setIsActive(mWiredHeadphonesDevice.type() == type);
        }
        if (mBluetoothHeadsetDevice != null) {
            mBluetoothHeadsetDevice.setIsActive(mBluetoothHeadsetDevice.type() == type);
        }
        if (mUsbDevice != null) {
            mUsbDevice.setIsActive(mUsbDevice.type() == type);
        }
    }

    /**
     * Set the current audio device based on the current audio manager configuration.
     *
     */
    private boolean setCurrentDevice() {
        // Returns true if a route was found and flagged active. On false, the active flags are
        // untouched.
        mLog.d(TAG, "Setting current device");
        AudioDeviceInfo currentDevice = findCurrentAudioRoute();

        if (currentDevice != null) {

            mLog.d(TAG, "Current device is: " + currentDevice.toString());

            setActiveDevice(currentDevice.type());
            return true;
        }

        return false;
    }

    //endregion Private Methods

    // region Observable Management

    @Override
    public synchronized void addObserver(Object token, Observer<List<AudioDeviceInfo>> observer) {
        // Registration is guarded by this object's monitor rather than mMutex. Once destroyed, new
        // observers are silently ignored.
        if (mDestroyed) return;

        // Add the observer by using the corresponding method of the observable class.
        super.addObserver(token, observer);
    }

    // endregion Observable Management

    // region Lifecycle Management

    public synchronized void destroy() {
        // The flag is set first so that handlers already queued on the executor return early.
        // Route state is then reverted and the stored list emptied.
        synchronized (mMutex) {
            mDestroyed = true;

            mLog.i(TAG, "Destroying");

            // Clear all the existing audio device observers and reset the member fields
            super.removeAllObservers();

            // Revert any audio route change to the Android default.
            mOsAudioManagerHelper.setSpeakerphoneOn(false);
            mOsAudioManagerHelper.stopBluetoothSco();
            mOsAudioManagerHelper.setBluetoothScoOn(false);

            mLastDeviceList = Utils.emptyList();
        }
    }

    /**
     * Starts the manager.
     * <p>Enables listeners that monitor the Bluetooth adapter state, headset events, etc.</p>
     */
    public synchronized void startObserving() {
        // All registrations happen inside mMutex. A handler fired early still blocks on the lock
        // before it can change any state.
        synchronized (mMutex) {
            // Watch plugged/unplugged event of android native wired headset
            mOsAudioManagerHelper.observeWiredHeadsetPlugState(mToken, this::onWiredHeadsetPlugStateChanged, mExecutor);
            mOsBluetoothHelper.observeBluetoothHeadsetProxy(mToken, this::onBluetoothHeadsetProxyChanged, mExecutor);
            mOsBluetoothHelper.observeBluetoothAdapterState(mToken, this::onBluetoothAdapterStateChanged, mExecutor);
            mOsBluetoothHelper.observeBluetoothHeadsetConnectionState(mToken, this::onBluetoothHeadsetConnectionStateChanged, mExecutor);
            mOsBluetoothHelper.observeBluetoothScoAudioState(mToken, this::onBluetoothScoAudioStateChanged, mExecutor);
            mOsUsbHelper.observeUsbDeviceState(mToken, this::onUsbDeviceChanged, mExecutor);
        }

        // Start monitoring the current audio route
        mMonitorAudioRouteTask = mExecutor.scheduleWithFixedDelay(Task.create("AudioDevicesManager.monitorAudioRouteChanges()",
                this::monitorAudioRouteChanges),
                CHECK_AUDIO_ROUTE_TASK_INIT_DELAY_MILLIS,
                CHECK_AUDIO_ROUTE_TASK_INTERVAL_MILLIS,
                TimeUnit.MILLISECONDS);
        mLog.i(TAG, "Start monitoring system audio route. interval=" + CHECK_AUDIO_ROUTE_TASK_INTERVAL_MILLIS + "[ms]");

    }

    /**
     * Methods used to stop all the listeners registered by the manager.
     */
    public synchronized void stopObserving() {

        mOsBluetoothHelper.stopObserve(mToken);
        mOsAudioManagerHelper.stopObserve(mToken);
        mOsUsbHelper.stopObserve(mToken);
        // cancel(true) also interrupts a route check that is currently running.
        mMonitorAudioRouteTask.cancel(true);

        mLog.i(TAG, "Stop monitoring system audio route");
    }


    // endregion Lifecycle Management

    //region Devices creators

    public static AudioDeviceInfo createBuiltInEarpiece(){
        // Built-in and Bluetooth devices use mono output. Wired and USB devices use two-channel
        // stereo output. All inputs are mono.
        return new AudioDeviceInfo().setName("Earpiece").setType(1)
                .setInputId(EARPIECE_INPUT_DEVICE_ID).setOutputId(EARPIECE_OUTPUT_DEVICE_ID).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }

    public static AudioDeviceInfo createBuiltInSpeaker(){
        return new AudioDeviceInfo().setName("Speakerphone").setType(2)
                .setInputId(SPEAKERPHONE_INPUT_DEVICE_ID).setOutputId(SPEAKERPHONE_OUTPUT_DEVICE_ID).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static AudioDeviceInfo createBuiltInEarpiece(android.media.AudioDeviceInfo output, android.media.AudioDeviceInfo input){
        // The output device comes first in the parameter list. The input is always the built-in
        // mic.
        return new AudioDeviceInfo().setName("Earpiece").setType(1)
                .setInputId(input.getId()).setOutputId(output.getId()).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static AudioDeviceInfo createBuiltInSpeaker(android.media.AudioDeviceInfo output, android.media.AudioDeviceInfo input){
        return new AudioDeviceInfo().setName("Speakerphone").setType(2)
                .setInputId(input.getId()).setOutputId(output.getId()).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }

    public static AudioDeviceInfo toAudioDevice(WiredHeadsetPlugState e){
        // Type 3 is a wired headset, type 4 wired headphones
        return new AudioDeviceInfo().setType(e.hasMicrophone() ?
                3 :
                4)
                .setName(e.getName())
                .setInputId(e.getInputDeviceId()).setOutputId(e.getOutputDeviceId())
                .setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(2, AudioFormat.CHANNEL_OUT_STEREO));
    }

    public static AudioDeviceInfo toAudioDevice(OsUsbDevice device){
        return new AudioDeviceInfo().setType(11)
                .setName(device.getProductName())
                .setInputId(device.getInputId())
                .setOutputId(device.getOutputId())
                .setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(2, AudioFormat.CHANNEL_OUT_STEREO))
                .setVendorId(device.getVendorId())
                .setProductId(device.getProductId());
    }

    /**
     * Every classic headset gets type 7 with ids 8 and 9, so two such headsets compare as the same
     * device by type and ids.
     */
    public static AudioDeviceInfo toBluetoothAudioDevice(BluetoothDevice device){
        return new AudioDeviceInfo().setName(device.getName()).setType(7).setInputId(BLUETOOTH_INPUT_DEVICE_ID).setOutputId(BLUETOOTH_OUTPUT_DEVICE_ID).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static AudioDeviceInfo toBluetoothAudioDevice(android.media.AudioDeviceInfo output, android.media.AudioDeviceInfo input){
        // The name comes from the output side only.
        return new AudioDeviceInfo().setName(output.getProductName().toString()).setType(7)
                .setInputId(input.getId()).setOutputId(output.getId()).setIsActive(false)
                .setInputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_IN_MONO))
                .setOutputChannelLayout(new AudioDeviceInfo().new ChannelLayout(1, AudioFormat.CHANNEL_OUT_MONO));
    }
    //endregion Devices creators

    //region Overrides

    @Override
    public String toString() {
        return "AudioDevicesManager{" +
                "mToken=" + mToken +
                ", mExecutor=" + mExecutor +
                ", mOsAudioManagerHelper=" + mOsAudioManagerHelper +
                ", mOsBluetoothHelper=" + mOsBluetoothHelper +
                ", mMonitorAudioRouteTask=" + mMonitorAudioRouteTask +
                ", mBluetoothHeadsetProfile=" + mBluetoothHeadsetProfile +
                ", mBuiltInEarpieceDevice=" + mBuiltInEarpieceDevice +
                ", mBuiltInSpeakerDevice=" + mBuiltInSpeakerDevice +
                ", mWiredHeadsetDevice=" + mWiredHeadsetDevice +
                ", mWiredHeadphonesDevice=" + mWiredHeadphonesDevice +
                ", mBluetoothHeadsetDevice=" + mBluetoothHeadsetDevice +
                ", mUsbDevice=" + mUsbDevice +
                ", mLastDeviceList=" + mLastDeviceList +
                ", mDestroyed=" + mDestroyed +
                '}';
    }

    //endregion Overrides
}
