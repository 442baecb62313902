/*
 * Parses a successful GetSchedule response and passes the entries and the current mode to a
 * ParseCallback. The response shape is chosen by flags: call_forward first, then simplemode, then
 * the full timeline. Each branch leaves currentMode set, so the mode read afterwards matches the
 * branch. Exceptions thrown while parsing leave onResponse unchecked.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public final class ScheduleResponseListener extends SettingsRequest.SettingsResponseListener {
    public final ScheduleParser.ParseCallback callback;
    public final SettingsRequest.SettingsAction requestAction;

    public ScheduleResponseListener(ScheduleParser.ParseCallback parseCallback, SettingsRequest.SettingsAction settingsAction, SettingsRequest.SettingsAction superAction) {
        super(superAction);
        this.callback = parseCallback;
        this.requestAction = settingsAction;
    }

    @Override
    public void onResponse(JSONObject response) {
        ScheduleParser scheduleParser;
        try {
            super.onResponse(response);
            ArrayList items;
            // If both flags are true, call_forward wins. This branch sets the mode to
            // secondaryMode (2) and yields one entry.
            if (response.has("call_forward") && response.getBoolean("call_forward")) {
                scheduleParser = ScheduleParser.INSTANCE;
                int secondaryMode = scheduleParser.getSecondaryMode();
                scheduleParser.setCurrentMode(secondaryMode);
                items = CollectionsKt.arrayListOf(new Account2[]{scheduleParser.parseEntry(response)});
            } else if (response.has("simplemode") && response.getBoolean("simplemode")) {
                scheduleParser = ScheduleParser.INSTANCE;
                int overrideMode = scheduleParser.getOverrideMode();
                scheduleParser.setCurrentMode(overrideMode);
                JSONArray jsonArray = response.getJSONArray("timeline");
                Account2 account = scheduleParser.parseStatusArray(jsonArray);
                items = CollectionsKt.arrayListOf(new Account2[]{account});
            } else {
                // parseTimeline sets currentMode itself, to 0 or 99.
                items = ScheduleParser.INSTANCE.parseTimeline(response);
            }

            ScheduleParser.ParseCallback callback = this.callback;
            if (callback != null) {
                callback.onSuccess(items, ScheduleParser.INSTANCE.getCurrentMode());
            }

        } catch (Throwable throwable) {
            // Any throwable, JSONException included, is rethrown as it is, and callback.onError is
            // not called for it.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so no check happens at run time and the
        // original throwable propagates unchanged. The RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
