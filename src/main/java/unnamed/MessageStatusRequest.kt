/*
 * Requests per-message delivery and read statuses from the server and stores them through
 * MessageStatusHelper. fetchSingleChatStatus and fetchGroupChatStatus build request parameters and
 * call requestMessageStatus. Its response listener parses the JSON, writes each user's status,
 * closes the database and reports to the typed callback. applyTimestamps fills a map from each
 * user to a three-slot array of sent, delivered and read timestamps, which the parsers turn into
 * MsgStatus records. parseMessageStatuses handles batches of single and group messages and
 * notifies listeners once at the end.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

object MessageStatusRequest {

    interface StatusCallback {
        fun onFailure(errorMsg: String)
    }

    interface SingleChatMsgStatusCallback : StatusCallback {
        fun onStatus(status: MessageStatusHelper.Companion.MsgStatus?, statuses: List<MessageStatusHelper.Companion.MsgStatus>?)
    }

    interface GroupChatMsgStatusCallback : StatusCallback {
        fun onStatuses(statuses: List<MessageStatusHelper.Companion.MsgStatus>?)
    }

    @JvmStatic
    @JvmOverloads
    fun fetchGroupChatStatus(
        context: Context,
        groupId: String,
        msgId: String,
        callback: GroupChatMsgStatusCallback,
        username: String = ProfileStore.getUsername(context)
    ) {
        requestMessageStatus(context, MessageStatusHelper.ChatType.GROUP_CHAT, mapOf(
            "messageId" to msgId,
            "group_id" to groupId
        ), mapOf(
            "me" to username
        ), null, callback)
    }

    /**
     * The user goes in the request parameters, and msgId is passed through because the single-chat
     * response is stored under it.
     */
    @JvmStatic
    @JvmOverloads
    fun fetchSingleChatStatus(
        context: Context,
        msgId: String,
        callback: SingleChatMsgStatusCallback,
        username: String = ProfileStore.getUsername(context)
    ) {
        requestMessageStatus(context, MessageStatusHelper.ChatType.SINGLE_CHAT, mapOf(
            "user" to username,
            "messageId" to msgId
        ), null, msgId, callback)
    }

    /**
     * Sends a GetSingleMessagesState or GetGroupMessagesState request through the messaging
     * session's request manager. msgId is used only for single chats.
     */
    fun requestMessageStatus(
        context: Context,
        chatType: MessageStatusHelper.ChatType,
        requestParams: Map<String, String>,
        adminParams: Map<String, String>?,
        msgId: String?,
        callback: StatusCallback
    ) {
        val session = MessagingManager.getInstance()
        val xmppHelper = session.requestManager
        val requestType: ServerRequest.RequestType = when (chatType) {
            MessageStatusHelper.ChatType.SINGLE_CHAT -> ServerRequest.RequestType.GetSingleMessagesState
            MessageStatusHelper.ChatType.GROUP_CHAT -> ServerRequest.RequestType.GetGroupMessagesState
        }
        xmppHelper.addRequest(ServerRequest(xmppHelper,
            requestType,
            adminParams,
            requestParams,
            object : ServerRequest.JsonResponseListener(requestType) {
                override fun onResponse(response: JSONObject?) {
                    super.onResponse(response)
                    // Every failure reaches callback.onFailure: a null body, a false or missing
                    // "success", a parse returning null, or more than one status for a single
                    // chat.
                    if (response == null) {
                        Logger.warn("getStatusForMessage with null response")
                        callback.onFailure("getStatusForMessage with null response")
                        return
                    }
                    val isSuccess: Boolean = response.optBoolean("success", false)
                    if (!isSuccess) {
                        Logger.warn("getStatusForMessage is false")
                        callback.onFailure("getStatusForMessage is false")
                        return
                    }
                    val msgStatusDb = MessageStatusHelper.getInstance(context)
                    val database = msgStatusDb.writableDatabase
                    // A fresh map is created per response, so timestamps from earlier requests
                    // never mix in.
                    val launchesMap = HashMap<String, LongArray>()
                    val msgStatus: ArrayList<MessageStatusHelper.Companion.MsgStatus>? = when (chatType) {
                        // checkNotNull throws IllegalStateException if a single-chat request
                        // arrives without msgId; fetchSingleChatStatus always passes one.
                        MessageStatusHelper.ChatType.SINGLE_CHAT -> parseSingleChatMessage(checkNotNull(msgId), response, launchesMap, msgStatusDb, database)
                        MessageStatusHelper.ChatType.GROUP_CHAT -> parseGroupChatMessage(response, launchesMap, msgStatusDb, database)
                    }
                    val error: String? = when {
                        msgStatus == null -> "returned error is null"
                        (chatType == MessageStatusHelper.ChatType.SINGLE_CHAT &&
                                msgStatus.size > 1) ->
                            "returned more than one status for single chat msgStatus: ${msgStatus.size}"
                        else -> null
                    }
                    // Closed before the callbacks run, whatever the outcome of parsing.
                    database.close()
                    if (error == null) {
                        when (chatType) {
                            // The callback's type must match chatType; a group callback on a
                            // single chat would throw ClassCastException here.
                            MessageStatusHelper.ChatType.SINGLE_CHAT -> (callback as SingleChatMsgStatusCallback).onStatus(msgStatus?.firstOrNull(), msgStatus)
                            MessageStatusHelper.ChatType.GROUP_CHAT -> (callback as GroupChatMsgStatusCallback).onStatuses(msgStatus)
                        }
                    } else {
                        callback.onFailure(error)
                    }
                }
            },
            object : ServerRequest.ErrorListener(context, requestType) {
                override fun onErrorResponse(error: VolleyError?) {
                    super.onErrorResponse(error)
                    error?.printStackTrace()
                    // An error without a message is reported as an empty string.
                    callback.onFailure(error?.message ?: "")
                }
            }
        ))
    }

    /**
     * Parses the JSON for getting messages status in a single chat.
     * @param json the JSON to parse, must have a key "message".
     * @return the parsed statuses, or null if the message could not be parsed
     */
    private fun parseSingleChatMessage(msgId: String, json: JSONObject?,
                               launchesMap: HashMap<String, LongArray>,
                               msgStatusDB: MessageStatusHelper,
                               database: SQLiteDatabase?): ArrayList<MessageStatusHelper.Companion.MsgStatus>? {
        val message = json?.optJSONObject("message")
        return if (message != null) {
            parseMessageJson2(MessageStatusHelper.ChatType.SINGLE_CHAT, msgId, message, launchesMap, msgStatusDB, database)
        } else {
            Logger.warn("parseSingleChatMessage unable to get message json")
            null
        }
    }

    /**
     * Parses an individual message status JSON.
     * @param messageStatusDB the message status database of this message.
     * @param databaseParam the database instance, this function will create an instance if this value is null.
     * @return the saved statuses, or null if the json or the msgId is missing
     */
    fun parseMessageJson2(chatType: MessageStatusHelper.ChatType, msgId: String?,
                                 messageJson: JSONObject?,
                                 launchesMap: HashMap<String, LongArray>,
                                 messageStatusDB: MessageStatusHelper,
                                 databaseParam: SQLiteDatabase?): ArrayList<MessageStatusHelper.Companion.MsgStatus>? {
        Logger.debug("parseMessageJson() = $messageJson")
        // Only a database this method opened itself is closed at the end; a passed-in one stays
        // open for the caller.
        val shouldClose = databaseParam == null
        val database = databaseParam ?: messageStatusDB.writableDatabase
        if (messageJson == null) {
            Logger.warn("parseMessageJson json is null")
            return null
        }

        if (msgId.isNullOrEmpty()) {
            Logger.warn("parseMessageJson msgId.isNullOrEmpty:$msgId")
            return null
        }

        val msgStatusResult = ArrayList<MessageStatusHelper.Companion.MsgStatus>()

        val receivers = messageJson.optJSONObject("receivedAt")
        val viewers = messageJson.optJSONObject("readAt")

        applyTimestamps(launchesMap, receivers, MessageStatusHelper.DeliveryState.DELIVERED)
        applyTimestamps(launchesMap, viewers, MessageStatusHelper.DeliveryState.READ)

        // Writes one status per user found in either receivedAt or readAt.
        for (mentionee in launchesMap.keys) {
            val times = launchesMap[mentionee]!!
            if (times.size < 3) {
                Logger.warn("parseMessageJson times.length < 3:%d", times.size)
                break
            }
            // A slot still at -1 (user absent from that JSON object) becomes
            // MessageStatusHelper.getUnsetLong(); a 0 from a missing or non-numeric value is
            // stored as 0.
            msgStatusResult.add(messageStatusDB.getStatus(chatType, msgId, mentionee, true, database,
                    times[0].timestampOrDefault(), times[1].timestampOrDefault(), times[2].timestampOrDefault(), false))
            Logger.debug("msgId $msgId saved status")
        }

        if (chatType == MessageStatusHelper.ChatType.SINGLE_CHAT && msgStatusResult.size > 1) {
            Logger.warn("parseMessageJson for single chat, result size > 1:${msgStatusResult.size}")
        }
        if (shouldClose) database.close()
        return msgStatusResult
    }

    fun Long.timestampOrDefault(): Long? = if (this == -1L) MessageStatusHelper.getUnsetLong() else this
    /**
     * Both -1 (never reported) and 0 (missing or non-numeric) become null, so parseTimestamps
     * passes only positive timestamps, unlike parseMessageJson2.
     */
    private fun Long.nullIfNotPositive(): Long? = if (this <= 0L) null else this

    /**
     * Parse the incoming json from the server and put the status of messages in the local database.
     * @param messageStatusDB local database to put incoming status.
     * @return always true; this does not mean all statuses were marked successfully.
     */
    fun parseMessageStatuses(singles: JSONArray?, groups: JSONArray?, messageStatusDB: MessageStatusHelper): Boolean {
        // One database and one map serve all messages; parseTimestamps clears the map for each
        // message.
        val database = messageStatusDB.writableDatabase
        val launchesMap = HashMap<String, LongArray>()
        val singlesLength = singles?.length() ?: 0
        val groupsLength = groups?.length() ?: 0

        Logger.info("parseMessageStatus started, for single messages:%d, group:%d", singlesLength, groupsLength)
        if (singles != null && singles.length() > 0) {
            for (index: Int in 0 until singles.length()) {
                val json = singles.optJSONObject(index)
                parseTimestamps(MessageStatusHelper.ChatType.SINGLE_CHAT, json, launchesMap, messageStatusDB, database)
            }
        }

        if (groups != null && groups.length() > 0) {
            for (index: Int in 0 until groups.length()) {
                val json = groups.optJSONObject(index)
                parseTimestamps(MessageStatusHelper.ChatType.GROUP_CHAT, json, launchesMap, messageStatusDB, database)
            }
        }
        // Listeners are notified once, after every message is processed, not once per message.
        messageStatusDB.notifyListeners()

        Logger.info("parseMessageStatus finished")
        return true
    }

    private fun parseGroupChatMessage(json: JSONObject?, launchesMap: HashMap<String, LongArray>, msgStatusDB: MessageStatusHelper, database: SQLiteDatabase?): ArrayList<MessageStatusHelper.Companion.MsgStatus>? {
        // The block's receiver `this` is the database that runInTransaction supplies, with
        // msgStatusDB.writableDatabase given as inStart. It is handed to parseMessageJson2, so
        // that call does not close it.
        return runInTransaction(database, inStart = { msgStatusDB.writableDatabase }) { _ ->
            val jsonMessage = json?.optJSONObject("message")
            if (jsonMessage != null) {
                // A missing "msgId" makes optString return an empty string, which
                // parseMessageJson2 rejects by returning null.
                parseMessageJson2(MessageStatusHelper.ChatType.GROUP_CHAT, jsonMessage.optString("msgId"), jsonMessage, launchesMap, msgStatusDB, this)
            } else {
                Logger.warn("parseSingleChatMessage unable to get message json")
                null
            }
        }
    }

    /**
     * Parses the timestamps of a message json and updates the message status records.
     */
    fun parseTimestamps(chatType: MessageStatusHelper.ChatType, messageJson: JSONObject?, launchesMap: HashMap<String, LongArray>, msgStatusDB: MessageStatusHelper, database: SQLiteDatabase?): List<MessageStatusHelper.Companion.MsgStatus> {
        if (messageJson == null) return emptyList()
        return runInTransaction(database, inStart = { msgStatusDB.writableDatabase }) { _ ->
            launchesMap.clear()
            val msgStatusResult = arrayListOf<MessageStatusHelper.Companion.MsgStatus>()
            val msgId = messageJson.optString("msgId") ?: return@runInTransaction emptyList()

            val receivers = messageJson.optJSONObject("receivedAt")
            val viewers = messageJson.optJSONObject("readAt")
            applyTimestamps(launchesMap, receivers, MessageStatusHelper.DeliveryState.DELIVERED)
            applyTimestamps(launchesMap, viewers, MessageStatusHelper.DeliveryState.READ)
            for (mentionee in launchesMap.keys) {
                val times = launchesMap[mentionee]!!
                if (times.size < 3) {
                    Logger.warn("parseTimeStamps times.length < 3:%d", times.size)
                    break
                }
                val status = msgStatusDB.getStatus(chatType, msgId, mentionee, true, this,
                        times[0].nullIfNotPositive(), times[1].nullIfNotPositive(), times[2].nullIfNotPositive(), true)
                msgStatusResult.add(status)
            }
            msgStatusResult
        }
    }

    /**
     * Stores the timestamp of each user in [json] into [results], in the slot of the status flag.
     * @param results where to put the statuses.
     * @param json the list of users and their timestamps.
     * @param statusFlag the status whose timestamps are given.
     */
    private fun applyTimestamps(results: HashMap<String, LongArray>, json: JSONObject?, statusFlag: MessageStatusHelper.DeliveryState) {
        // A missing receivedAt or readAt object leaves the map unchanged.
        if (json == null) return
        val timeStampsJson = json
        val mentionees = timeStampsJson.keys()
        while (mentionees.hasNext()) {
            val mentionee = mentionees.next() as String
            // optLong gives 0 for a missing or non-numeric value, and the result is multiplied by
            // 1000: 1500 becomes 1500000, and 0 stays 0.
            val time = timeStampsJson.optLong(mentionee, 0) * 1000
            var times = results[mentionee]
            if (times == null) {
                // New users start with all three slots at -1, so a user seen only in readAt keeps
                // -1 in slots 0 and 1.
                times = LongArray(3, { _ -> -1 })
                results[mentionee] = times
            }
            // SENT, DELIVERED and READ fill slots 0, 1 and 2, and any other state is ignored. The
            // callers here pass only DELIVERED and READ, so slot 0 stays -1.
            when (statusFlag) {
                MessageStatusHelper.DeliveryState.SENT -> times[0] = time
                MessageStatusHelper.DeliveryState.DELIVERED -> times[1] = time
                MessageStatusHelper.DeliveryState.READ -> times[2] = time
                else -> Unit
            }
        }
    }
}
