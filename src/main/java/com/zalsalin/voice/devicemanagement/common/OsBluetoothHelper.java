package com.zalsalin.voice.devicemanagement.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.zalsalin.voice.devicemanagement.NLog;
import com.zalsalin.voice.devicemanagement.utils.Task;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * A simple helper class to return or listen to the status of Bluetooth status of the Android OS.
 *
 * In order to obtain useful results, necessary permissions and receivers or listeners need to be
 * setup. When in doubt, always check the Android developer website for best practice on how to
 * setup these decisions.
 */
@SuppressWarnings({"SyntheticAccessorCall",
                  "JavaDoc"})
public final class OsBluetoothHelper {

    public static final String TAG = "OsBluetoothHelper";

    // Turns the SCO sink and source reported by the audio routing subsystem into headset
    // connection events. An event is posted only once both a sink and a source have been seen. The
    // fields keep their values across callbacks, so a pair split over two calls still produces an
    // event.
    @TargetApi(Build.VERSION_CODES.M)
    public class BluetoothAudioDeviceCallback extends AudioDeviceCallback {

        /**
         * Last SCO sink and source seen as added. They are cleared only when a removal pair
         * completes in onAudioDevicesRemoved.
         */
        public AudioDeviceInfo mSinkDevice = null;
        public AudioDeviceInfo mSourceDevice = null;

        /**
         * Removal counterparts, collected the same way and cleared together with the added pair.
         */
        public AudioDeviceInfo mRemovedSinkDevice = null;
        public AudioDeviceInfo mRemovedSourceDevice = null;

        public Observer<BluetoothHeadsetConnectionState> mObserver;
        public Executor mExecutor;

        /**
         * Checked before each post; tasks already handed to the executor still run after stop().
         */
        public boolean mStopped;

        public BluetoothAudioDeviceCallback(Observer<BluetoothHeadsetConnectionState> observer, Executor executor) {
            mObserver = observer;
            mExecutor = executor;
            mStopped = false;
        }

        @Override
        public void onAudioDevicesAdded(final AudioDeviceInfo[] addedDevices) {
            // Only TYPE_BLUETOOTH_SCO entries count; other device types in the same array are
            // ignored. One entry may be both source and sink and then fills both fields.
            for (AudioDeviceInfo device : addedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    if (device.isSource()) {
                        mSourceDevice = device;
                    }

                    if (device.isSink()) {
                        mSinkDevice = device;
                    }

                    // Evaluated per SCO entry. The added pair is not reset here, so any further
                    // SCO addition posts another CONNECTED event with the updated device.
                    if (mSourceDevice != null && mSinkDevice != null) {
                        // The two state arguments appear in the opposite order in
                        // onAudioDevicesRemoved.
                        final BluetoothHeadsetConnectionState state = new BluetoothHeadsetConnectionState(
                                mSinkDevice,
                                mSourceDevice,
                                BluetoothHeadsetConnectionState.State.CONNECTED,
                                BluetoothHeadsetConnectionState.State.DISCONNECTED);

                        // The state is built before posting, so the observer sees the pair as it
                        // was at this point even if the fields change before the task runs.
                        Runnable r = () -> mObserver.onEvent(state);

                        if (!mStopped) {
                            mExecutor.execute(Task.create("OsBluetoothHelper: onAudioDevicesAdded", r));
                        }
                    }
                }
            }
        }

