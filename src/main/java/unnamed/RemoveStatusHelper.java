/*
 * Sends a removeMyStatus request carrying the given item's JSON and reports the outcome through
 * RemoveStatusCallback. A response is logged and then onSuccess runs. A request error, or a
 * JSONException while building the payload, goes to onError instead.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveStatusHelper extends BaseRequestHandler {

	public interface RemoveStatusCallback extends RequestCallback {
		public void onSuccess();
	}

	public static void removeStatus(Context context, CallItem statusId, final RemoveStatusCallback callback) {

		try {
			getHandler(context).sendRequest("removeMyStatus", statusId.toJson(), new ApiClient.ApiResponseListener() {
				@Override
				public void onResponse(JSONObject response) {
					Logger.log(response.toString());
					callback.onSuccess();
				}

				@Override
				public void onError(String error) {
					callback.onError(error);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(e.getMessage());
		}

	}
	
}
