/*
 * Answers connectivity questions about the network that is currently active, and decides whether
 * to warn the user before work that uses mobile or roaming data. Every query goes through
 * getActiveNetworkInfo2 and treats a null or disconnected network as false or as an empty label.
 * Type and subtype then feed the isFastSubtype and getSpeedDescription tables. showDataWarning
 * supplies resources to showDataWarningDialog, which reads stored consent from the default
 * SharedPreferences, shows a dialog only when consent is missing, saves consent on yes, and calls
 * ProceedCallback.onProceed whenever the work may go ahead.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsanor.frsiplibrary.R;

public class NetworkUtils {

    /**
     * Check if there is any connectivity
     *
     * @return is Connected
     */
    public static boolean isConnected(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so that case counts as not
        // connected.
        NetworkInfo info = getActiveNetworkInfo2(context);
        return (info != null && info.isConnected());
    }

    /**
     * Whether the app goes easy on data: the active connection is a mobile one (roaming or not).
     */
    public static boolean isLowDataMode(Context context) {
        // Gives the same result as isMobileConnected: true for any connected TYPE_MOBILE network,
        // roaming or not. Wi-Fi or no connection gives false.
        return isMobileConnected(context);
    }

    public static boolean isFastConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // The speed decision is left to isFastSubtype. For example, connected Wi-Fi is fast, while
        // a connected EDGE mobile network is not.
        return (info != null && info.isConnected() && isFastSubtype(info.getType(), info.getSubtype()));
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // A connected LTE network gives "10+mbps". Wi-Fi, unknown or unlisted subtypes and no
        // connection all give an empty string.
        return (info != null && info.isConnected()) ? getSpeedDescription(info.getType(), info.getSubtype()) : "";
    }

    /**
     * Check if there is any connectivity to a Wifi network
     *
     * @return is Connected
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Checks the type of the active network only, so this is false whenever another network is
        // the active one.
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Check if there is any connectivity to a mobile network
     *
     * @return is Connected
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Check if mobile data is roaming or not
     *
     * @return is connected
     */
    public static boolean isRoamingMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Roaming counts only on a connected mobile network. A roaming flag on any other type is
        // ignored.
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isRoaming());
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // Nothing is cached. Each helper queries the current state again, so two helpers called
        // one after the other can see different networks.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Maps a connection type and mobile subtype to a bandwidth label. Any type other than
     * TYPE_MOBILE, Wi-Fi included, gives "", and so does any subtype without a case. The labels
     * follow the same ranges that isFastSubtype uses; for example, HSPA gives "700-1600kbps" and
     * counts as fast there.
     */
    public static String getSpeedDescription(int type, int subType /* Only apply for TYPE_MOBILE */) {
        String speed = "";
        if (type == ConnectivityManager.TYPE_WIFI) speed = "";
        else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    speed = "50-100kbps";
                    break;   // ~ 50-100 kbps 
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    speed = "14-64kbps";
                    break;   // ~ 14-64 kbps 
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    speed = "50-100kbps";
                    break;   // ~ 50-100 kbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    speed = "400-1000kbps";
                    break;   // ~ 400-1000 kbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    speed = "600-1400kbps";
                    break;   // ~ 600-1400 kbps 
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    speed = "100kbps";
                    break;   // ~ 100 kbps 
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    speed = "2-14mbps";
                    break;   // ~ 2-14 Mbps 
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    speed = "700-1600kbps";
                    break;   // ~ 700-1600 kbps 
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    speed = "1-23mbps";
                    break;   // ~ 1-23 Mbps 
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    speed = "400-7000kbps";
                    break;   // ~ 400-7000 kbps 
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    speed = "1-2mbps";
                    break;     // ~ 1-2 Mbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    speed = "5mbps";
                    break;     // ~ 5 Mbps 
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    speed = "10-20mbps";
                    break;     // ~ 10-20 Mbps 
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    speed = "25kbps";
                    break;     // ~25 kbps 
                case TelephonyManager.NETWORK_TYPE_LTE:
                    speed = "10+mbps";
                    break;     // ~ 10+ Mbps 
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    speed = "";
                    break;
            }
        }

        return speed;
    }

    /**
     * Check if the connection is fast
     *
     * @return is Fast connection
     */
    public static boolean isFastSubtype(int type, int subType) {
        // Wi-Fi is fast. Among mobile subtypes, every listed subtype whose typical range starts at
        // 400 kbps or more is fast: EVDO_0 at 400-1000 kbps is fast, while GPRS at 100 kbps is
        // not. Unknown or unlisted subtypes and all other connection types give false.
        boolean isFast = false;
        if (type == ConnectivityManager.TYPE_WIFI) isFast = true;
        else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    isFast = false;
                    break;   // ~ 50-100 kbps 
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    isFast = false;
                    break;   // ~ 14-64 kbps 
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    isFast = false;
                    break;   // ~ 50-100 kbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    isFast = true;
                    break;   // ~ 400-1000 kbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    isFast = true;
                    break;   // ~ 600-1400 kbps 
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    isFast = false;
                    break;   // ~ 100 kbps 
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    isFast = true;
                    break;   // ~ 2-14 Mbps 
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    isFast = true;
                    break;   // ~ 700-1600 kbps 
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    isFast = true;
                    break;   // ~ 1-23 Mbps 
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    isFast = true;
                    break;   // ~ 400-7000 kbps 
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    isFast = true;
                    break;     // ~ 1-2 Mbps 
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    isFast = true;
                    break;     // ~ 5 Mbps 
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    isFast = true;
                    break;     // ~ 10-20 Mbps 
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    isFast = false;
                    break;     // ~25 kbps 
                case TelephonyManager.NETWORK_TYPE_LTE:
                    isFast = true;
                    break;     // ~ 10+ Mbps
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    isFast = false;
                    break;
            }
        }

        return isFast;
    }

    public static void showDataWarning(Activity activity, final ProceedCallback callback) {
        // The attachment-specific messages and the keys from PreferenceHelper are handed on. The
        // keys are string resource ids whose text becomes the SharedPreferences key in
        // showDataWarningDialog.
        int roamingMsg = R.string.roaming_attachment;
        int dataMsg = R.string.data_attachment;

        int dataPermKey = PreferenceHelper.getMobileDataKey();
        int roamingPermKey = PreferenceHelper.getRoamingDataKey();
        showDataWarningDialog(activity, roamingMsg, dataMsg, roamingPermKey, dataPermKey, callback);
    }

    /**
     * Called once the work may go ahead, either at once or after the user taps yes. Tapping no
     * dismisses the dialog without calling it.
     */
    public interface ProceedCallback {
        void onProceed();
    }

    public static void showDataWarningDialog(final Activity activity, final int roamingMessageRes, final int dataMessageRes,
                                             final int roamingPreferenceRes, final int dataPreferenceRes, final ProceedCallback callback) {

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // The defaults differ: mobile data is allowed unless false is stored, and roaming is
        // refused unless true is stored.
        boolean mobileDataPermission = settings.getBoolean(activity.getString(dataPreferenceRes), true);
        boolean roamingMobileDataPermission = settings.getBoolean(activity.getString(roamingPreferenceRes), false);
        // inflate xml
        LayoutInflater inflater = activity.getLayoutInflater();
        // Reuses the delete-message layout with its checkbox hidden, so only the message text
        // shows.
        View dialoglayout = inflater.inflate(R.layout.dialog_delete_message, null);
        final CheckBox checkBox = (CheckBox) dialoglayout.findViewById(R.id.cbDeleteFile);
        TextView tvMessage = (TextView) dialoglayout.findViewById(R.id.tvDialogMesage);
        checkBox.setText(R.string.enable_in_settings);
        checkBox.setChecked(false);
        checkBox.setVisibility(View.GONE);
        tvMessage.setVisibility(View.VISIBLE);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(dialoglayout);
        // The negative button only dismisses the dialog, so choosing no never reaches the
        // callback.
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        // Roaming is checked first. A roaming connection is also a mobile one, so a roaming user
        // is asked only about roaming and never sees the mobile-data prompt.
        boolean isRoamingConnection = NetworkUtils.isRoamingMobile(activity);
        if (isRoamingConnection) {
            if (!roamingMobileDataPermission) {
                tvMessage.setText(activity.getString(roamingMessageRes));
                alertDialogBuilder.setTitle(R.string.using_roaming_date);

                alertDialogBuilder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor editor = settings.edit();
                                // Accepting roaming stores both permissions as true. The next call
                                // then proceeds without a dialog whether the user is roaming or
                                // not.
                                editor.putBoolean(activity.getString(dataPreferenceRes), true);
                                editor.putBoolean(activity.getString(roamingPreferenceRes), true);
                                editor.apply();
                                // onProceed runs inside the click handler, before the dialog is
                                // dismissed.
                                callback.onProceed();
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.show();
            } else {
                // When no dialog is needed, the callback runs synchronously on the calling thread
                // before this method returns.
                callback.onProceed();
            }
        } else {
            // Reached only when not roaming. Wi-Fi or no connection falls through to proceed
            // directly.
            boolean isMobileDataConnection = NetworkUtils.isMobileConnected(activity);
            if (isMobileDataConnection) {
                if (!mobileDataPermission) {
                    tvMessage.setText(activity.getString(dataMessageRes));
                    alertDialogBuilder.setTitle(R.string.using_mobile_data);

                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences.Editor editor = settings.edit();
                                    // Only the mobile-data permission is saved here; the roaming
                                    // permission keeps its stored value. Example: yes on a
                                    // non-roaming mobile connection, followed by roaming later,
                                    // still shows the roaming dialog.
                                    editor.putBoolean(activity.getString(dataPreferenceRes), true);
                                    editor.apply();
                                    callback.onProceed();
                                    dialog.dismiss();
                                }
                            });
                    alertDialogBuilder.show();
                } else {
                    callback.onProceed();
                }
            } else {
                callback.onProceed();
            }
        }

    }
}
