/*
 * Shared helper for network requests. It owns a Volley queue and a bitmap cache, and reads and
 * writes the app token and a per-account profile address in default shared preferences.
 * BitmapRequester and ImageRequest call back into it for the context, token and user agent. The
 * instance from getInstance() keeps the context it was first created with.
 */
package unnamed;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.collection.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import timber.log.Timber;

public class ImageRequestManager {

    public static ImageRequestManager instance;

    public Context context;
    public RequestQueue requestQueue;
    public LruCache<String, Bitmap> imageCache;
    public String appVersion;

    public ImageRequestManager(Context context) {
        this.context = context;
        try {
            // versionName stays null if the package lookup fails, and getAppVersion() then returns
            // null.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        VolleyLog.DEBUG = false;
        // The application context is used so the queue does not hold on to the caller's context.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // sizeOf is not overridden, so the limit of 20 counts entries and up to 20 bitmaps are
        // kept.
        imageCache = new LruCache<String, Bitmap>(20);
        new BitmapRequester(this, requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return imageCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                imageCache.put(url, bitmap);
            }
        }, context);
    }

    public static ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns an empty string when no token has been saved or after clearToken().
     */
    public String getToken() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.welsanor.messaging.messaging.pref.token", "");
    }

    /**
     * The address requests go to; empty while no account is set up.
     */
    public String getServerUrl() {
        return getProfileAddress(context);
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Builds "manufacturer model; Android release; frSIP-Mobile version; username". If the package
     * lookup fails, the version slot reads "null".
     */
    public static String getUserAgent(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = packageInfo != null ? packageInfo.versionName : null;
        String username = ProfileStore.getUsername(context);
        return manufacturer + " " + model + "; Android " + androidVersion + "; frSIP-Mobile " +
                appVersion + "; " + username;
    }

    /**
     * Logs the request body with each "&" turned into a new line, so a=1&b=2 logs as two lines. An
     * AuthFailureError from getBody() is printed and the request is still queued.
     */
    public <T> void addRequest(Request<T> request) {
        try {
            if (request.getBody() != null) {
                Timber.d("Params:\n" + new String(request.getBody()).replace("&", "\n"), new Object[0]);
            } else {
                Timber.d("Params: none", new Object[0]);
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        requestQueue.add(request);
    }

    /**
     * Stores an empty string rather than removing the key; getToken() returns an empty string in
     * either case.
     */
    public void clearToken() {
        saveToken("");
    }

    public void saveToken(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.welsanor.messaging.messaging.pref.token", token);
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply();
    }

    public static void saveProfileAddress(Context context, String address) {
        // Because the read falls back to ProfileStore.getAddress(), saving that same default
        // address returns early and leaves the key unset.
        if (getProfileAddress(context).equals(address)) {
            // No need to save the profile address.
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The key ends with the current SIP URI, so each account keeps its own address.
        editor.putString("com.welsanor.frsiplibrary.network.PREF_PROFILE_ADDRESS:" + ProfileStore.getSipUri(context),
                address);
        editor.apply();
    }

    /**
     * Falls back to ProfileStore.getAddress() when no address is stored for the current SIP URI.
     */
    public static String getProfileAddress(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("com.welsanor.frsiplibrary.network.PREF_PROFILE_ADDRESS:" +
                ProfileStore.getSipUri(context), ProfileStore.getAddress(context));
    }

    public void cancelAll() {
        // The filter accepts every request, so everything queued or in flight is cancelled.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

}
