package unnamed

import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * Sends one virtual meeting request and resumes the continuation with what response_lis makes
 * of the answer, or with the failure (VMNetworkException for a server error). logResponse writes
 * the raw answer to the log.
 */
fun <T> VirtualMeetingRequest(
    queue: ImageRequestManager,
    method: Int,
    url: String,
    continuation: Continuation<T>,
    params: Map<String, String>? = null,
    logResponse: Boolean = false,
    response_lis: (JSONObject) -> T
): VirtualMeetingRequest {
    val callback = VirtualMeetingRequest.ParsingResponseCallback<T>(continuation) { response ->
        if (logResponse) Logger.debug("VirtualMeetingRequest $url response:$response")
        response_lis(response)
    }
    return VirtualMeetingRequest(queue, method, url, params, callback).also { it.enqueue() }
}

/** The endpoint's own method and unfilled URL, with no parameters. */
fun <T> VirtualMeetingRequest(
    queue: ImageRequestManager,
    endpoint: VirtualMeetingEndpoint,
    continuation: Continuation<T>,
    response_lis: (JSONObject) -> T
): VirtualMeetingRequest =
    VirtualMeetingRequest(queue, endpoint.methodType, endpoint.urlTemplate, continuation, null, false, response_lis)

/** Puts the value only when there is one. */
fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, value: V?) {
    if (value != null) put(key, value)
}

/** Writes the text to the debug log. */
fun String.xLogD() {
    Logger.debug(this)
}
