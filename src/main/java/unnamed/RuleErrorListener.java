/*
 * Handles a failed rules request. The base class handles the error first, then the callback, if
 * present, gets a flag that is true only for HTTP 403, along with a message. The context, queue
 * and action given to the base class come from the last three constructor arguments.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

public final class RuleErrorListener extends SettingsRequest.AutoSignOutRequest {
    public final CallRuleLoader.RuleCallback ruleCallback;
    public final SettingsRequest.SettingsAction settingsAction;

    public RuleErrorListener(CallRuleLoader.RuleCallback ruleCallback, Context context, ImageRequestManager imageRequestManager, SettingsRequest.SettingsAction settingsAction,
            Context listenerContext, ImageRequestManager listenerRequestManager, SettingsRequest.SettingsAction listenerAction) {
        super(listenerContext, listenerRequestManager, listenerAction);
        this.ruleCallback = ruleCallback;
        this.settingsAction = settingsAction;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        final boolean forbidden;
        NetworkResponse networkResponse;
        // forbidden is true only for 403. A null error, or a null volleyError.networkResponse, counts as 0.
        if ((volleyError != null && (networkResponse = volleyError.networkResponse) != null ? networkResponse.statusCode : 0) == 403) {
            forbidden = true;
        } else {
            forbidden = false;
        }
        CallRuleLoader.RuleCallback callback = this.ruleCallback;
        if (callback != null) {
            String message;
            // A null error gives the message "null"; an error with no message gives its toString.
            if ((volleyError == null) || (message = volleyError.getMessage()) == null) {
                message = String.valueOf(volleyError);
            }
            callback.onRulesError(forbidden, message);
        }
    }
}
