/*
 * Runs the base response handling, then reads "success". True calls onSuccess and false calls
 * onError(""). If the field is missing or not a boolean, getBoolean throws a JSONException, and
 * its message goes to onError.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

class InviteSuccessListener(
        private val callback: ConferenceInviter.InviteCallback?,
        private val requestType: InviteRequest.RequestType,
        listenerType: InviteRequest.RequestType
) : InviteRequest.JsonResponseListener(listenerType) {

    override fun onResponse(response: JSONObject) {
        super.onResponse(response)
        try {
            if (response.getBoolean("success")) {
                callback?.onSuccess()
            } else {
                callback?.onError("")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onError(e.message ?: "")
        }
    }
}
