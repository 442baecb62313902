package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches message read and delivery statuses from the server and stores them in the local status
 * database.
 */
object MessageStatusRequest {

    interface StatusCallback {
        fun onFailure(errorMsg: String)
    }

    interface SingleChatMsgStatusCallback : StatusCallback {
        fun onStatus(status: MessageStatusRecord.MessageStatusItem?, statuses: List<MessageStatusRecord.MessageStatusItem>?)
    }

    interface GroupChatMsgStatusCallback : StatusCallback {
        fun onStatuses(statuses: List<MessageStatusRecord.MessageStatusItem>?)
    }

    @JvmStatic
    @JvmOverloads
    fun fetchGroupChatStatus(
        context: Context,
        groupId: String,
        msgId: String,
        callback: GroupChatMsgStatusCallback,
        username: String = Profile.getUsername(context)
    ) {
        // Group requests pass a null msgId because the id is read back from the response's "msgId"
        // field.
        requestMessageStatus(context, MessageChatType.GROUP_CHAT, mapOf(
            "messageId" to msgId,
            "group_id" to groupId
        ), mapOf(
            "me" to username
        ), null, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun fetchSingleChatStatus(
        context: Context,
        msgId: String,
        callback: SingleChatMsgStatusCallback,
        username: String = Profile.getUsername(context)
    ) {
        // The msgId is passed separately because single chat parsing needs it and checks it is not
        // null.
        requestMessageStatus(context, MessageChatType.SINGLE_CHAT, mapOf(
            "user" to username,
            "messageId" to msgId
        ), null, msgId, callback)
    }

    /**
     * The callback type must match chatType: SingleChatMsgStatusCallback for SINGLE_CHAT and
     * GroupChatMsgStatusCallback for GROUP_CHAT, or the cast on success throws ClassCastException.
     * For SINGLE_CHAT, msgId must not be null.
     */
    fun requestMessageStatus(
        context: Context,
        chatType: MessageChatType,
        requestParams: Map<String, String>,
        adminParams: Map<String, String>?,
        msgId: String?,
        callback: StatusCallback
    ) {
        val session = Messaging.getInstance()
        val xmppHelper = session.xmppHelper
        val requestType: ApiRequestType = when (chatType) {
            MessageChatType.SINGLE_CHAT -> ApiRequestType.GetSingleMessagesState
            MessageChatType.GROUP_CHAT -> ApiRequestType.GetGroupMessagesState
        }
        xmppHelper.addRequest(ApiRequest2(xmppHelper,
            requestType,
            adminParams,
            requestParams,
            object : ApiResponseListener(requestType) {
                override fun onResponse(response: JSONObject?) {
                    super.onResponse(response)
                    if (response == null) {
                        Logger.warn("getStatusForMessage with null response")
                        callback.onFailure("getStatusForMessage with null response")
                        return
                    }
                    // A response without a "success" key is treated as a failure.
                    val isSuccess: Boolean = response.optBoolean("success", false)
                    if (!isSuccess) {
                        Logger.warn("getStatusForMessage is false")
                        callback.onFailure("getStatusForMessage is false")
                        return
                    }
                    val msgStatusDb = MessageStatusDatabase.getInstance(context)
                    val database = msgStatusDb.writableDatabase
                    val launchesMap = HashMap<String, LongArray>()
                    val msgStatus: ArrayList<MessageStatusRecord.MessageStatusItem>? = when (chatType) {
                        MessageChatType.SINGLE_CHAT -> parseSingleChatMessage(checkNotNull(msgId), response, launchesMap, msgStatusDb, database)
                        MessageChatType.GROUP_CHAT -> parseGroupChatMessage(response, launchesMap, msgStatusDb, database)
                    }
                    // A null result, or more than one status for a single chat, is reported
                    // through onFailure instead of onStatus.
                    val error: String? = when {
                        msgStatus == null -> "returned error is null"
                        (chatType == MessageChatType.SINGLE_CHAT &&
                                msgStatus.size > 1) ->
                            "returned more than one status for single chat msgStatus: ${msgStatus.size}"
                        else -> null
                    }
                    // Closed before any callback runs, on both the success and the error path.
                    database.close()
                    if (error == null) {
                        when (chatType) {
                            MessageChatType.SINGLE_CHAT -> (callback as SingleChatMsgStatusCallback).onStatus(msgStatus?.first(), msgStatus)
                            MessageChatType.GROUP_CHAT -> (callback as GroupChatMsgStatusCallback).onStatuses(msgStatus)
                        }
                    } else {
                        callback.onFailure(error)
                    }
                }
            },
            object : ApiErrorListener(context, xmppHelper, requestType) {
                override fun onError(error: VolleyError?) {
                    super.onError(error)
                    error?.printStackTrace()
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
                               msgStatusDB: MessageStatusDatabase,
                               database: SQLiteDatabase?): ArrayList<MessageStatusRecord.MessageStatusItem>? {
        val message = json?.optJSONObject("message")
        return if (message != null) {
            parseMessageJson2(MessageChatType.SINGLE_CHAT, msgId, message, launchesMap, msgStatusDB, database)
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
    fun parseMessageJson2(chatType: MessageChatType, msgId: String?,
                                 messageJson: JSONObject?,
                                 launchesMap: HashMap<String, LongArray>,
                                 messageStatusDB: MessageStatusDatabase,
                                 databaseParam: SQLiteDatabase?): ArrayList<MessageStatusRecord.MessageStatusItem>? {
        Logger.debug("parseMessageJson() = $messageJson")
        // Only a database opened here is closed here; one passed in stays open for its owner.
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

        val msgStatusResult = ArrayList<MessageStatusRecord.MessageStatusItem>()

        val receivers = messageJson.optJSONObject("receivedAt")
        val viewers = messageJson.optJSONObject("readAt")

        applyTimestamps(launchesMap, receivers, StatusFlag.DELIVERED)
        applyTimestamps(launchesMap, viewers, StatusFlag.READ)

        // The sent slot is never filled by the callers shown, so sent is always the unset value
        // here.
        for (mentionee in launchesMap.keys) {
            val times = launchesMap[mentionee]!!
            // applyTimestamps creates three slots: sent, delivered, read. The break stops
            // processing all remaining users, not just this one.
            if (times.size < 3) {
                Logger.warn("parseMessageJson times.length < 3:%d", times.size)
                break
            }
            // A slot still at -1 (user absent from that JSON object) becomes
            // MessageStatusDatabase.getUnsetValue(); a 0 from a missing or non-numeric value is
            // stored as 0.
            msgStatusResult.add(messageStatusDB.updateStatus(chatType, msgId, mentionee, true, database,
                    sent = times[0].timestampOrDefault(), delivered = times[1].timestampOrDefault(), read = times[2].timestampOrDefault()))
            Logger.debug("msgId $msgId saved status")
        }

        // This only logs; requestMessageStatus turns the same condition into a failure.
        if (chatType == MessageChatType.SINGLE_CHAT && msgStatusResult.size > 1) {
            Logger.warn("parseMessageJson for single chat, result size > 1:${msgStatusResult.size}")
        }
        if (shouldClose) database.closeDatabase()
        return msgStatusResult
    }

    /**
     * -1 is the "not given" marker that applyTimestamps puts in every slot.
     */
    fun Long.timestampOrDefault(): Long? = if (this == -1L) MessageStatusDatabase.getUnsetValue() else this
    /**
     * Both -1 (not given) and 0 (missing or non-numeric value) become null, so neither overwrites
     * a stored time.
     */
    private fun Long.nullIfNotPositive(): Long? = if (this <= 0L) null else this

    /**
     * Parse the incoming json from the server and put the status of messages in the local database.
     * @param messageStatusDB local database to put incoming status.
     * @return always true; this does not mean all statuses were marked successfully.
     */
    fun parseMessageStatuses(singles: JSONArray?, groups: JSONArray?, messageStatusDB: MessageStatusDatabase): Boolean {
        // Singles are processed before groups. One launchesMap is reused for every message, and
        // listeners are notified once after the whole batch.
        val database = messageStatusDB.writableDatabase
        val launchesMap = HashMap<String, LongArray>()
        val singlesLength = singles?.length() ?: 0
        val groupsLength = groups?.length() ?: 0

        Logger.info("parseMessageStatus started, for single messages:%d, group:%d", singlesLength, groupsLength)
        if (singles != null && singles.length() > 0) {
            for (index: Int in 0 until singles.length()) {
                val json = singles.optJSONObject(index)
                parseTimestamps(MessageChatType.SINGLE_CHAT, json, launchesMap, messageStatusDB, database)
            }
        }

        if (groups != null && groups.length() > 0) {
            for (index: Int in 0 until groups.length()) {
                val json = groups.optJSONObject(index)
                parseTimestamps(MessageChatType.GROUP_CHAT, json, launchesMap, messageStatusDB, database)
            }
        }
        messageStatusDB.notifyListeners()

        Logger.info("parseMessageStatus finished")
        return true
    }

    private fun parseGroupChatMessage(json: JSONObject?, launchesMap: HashMap<String, LongArray>, msgStatusDB: MessageStatusDatabase, database: SQLiteDatabase?): ArrayList<MessageStatusRecord.MessageStatusItem>? {
        return runInTransaction(database, inStart = { msgStatusDB.writableDatabase }) { _ ->
            val jsonMessage = json?.optJSONObject("message")
            if (jsonMessage != null) {
                // The transaction's database is passed in, so parseMessageJson2 does not close it.
                // A missing "msgId" yields an empty string, which makes it return null.
                parseMessageJson2(MessageChatType.GROUP_CHAT, jsonMessage.optString("msgId"), jsonMessage, launchesMap, msgStatusDB, this)
            } else {
                Logger.warn("parseSingleChatMessage unable to get message json")
                null
            }
        }
    }

    /**
     * Parses the timestamps of a message json and updates the message status records.
     */
    fun parseTimestamps(chatType: MessageChatType, messageJson: JSONObject?, launchesMap: HashMap<String, LongArray>, msgStatusDB: MessageStatusDatabase, database: SQLiteDatabase?): List<MessageStatusRecord.MessageStatusItem> {
        // Null entries, such as non-object items in the array, produce no statuses.
        if (messageJson == null) return emptyList()
        return runInTransaction(database, inStart = { msgStatusDB.writableDatabase }) { _ ->
            launchesMap.clear()
            val msgStatusResult = arrayListOf<MessageStatusRecord.MessageStatusItem>()
            val msgId = messageJson.optString("msgId") ?: return@runInTransaction emptyList()

            val receivers = messageJson.optJSONObject("receivedAt")
            val viewers = messageJson.optJSONObject("readAt")
            applyTimestamps(launchesMap, receivers, StatusFlag.DELIVERED)
            applyTimestamps(launchesMap, viewers, StatusFlag.READ)
            for (mentionee in launchesMap.keys) {
                val times = launchesMap[mentionee]!!
                if (times.size < 3) {
                    Logger.warn("parseTimeStamps times.length < 3:%d", times.size)
                    break
                }
                val status = msgStatusDB.updateStatus(chatType, msgId, mentionee, true, this,
                        sent = times[0].nullIfNotPositive(), delivered = times[1].nullIfNotPositive(), read = times[2].nullIfNotPositive(), removeUnseenListener = true)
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
    private fun applyTimestamps(results: HashMap<String, LongArray>, json: JSONObject?, statusFlag: StatusFlag) {
        if (json == null) return
        val timeStampsJson = json
        val mentionees = timeStampsJson.keys()
        while (mentionees.hasNext()) {
            val mentionee = mentionees.next() as String
            // The server sends seconds and the database stores milliseconds, so 5 becomes 5000. A
            // missing or non-numeric value gives 0.
            val time = timeStampsJson.optLong(mentionee, 0) * 1000
            var times = results[mentionee]
            if (times == null) {
                // A user listed in both receivedAt and readAt shares one array, so delivered and
                // read end up together.
                times = LongArray(3, { _ -> -1 })
                results[mentionee] = times
            }
            when (statusFlag) {
                StatusFlag.SENT -> times[0] = time
                StatusFlag.DELIVERED -> times[1] = time
                StatusFlag.READ -> times[2] = time
                else -> Unit
            }
        }
    }
}
