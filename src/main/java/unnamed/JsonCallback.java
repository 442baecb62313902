/*
 * Callback that receives a JSON response either as a success or as a failure.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {

    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);
}
