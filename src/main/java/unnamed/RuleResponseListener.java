/*
 * Handles a successful rules response. The base class runs first; then statuses from
 * "numberStatusList" and time slots from "viewableTimeSlots" are parsed, and the callback, if
 * present, gets both along with the "id" of "userNumber". Parsing happens even without a callback.
 * Any exception, such as one for a missing key, is rethrown unchanged, so the callback is not
 * called.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleResponseListener extends SettingsRequest.SettingsResponseListener {
    public final CallRuleLoader.RuleCallback ruleCallback;
    public final SettingsRequest.SettingsAction settingsAction;

    public RuleResponseListener(CallRuleLoader.RuleCallback ruleCallback, SettingsRequest.SettingsAction settingsAction, SettingsRequest.SettingsAction listenerAction) {
        super(listenerAction);
        this.ruleCallback = ruleCallback;
        this.settingsAction = settingsAction;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);
            CallRuleLoader loader = CallRuleLoader.INSTANCE;
            JSONArray statusArray = response.getJSONArray("numberStatusList");
            // Must come before the time slots, because parseTimeSlots looks up each slot's status
            // in this map.
            HashMap statuses = CallRuleLoader.accessParseStatuses(loader, statusArray);
            CallRuleLoader loader2 = CallRuleLoader.INSTANCE;
            JSONArray slotArray = response.getJSONArray("viewableTimeSlots");
            HashMap timeSlots = CallRuleLoader.accessParseTimeSlots(loader2, slotArray, statuses);
            CallRuleLoader.RuleCallback callback = ruleCallback;
            if (callback != null) {
                CallRuleLoader loader3 = CallRuleLoader.INSTANCE;
                JSONObject userNumber = response.getJSONObject("userNumber");
                // "userNumber" is read only when a callback exists, so a missing key fails only in
                // that case.
                callback.onRulesLoaded(statuses, timeSlots, CallRuleLoader.accessGetId(loader3, userNumber));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
