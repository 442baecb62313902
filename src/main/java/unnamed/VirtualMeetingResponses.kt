package unnamed

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonInput
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/*
 * The virtual meeting server's answers as RepoRemote reads them. They are read from JSON only
 * (JsonInput), so each serializer takes the answer's object and picks the keys it needs.
 */

/** Answer to a create or update: success and the meeting's id. */
class VirtualMeetingResponse(val success: Boolean, val meetingId: String?) {
    companion object {
        fun serializer(): KSerializer<VirtualMeetingResponse> = object : JsonReadSerializer<VirtualMeetingResponse>("VirtualMeetingResponse") {
            override fun read(obj: JsonObject, input: JsonInput) = VirtualMeetingResponse(
                obj.flag("success"),
                obj.text("meetingId") ?: obj.text("id")
            )
        }
    }
}

/** Answer to a delete: one result per id, in the order the ids were sent. */
class VirtualMeetingDeleteResponse(val results: List<Result>) {
    class Result(val id: String?, val deleted: Boolean)

    companion object {
        fun serializer(): KSerializer<VirtualMeetingDeleteResponse> = object : JsonReadSerializer<VirtualMeetingDeleteResponse>("VirtualMeetingDeleteResponse") {
            override fun read(obj: JsonObject, input: JsonInput) = VirtualMeetingDeleteResponse(
                (obj["results"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
                    .map { Result(it.text("id"), it.flag("deleted")) }
            )
        }
    }
}

/** Answer to a list request; items is null when the server sent none. */
class VirtualMeetingList(val items: List<VirtualMeeting>?) {
    companion object {
        fun serializer(): KSerializer<VirtualMeetingList> = object : JsonReadSerializer<VirtualMeetingList>("VirtualMeetingList") {
            override fun read(obj: JsonObject, input: JsonInput) = VirtualMeetingList(
                (obj["items"] as? JsonArray)?.map { input.json.fromJson(VirtualMeeting.VirtualMeetingSerializer.INSTANCE, it) }
            )
        }
    }
}

private abstract class JsonReadSerializer<T>(name: String) : KSerializer<T> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("unnamed.$name", PrimitiveKind.STRING)

    abstract fun read(obj: JsonObject, input: JsonInput): T

    override fun deserialize(decoder: Decoder): T {
        val input = decoder as? JsonInput ?: throw SerializationException("${descriptor.serialName} reads JSON only")
        val element = input.decodeJson() as? JsonObject ?: throw SerializationException("${descriptor.serialName}: not an object")
        return read(element, input)
    }

    override fun serialize(encoder: Encoder, value: T) {
        throw SerializationException("${descriptor.serialName} is read only")
    }
}

private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

private fun JsonObject.flag(key: String): Boolean {
    val value: JsonElement? = this[key]
    val primitive = value as? JsonPrimitive ?: return false
    return primitive.booleanOrNull ?: (primitive.contentOrNull == "1")
}