        @Override
        public void onAudioDevicesRemoved(final AudioDeviceInfo[] removedDevices) {
            for (AudioDeviceInfo device : removedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    if (device.isSource()) {
                        mRemovedSourceDevice = device;
                    }

                    if (device.isSink()) {
                        mRemovedSinkDevice = device;
                    }

                    // Same pairing rule as for additions: nothing is posted until both a removed
                    // sink and a removed source are known.
                    if (mRemovedSourceDevice != null && mRemovedSinkDevice != null) {
                        final BluetoothHeadsetConnectionState state = new BluetoothHeadsetConnectionState(
                                mRemovedSinkDevice,
                                mRemovedSourceDevice,
                                BluetoothHeadsetConnectionState.State.DISCONNECTED,
                                BluetoothHeadsetConnectionState.State.CONNECTED);

                        // Clearing both pairs means the next connection must again report both
                        // halves before any event is posted.
                        mSinkDevice = mSourceDevice = null;
                        mRemovedSinkDevice = mRemovedSourceDevice = null;

                        Runnable r = () -> mObserver.onEvent(state);

                        if (!mStopped) {
                            mExecutor.execute(Task.create("OsBluetoothHelper: onAudioDevicesRemoved", r));
                        }
                    }
                }
            }
        }

        /**
         * Only suppresses posting. The callback stays registered with AudioManager until
         * stopObserve unregisters it.
         */
        public void stop() {
            mStopped = true;
        }
    }

    /** The application context to work with. */
    public final Context mContext;

    /** Access to the logger. */
    public final NLog mLog;

    /** The mBluetoothAdapter provides information on the Bluetooth capabilities of the device. */
    public final BluetoothAdapter mBluetoothAdapter;

    /** Local reference to the Bluetooth headset proxy object. */
    public final BluetoothHeadsetProxy mBluetoothHeadsetProxy;

    /** Keeps track of the authorized receivers to get the Bluetooth status update event. */
    public final IntentReceivers mIntentReceivers;

    /** The mAudioManager provides information on the audio capabilities of the device. */
    public final AudioManager mAudioManager;

    /**
     * The audio device callback enables notifications is Bluetooth audio devices are connected or
     * disconnect as well as their individual states.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public BluetoothAudioDeviceCallback mAudioDeviceCallback;

    /** Handles the fallback of the media route to the default one. */
    public final MediaRouteFallbackToDefault mMediaRouteFallback;

    /**
     * Creates a helper instance to support inquiry/query and listener registrations that are related
     * to the Bluetooth aspects.
     *
     * @param context must be the application context.
     * @param logger must be the application log object.
     */
    public OsBluetoothHelper(final Context context, final NLog logger) {
        super();
        mContext = Objects.requireNonNull(context);
        mLog = Objects.requireNonNull(logger);

        mLog.i(TAG, "Creating Bluetooth Helper");

        // Used on M and later to register the audio device callback.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Null on devices without Bluetooth; isSupported() and isEnabled() rely on that.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mIntentReceivers = new IntentReceivers(context);
        mBluetoothHeadsetProxy = new BluetoothHeadsetProxy(mContext);

        mMediaRouteFallback = new MediaRouteFallbackToDefault(mContext, mLog);
    }

    /**
     * Returns whether Bluetooth is enabled or not.
     *
     * @return true if bluetooth is supported and enabled, false otherwise.
     *
     * @see BluetoothAdapter#isEnabled()
     */
    public boolean isEnabled() {
        // isSupported() is evaluated first, so the adapter is never dereferenced when it is null.
        return isSupported() && mBluetoothAdapter.isEnabled();
    }

    /**
     * Returns whether Bluetooth is supported by the device or not.
     *
     * @return true if Bluetooth is supported, false otherwise.
     */
    public boolean isSupported() {
        return mBluetoothAdapter != null;
    }

    /**
     * Register for receiving Bluetooth adapter state changes.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     * @param observer The observer that is interested in the event state.
     * @param executor The executor in which to execute the callbacks.
     */
    public synchronized void observeBluetoothAdapterState(
            final Object listener,
            final Observer<BluetoothAdapterState> observer,
            final Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        // Intents that fail to parse are dropped without notifying the observer.
        IntentReceivers.OnIntentReceivedListener intentReceivedListener = (Intent intent, boolean isInitialStickyBroadcast) -> {
            BluetoothAdapterState state;

            // Convert event to state.
            try {
                state = BluetoothAdapterState.parse(intent);
            } catch (ParseException e) {
                return;
            }

            observer.onEvent(state);
        };

        final String action = BluetoothAdapter.ACTION_STATE_CHANGED;
        // Registration is keyed by listener, so stopObserve(listener) can remove it.
        mIntentReceivers.register(listener, action, intentReceivedListener, executor);
    }

    /**
     * Register for receiving Bluetooth headset audio state changes.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     * @param observer The observer that is interested in the event state.
     * @param executor The executor in which to execute the callbacks.
     */
    public synchronized void observeBluetoothHeadsetAudioState(
            final Object listener,
            final Observer<BluetoothHeadsetAudioState> observer,
            final Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        IntentReceivers.OnIntentReceivedListener intentReceivedListener = (Intent intent, boolean isInitialStickyBroadcast) -> {
            BluetoothHeadsetAudioState state;

            // Convert event to state.
            try {
                state = BluetoothHeadsetAudioState.parse(intent);
            } catch (ParseException e) {
                return;
            }

            observer.onEvent(state);
        };

        final String action = BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED;
        mIntentReceivers.register(listener, action, intentReceivedListener, executor);
    }

    /**
     * Register for receiving Bluetooth headset connection state changes.
     *
     * <p>Formerly the event state is propagated via a {@link BluetoothHeadset#ACTION_CONNECTION_STATE_CHANGED}. On
     * Android Marshmallow and higher an event from the audio routing subsystem is used.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     * @param observer The observer that is interested in the event state.
     * @param executor The executor in which to execute the callbacks.
     */
    public synchronized void observeBluetoothHeadsetConnectionState(
            final Object listener,
            final Observer<BluetoothHeadsetConnectionState> observer,
            final Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        // On M and later, connection state comes from AudioDeviceCallback instead of the
        // broadcast. The listener is not used to key this path, and the single callback field is
        // replaced on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mAudioDeviceCallback != null) {
                mAudioDeviceCallback.stop();
                mAudioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
            }
            mAudioDeviceCallback = new BluetoothAudioDeviceCallback(observer, executor);
            // A null handler runs the callback on the main looper; the callback then hands each
            // event to executor.
            mAudioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null);
        } else {
            IntentReceivers.OnIntentReceivedListener intentReceivedListener = (Intent intent, boolean isInitialStickyBroadcast) -> {
                BluetoothHeadsetConnectionState state;

                // Convert event to state.
                try {
                    state = BluetoothHeadsetConnectionState.parse(intent);
                } catch (ParseException e) {
                    return;
                }

                observer.onEvent(state);
            };

            final String action = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED;
            mIntentReceivers.register(listener, action, intentReceivedListener, executor);
        }
    }

    /**
     * Register for receiving Bluetooth headset proxy changes.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     * @param observer The observer that is interested in the event state.
     * @param executor The executor in which to execute the callbacks.
     */
    public synchronized void observeBluetoothHeadsetProxy(
            final Object listener,
            final Observer<BluetoothHeadset> observer,
            final Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        // The simple class name of BluetoothHeadsetProxy is passed as the tag of the wrapping
        // observer.
        AsyncObserver<BluetoothHeadset> asyncObserver = new AsyncObserver<>(
                BluetoothHeadsetProxy.class.getSimpleName(),
                observer,
                executor);

        mBluetoothHeadsetProxy.addObserver(listener, asyncObserver);

        // Start observing for the media route fallback.
        mMediaRouteFallback.startObserving();
    }

    /**
     * Register for receiving Bluetooth SCO audio state changes.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     * @param observer The observer that is interested in the event state.
     * @param executor The executor in which to execute the callbacks.
     */
    public synchronized void observeBluetoothScoAudioState(
            final Object listener,
            final Observer<BluetoothScoAudioState> observer,
            final Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(observer);
        Objects.requireNonNull(executor);

        IntentReceivers.OnIntentReceivedListener intentReceivedListener = (Intent intent, boolean isInitialStickyBroadcast) -> {
            BluetoothScoAudioState state;

            // Convert event to state.
            try {
                // Unlike the other observers, this parse also receives isInitialStickyBroadcast.
                // This action is a sticky broadcast, so a new registration first receives the last
                // value.
                state = BluetoothScoAudioState.parse(intent, isInitialStickyBroadcast);
            } catch (ParseException e) {
                return;
            }

            observer.onEvent(state);
        };

        final String action = AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
        mIntentReceivers.register(listener, action, intentReceivedListener, executor);
    }

    /**
     * Stop all listeners registered with the given identity.
     *
     * <p>During onPause of an activity or service it is reasonable to stop any listeners associated
     * with that object. It can be avoided to remove all listeners on onResume since this may cause
     * unintentional loss of system events.
     *
     * @param listener Identification of the receiver who will receive the callbacks.
     */
    public synchronized void stopObserve(final Object listener) {
        // The media route fallback and, on M and later, the device callback are not kept per
        // listener. Any stopObserve call ends them for every listener.
        Objects.requireNonNull(listener);

        // Remove the association between the receiver and the listener.
        mIntentReceivers.unregister(listener);

        // Stop observing for the media route fallback.
        mMediaRouteFallback.stopObserving();

        // stop() runs before unregistering, so a callback already in progress posts no further
        // event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mAudioDeviceCallback != null) {
            mAudioDeviceCallback.stop();
            mAudioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
        }

        mBluetoothHeadsetProxy.removeObserver(listener);
    }
}
