/*
 * Sends one invite-participant request through the queue from ImageRequestManager. One map carries
 * the participant's fields and a second map carries the conference number. The outcome reaches the
 * optional InviteCallback through the success and error listeners.
 */
package unnamed

import android.content.Context

object ConferenceInviter {

    fun inviteParticipant(context: Context, conferenceNumber: String, participant: Participant,
                          callback: InviteCallback?) {
        val frsipRequestQueue = ImageRequestManager.getInstance(context)
        val requestType = InviteRequest.RequestType.InviteParticipant
        frsipRequestQueue.addRequest(InviteRequest(frsipRequestQueue, requestType,
                mapOf("number" to participant.number,
                        "muted" to if (participant.isMuted) "1" else "0",
                        "joinAs" to participant.joinAs.name.toLowerCase(),
                        "joinOption" to when (participant.joinOption) {
                            Participant.JoinOption.Listen -> "listenOnly"
                            Participant.JoinOption.Talk -> "talkOnly"
                            else -> "listenAndTalk"
                        }
                ),
                mapOf("conferenceNumber" to conferenceNumber),
                InviteSuccessListener(callback, requestType, requestType),
                InviteErrorListener(callback, context, frsipRequestQueue, requestType, context, frsipRequestQueue, requestType)
        ))
    }

    /**
     * Either method can be called, and onError may receive an empty message.
     */
    interface InviteCallback {
        fun onSuccess()

        fun onError(message: String)
    }
}
