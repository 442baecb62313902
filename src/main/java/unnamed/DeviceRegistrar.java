/*
 * Registers the device with a server and tracks the outcome as an int state (0, 1 or 2) in the
 * default SharedPreferences. register only schedules doRegister 30 seconds later on a shared
 * Handler. doRegister cancels that pending attempt, skips the request when the state is already 1,
 * and otherwise sets the state to 2 and sends a DeviceRegister request describing the device. A
 * response sets the state to 1. An error sets the state to 0, reports the failure and, on a
 * retrying attempt, schedules another one. Each state change is also broadcast locally unless it
 * is marked as a restart.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.NetworkResponse;

public class DeviceRegistrar {

  /**
   * Shared across calls and retries; doRegister updates these and sends them in every request.
   */
  public static String voipId = "";
  public static String registrationId = "";
  public static Handler handler;
  /**
   * Holds only the most recently scheduled attempt, which is what doRegister and cancelRetry
   * remove.
   */
  public static Runnable pendingRetry;

  public static void register(Context context, String strUsername, String strVoipId,
                              String strRegistrationId, RegistrationCallback callback) {
    scheduleRegister(context, strUsername, strVoipId, strRegistrationId, callback);
  }

  public static void scheduleRegister(final Context context, final String strUsername,
                                      final String strVoipId, final String strRegistrationId,
                                      final RegistrationCallback callback) {
    // The Handler is created lazily with the calling thread's Looper, so the first call must come
    // from a thread that has one.
    if (handler == null) {
      handler = new Handler();
    }
    pendingRetry = new Runnable() {
      public void run() {
        doRegister(context, strUsername, strVoipId, strRegistrationId, true, callback);
      }
    };
    // The attempt runs after 30000 ms (30 s) with retry set to true, so a failure schedules the
    // next attempt.
    handler.postDelayed(pendingRetry, 30000L);
  }

  public static void doRegister(final Context context, final String strUsername,
                                String strVoipId, String strRegistrationId, final boolean retry,
                                final RegistrationCallback callback) {
    // Removing the pending attempt first keeps a direct call from being followed by a scheduled
    // duplicate.
    if (handler != null && pendingRetry != null) {
      handler.removeCallbacks(pendingRetry);
    }
    int isRegistered = isRegistered(context);
    // State 1 means already registered, so nothing is sent; states 0 and 2 both go on to a new
    // request.
    if (isRegistered == 1) {
      return;
    }
    // Mark the registration as in progress.
    setRegistered(context, 2);
    final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
    HashMap<String, String> body = new HashMap<String, String>();
    body.put("username", strUsername);
    body.put("device", "Android");
    String model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    // Avoids doubling the maker name, e.g. MANUFACTURER "Acme" with MODEL "Acme X1" gives "Acme
    // X1" instead of "Acme Acme X1".
    if (android.os.Build.MODEL.startsWith(android.os.Build.MANUFACTURER)) {
      model = android.os.Build.MODEL;
    }
    try {
      // URL-encoding turns spaces into "+"; if UTF-8 were unsupported, the raw text is sent
      // instead.
      String encoded = URLEncoder.encode(model, "UTF-8");
      body.put("model", encoded);
    } catch (UnsupportedEncodingException e) {
      body.put("model", model);
    }

    String version = "";
    String packageName = "";

    // If the package lookup fails, version and bundleId are sent as empty strings.
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = pInfo.versionName;
      packageName = pInfo.packageName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    body.put("version", version);
    body.put("uuid", AppUtils.getAppIdentifier(context));
    // An empty argument keeps the previously stored id; a non-empty one replaces it for this
    // request and later ones.
    if (!strRegistrationId.equals("")) {
      registrationId = strRegistrationId;
    }
    if (!strVoipId.equals("")) {
      voipId = strVoipId;
    }
    body.put("registrationId", registrationId);
    body.put("voipId", voipId);
    body.put("bundleId", packageName);
    body.put("osVersion", "" + Build.VERSION.RELEASE);

    // With no Bluetooth adapter, or a null adapter name, deviceName falls back to the possibly
    // URL-encoded model string.
    BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
    String deviceName = null;
    if (myDevice != null) {
      deviceName = myDevice.getName();
    }
    if (deviceName == null) {
      deviceName = body.get("model");
    }
    body.put("deviceName", deviceName);

    Logger.log(body.toString());
    final RegistrationCallback callbackCopy = callback;
    requestManager.addRequest(
        new ApiRequest(requestManager, ApiRequest.RequestType.DeviceRegister, body, null,
            new ApiRequest.ResponseListener(ApiRequest.RequestType.DeviceRegister) {
              @Override
              public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Storing 1 makes later doRegister calls return early until the state is reset.
                setRegistered(context, 1);
                if (callback != null) {
                  callback.onSuccess();
                }
              }
            }, new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.DeviceRegister,
            new ApiRequest.ErrorListener.InvalidTokenCallback() {
              @Override
              public void onInvalidToken() {
                LocalBroadcastManager localBroadcastManager =
                    LocalBroadcastManager.getInstance(context);
                // An invalid-token error broadcasts the automatic sign-out action locally.
                Intent intent = new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST");
                localBroadcastManager.sendBroadcast(intent);
              }
            }) {
          @Override
          public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // Resetting to 0 keeps a later attempt from being skipped.
            setRegistered(context, 0);
            final NetworkResponse response = error.networkResponse;
            if (callbackCopy != null) {
              callbackCopy.onFailure(error.getMessage());
            }
            // Goes through register, so a retrying attempt repeats every 30 s with the latest
            // stored ids until it succeeds or cancelRetry runs.
            if (retry) {
              register(context, strUsername, voipId, registrationId, callbackCopy);
            }
          }
        }));
  }

  /**
   * The registration state as the main screen shows it (0, 1 or 2, see isRegistered).
   */
  public static int getStatus(Context context) {
    return isRegistered(context);
  }

  /**
   * Returns 0 when nothing is stored; otherwise 1 after success, 2 while a request is out, 0 after
   * failure or cancel.
   */
  public static int isRegistered(Context context) {
    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    return myPrefs.getInt("com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0);
  }

  /**
   * Also resets the state to 0, but a request that was already sent can still change the state
   * when it answers.
   */
  public static void cancelRetry(Context context) {
    if (pendingRetry != null) {
      handler.removeCallbacks(pendingRetry);
    }
    setRegistered(context,0);
  }

  public static void setRegistered(Context context, int isRegistered) {
    setRegistered(context, isRegistered, false);
  }

  /**
   * apply() saves asynchronously; when isRestart is false, the new value is broadcast as an extra
   * under the same preference key.
   */
  public static void setRegistered(Context context, int isRegistered, boolean isRestart) {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putInt("com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", isRegistered).apply();
    if (!isRestart) {
      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
      Intent intent = new Intent("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST");
      intent.putExtra("com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", isRegistered);
      localBroadcastManager.sendBroadcast(intent);
    }
  }

  /**
   * Receives the result of one request; onFailure gets the Volley error message, which may be
   * null.
   */
  public interface RegistrationCallback {
    void onSuccess();

    void onFailure(String error);
  }
}
