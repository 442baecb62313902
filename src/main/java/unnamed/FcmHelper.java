package unnamed;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import timber.log.Timber;

/**
 * helper for FCM.
 */

public final class FcmHelper {

    /**
     * One shared instance holds all the logic; every static method below only forwards to it.
     */
    public static final FcmTokenManager Companion = new FcmTokenManager();

    /**
     * Every store, read and clear uses the current value of this field, so reassigning it leaves a
     * token saved under the old key unreadable and uncleared.
     */
    public static String tokenKey = "con.welsanor.frsiplibrary.fcm.FirebaseHelper.TOKEN_KEY";

    /**
     * listener for fetching token.
     */
    public interface FcmTokenCallback {
        void onSuccess(String token);
        void onFailure();
    }

    /**
     * key under which the FCM token is stored.
     */
    public static final String getTokenKey() {
        return tokenKey;
    }

    /**
     * enable FCM.
     */
    public static final void enableFcm() {
        Companion.enableFcm();
    }

    /**
     * disable FCM and clear locally stored token.
     *
     * @param context application context
     */
    public static final void disableFcm(Context context) {
        Companion.disableFcm(context);
    }

    /**
     * check if the app has a valid FCM token.
     *
     * @param context application context
     */
    public static final boolean isFcmEnabled(Context context) {
        return Companion.hasValidToken(context);
    }

    /**
     * fetch a new FCM token.
     *
     * @param context      application context
     * @param sendToServer whether the token will also be sent to the server.
     * @param callback     listener for getting the result.
     */
    public static final void fetchToken(Context context, boolean sendToServer, FcmTokenCallback callback) {
        Companion.fetchToken(context, sendToServer, callback);
    }

    /**
     * get a previously saved FCM token.
     *
     * @param context application context
     * @return locally stored FCM token or empty String
     */
    public static final String getStoredToken(Context context) {
        return Companion.getStoredToken(context);
    }

    /**
     * check if the device supports Google Play Services.
     *
     * @param context application context
     * @return the device supports Google Play Services
     */
    public static final boolean isPlayServicesAvailable(Context context) {
        return Companion.isPlayServicesAvailable(context);
    }

    /**
     * helper class for obtaining FCM token.
     */
    public static final class FcmTokenManager {

        /**
         * Returns at once; the result arrives later in TokenFetchListener, which stores the token
         * and then calls back. The callback may be null.
         */
        public final void fetchToken(final Context context, final boolean sendToServer,
                                     final FcmTokenCallback callback) {
            Timber.d("fetching FCM token", new Object[0]);

            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();

            Task<InstanceIdResult> instanceTask = instance.getInstanceId();

            instanceTask.addOnCompleteListener(new TokenFetchListener(context, sendToServer, callback));
        }
        public final void sendTokenToServer(Context context) {
            Timber.d("sending token to server.", new Object[0]);
            // Sends the token already stored, so this must run after storeToken; with nothing
            // stored it sends an empty string.
            DeviceRegistrar.doRegister(context, ProfileStore.getUsername(context), "",
                    getStoredToken(context), true, null);
        }



        public final String getStoredToken(Context context) {

            SharedPreferences preferences = getPreferences(context);

            // Yields "" when no token is stored, so callers test the length rather than null.
            String token = String.valueOf(preferences.getString(tokenKey, ""));

            return token;
        }

        public final boolean isPlayServicesAvailable(Context context) {

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result;

            // The second argument is passed as given and is not explained here.
            result = googleAPI.isGooglePlayServicesAvailable(context, 1000000);

            // 0 means Google Play Services are available
            if (result != 0) {
                Timber.e("This device is not supported.");
                // This lookup only feeds the log line; the method returns false either way.
                try {
                    String playServicesPackage = "com.google.android.gms";

                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(playServicesPackage, 0);
                    Timber.d("GP service apk version is " + packageInfo.versionCode, new Object[0]);
                } catch (PackageManager.NameNotFoundException e) {
                    Timber.d("No GP service found", new Object[0]);
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }

        public final SharedPreferences getPreferences(Context context) {
            // The file is named after this class's simple name, so renaming the class moves the
            // file and loses stored tokens.
            SharedPreferences preferences = context.getSharedPreferences(FcmHelper.class.getSimpleName(),
                    Context.MODE_PRIVATE);

            return preferences;
        }

        public final void storeToken(Context context, String token) {

            SharedPreferences preferences = getPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(tokenKey, token);
            // apply writes to disk in the background, but later reads in this process already see
            // the new value.
            editor.apply();

            Timber.d("FCM token stored.", new Object[0]);
        }

        public final void clearToken(Context context) {

            SharedPreferences preferences = getPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(tokenKey);
            editor.apply();

            Timber.d("FCM token cleared", new Object[0]);
        }

        public final void enableFcm() {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.setAutoInitEnabled(true);

            Timber.d("FCM enabled", new Object[0]);
        }

        /**
         * Order matters: auto-init is turned off before the token is cleared, so isFcmEnabled
         * reports false immediately afterwards.
         */
        public final void disableFcm(Context context) {

            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.setAutoInitEnabled(false);

            clearToken(context);

            Timber.d("FCM disabled", new Object[0]);

            // delete the instance ID on a separate thread
            new Thread(DeleteInstanceIdTask.instance, "disableFCM").start();
        }

        /**
         * "Valid" means Play Services are available and a non-empty token is stored; the token is
         * not checked with the server.
         */
        public final boolean hasValidToken(Context context) {

            if (isPlayServicesAvailable(context)) {
                String token = getStoredToken(context);
                return (token.length() == 0 ? false : true);
            }
            return false;
        }
    }
}
