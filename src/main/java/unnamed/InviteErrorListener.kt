/*
 * Runs the base error handling first, then passes the Volley error's message to the optional
 * callback. A null message is sent as an empty string.
 */
package unnamed

import android.content.Context
import com.android.volley.VolleyError

class InviteErrorListener(
        private val callback: ConferenceInviter.InviteCallback?,
        context: Context,
        requestQueue: ImageRequestManager,
        private val requestType: InviteRequest.RequestType,
        listenerContext: Context,
        listenerQueue: ImageRequestManager,
        listenerType: InviteRequest.RequestType
) : InviteRequest.ErrorResponseListener(listenerContext, listenerQueue, listenerType) {

    override fun onErrorResponse(error: VolleyError) {
        super.onErrorResponse(error)
        callback?.onError(error.message ?: "")
    }
}
