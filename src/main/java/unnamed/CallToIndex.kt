package unnamed

import androidx.collection.ArrayMap
import org.json.JSONObject

/**
 * The meeting form's call-to choices (the form view), per call type. The server lists them under
 * each type's prefix key, e.g. {"conference":[{"target":"7000","description":"Room 7000"}]}, and the
 * hosts a meeting may be set up for under "hosts", username to name, e.g. {"hosts":{"1001":"Alice"}}.
 */
class CallToIndex(val callTos: ArrayMap<CallType, List<CallTo>>, val hosts: LinkedHashMap<String, String>? = null) {

    val map: Map<CallType, List<CallTo>>
        get() = callTos

    override fun toString(): String = "CallToIndex($callTos)"

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): CallToIndex {
            val callTos = ArrayMap<CallType, List<CallTo>>()
            for (type in CallType.values()) {
                val prefix = type.prefix
                if (prefix.isNullOrEmpty()) continue
                val array = json.optJSONArray(prefix) ?: continue
                val list = mutableListOf<CallTo>()
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    val target = item?.optString("target") ?: array.optString(i)
                    if (target.isNullOrEmpty()) continue
                    val description = item?.optString("description")?.takeIf { it.isNotEmpty() }
                    list.add(CallTo(type, target, description ?: target))
                }
                callTos[type] = list
            }
            val hosts = json.optJSONObject("hosts")?.let { obj ->
                LinkedHashMap<String, String>().apply {
                    for (key in obj.keys()) put(key, obj.optString(key).takeIf { it.isNotEmpty() } ?: key)
                }
            }
            return CallToIndex(callTos, hosts)
        }
    }
}
