package unnamed;

import android.content.Context;

import com.welsanor.call.R;

/**
 * Keeps the voicemail count of the signed-in SIP account. The count arrives either in a
 * message-summary NOTIFY from the SIP server or from the REST server after a call to the
 * voicemail number; each new count is handed to the caller.
 */
public final class VoicemailHelper {
    public static final VoicemailHelper instance = new VoicemailHelper();

    public interface CountCallback {
        void onCount(int count);
    }

    public String getVoicemailNumber() {
        return CallManager.appContext == null ? ""
                : CallManager.appContext.getString(R.string.voicemail_number);
    }

    /**
     * Asks the REST server for the count; nothing is reported when the request fails.
     */
    public void fetchVoicemailCount(final Context context, final CountCallback callback) {
        VoicemailCounter.companion.requestCount(context, new VoicemailCounter.Callback() {
            @Override
            public void onCountReceived(int count) {
                updateVoicemailCount(context, count, callback);
            }

            @Override
            public void onFailure() {
                Logger.warn("voicemail count request failed");
            }
        });
    }

    /**
     * Stores a new count for the signed-in account, tells the app's screens (the dialer's badge) and hands it on.
     */
    public void updateVoicemailCount(Context context, int count, CountCallback callback) {
        AppUtils.setVoicemailCount(context, ProfileStore.getSipUri(context), count);
        ApplicationStateMonitor.BroadcastActions.send(context, null);
        if (callback != null) {
            callback.onCount(count);
        }
    }
}
