/*
 * Implements the meeting repository over network calls: each suspend method builds an endpoint URL
 * and parameters, then hands its continuation to VirtualMeetingRequest with a lambda that parses
 * the response JSON into the result. Create and update share sendVirtualMeeting, which differs
 * only in endpoint and whether the meeting id goes into the URL. The form view fetch is the one
 * cached call: getDeferredCall starts it at construction and keeps the Deferred until a failure or
 * clear() drops it, and virtualMeetingFormView awaits it.
 */
package unnamed

import android.content.Context
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlin.coroutines.suspendCoroutine

class RepoRemote(context: Context,debug:Boolean=false) :MeetingRepository{
    //cached form view request, cleared in clear()
    private var mDeferredCallTo:Deferred<CallToIndex?>?=null

    private val mDebug:Boolean = debug

    private val mJsonSkipNull by lazy {
        Json(JsonConfiguration(false))
    }
    /**
     * Obtained from the context on first use and shared by every request this instance sends.
     */
    private val frsipRequestQueue:ImageRequestManager by lazy {
        ImageRequestManager.getInstance(context)
    }

    /**
     * Read once on first use, so a later change to the stored username is not picked up by this
     * instance.
     */
    private val userName by lazy {
        ProfileStore.getUsername(context)
    }

    /**
     * Starts the form view request at construction, so a later virtualMeetingFormView awaits a call that is
     * already running.
     */
    init {
        // The template's call to getDeferredCall is what starts the request; the log only shows
        // the Deferred.
        Logger.debug("loading mDeferredCallTo.. ${getDeferredCall()}")
    }

    /**
     * Synchronized so concurrent callers share one Deferred. The coroutine is LAZY so the field is
     * assigned before its body can run; otherwise a quick failure could null the field and then be
     * overwritten by the failed Deferred. When a Deferred is already cached, also reassigns it and
     * start() does nothing.
     */
    @Synchronized private fun getDeferredCall() =
            mDeferredCallTo ?: GlobalScope.async(start = CoroutineStart.LAZY) {
                try {
                    requestFormView()
                } catch (e: Exception) {
                    // Dropping the cache on failure lets the next call retry; the null result
                    // becomes an exception in virtualMeetingFormView.
                    mDeferredCallTo = null
                    null
                }
            }.also {
                mDeferredCallTo = it
                it.start()
            }

    override fun getMeeting(id: String): VirtualMeeting? {
        return super.getMeeting(id)
    }

    override suspend fun virtualMeetingCreate(meeting: VirtualMeeting): VirtualMeeting {
        // Create requires no id and update requires one, which keeps sendVirtualMeeting's create
        // flag consistent with the URL it builds.
        if (!meeting.meetingId.isNullOrBlank()) {
            throw IllegalArgumentException("virtualMeetingCreate must be null (${meeting.meetingId})")
        }
        return sendVirtualMeeting(meeting,true)
    }

override suspend fun virtualMeetingUpdate(meeting: VirtualMeeting): VirtualMeeting {
        if (meeting.meetingId.isNullOrBlank()) {
            throw IllegalArgumentException("virtualMeetingUpdate cannot be null or blank")
        }
        return sendVirtualMeeting(meeting,false)
    }

    private suspend fun requestFormView() = suspendCoroutine<CallToIndex?> {
        continuation ->
            val endpoint = VirtualMeetingEndpoint.VIRTUAL_MEET_FORM_VIEW
            // Duration is logged in whole seconds by integer division, so 1.5e9 ns shows as 1.
            val start = System.nanoTime()
            VirtualMeetingRequest(frsipRequestQueue, endpoint, continuation, response_lis = {
            val end = System.nanoTime()
                Logger.debug("virtualMeetingFormView took ${end-start} nanoseconds, which is ${(end-start).div(1_000_000_000)} seconds")
                CallToIndex.parse(it)
        })
    }

    private suspend fun sendVirtualMeeting(meeting: VirtualMeeting,create:Boolean) = suspendCoroutine<VirtualMeeting> {
        continuation ->

        if(meeting.username.isNullOrEmpty())meeting.username =userName

        // Checked inside the suspendCoroutine block before any request is built, so the exception
        // reaches the caller without a network call.
        if(meeting.attendees.isNullOrEmpty()) throw IllegalArgumentException("Attendees list cannot be empty")
        if(meeting.attendees.isNullOrEmpty()) throw VMNetworkException("Attendees list cannot be empty", mapOf("attendees" to null))

        val params = meeting.toParamMap()

            // Create sends to the endpoint's template URL; update inserts the meeting id into the
            // URL, which virtualMeetingUpdate has already checked is not blank.
            val (endpoint,url) = if(create){
                val endpoint = VirtualMeetingEndpoint.VIRTUAL_MEET_CREATE
                endpoint to endpoint.urlTemplate
            }else{ val endpoint = VirtualMeetingEndpoint.VIRTUAL_MEET_UPDATE
                val id = meeting.meetingId
                val url = if(!id.isNullOrEmpty()){
                    endpoint.buildUrl(arrayOf(id), null)
                }else{ Logger.debug("virtualMeetingUpdate without an id")
                    endpoint.urlTemplate}
                endpoint to url }
        // On success the result is a copy of the sent meeting carrying the meetingId the server
        // returned; a false success flag becomes a RepoException naming the endpoint.
        VirtualMeetingRequest(frsipRequestQueue, endpoint.methodType,url,continuation, params, response_lis = {

            val resp = Json.parse(VirtualMeetingResponse.serializer(),it.toString() )
            if(resp.success){  meeting.copyWith(resp.meetingId, meeting.username, meeting.title, meeting.location, meeting.company, meeting.description, false, meeting.startTime, meeting.stopTime, meeting.accessCode, meeting.attendees, meeting.callType, meeting.target, meeting.audioConference, meeting.videoConference, meeting.sfbGatewayVmr, meeting.callToDescription, meeting.callTo)}
            else{
                val message = "response success is false. content:$it"
                Logger.error(message)
                throw RepoException(message,endpoint)
            }


        })
    }



    override suspend fun virtualMeetingDelete(ids: List<String>, force: Boolean?): List<Pair<String, Boolean>> {
        return suspendCoroutine<List< Pair<String,Boolean> >> {
            val endpoint = VirtualMeetingEndpoint.VIRTUAL_MEET_DELETE
            // true sends noemail=1, false sends noemail=0, and null leaves the parameter out.
            val q = force?.let {
                if(it) "1" else "0"
            }?: null
            if(ids.isEmpty()){
                Logger.error("virtualMeetingDelete ids is empty")
                throw Exception("virtualMeetingDelete ids is empty")
            }
            // Several ids travel as one comma-joined path segment, e.g. ["a","b"] becomes "a,b".
            val idParam = if(ids.size==1)ids[0] else ids.joinToString(",")
            val url = if(q != null) endpoint.buildUrl(arrayOf(idParam), mapOf("noemail" to q)) else endpoint.buildUrl(arrayOf(idParam), null)

            if(mDebug)Logger.debug("virtualMeetingDelete with url:$url")
            // Each deletion result is paired with the id at the same position, so results are
            // taken to come back in request order.
            VirtualMeetingRequest(frsipRequestQueue, endpoint.methodType,url,it,null,true,response_lis = {
                response ->
                val result = Json.parse(VirtualMeetingDeleteResponse.serializer(),response.toString() )
                val arr=mutableListOf<Pair<String,Boolean>>()
                result.results.mapIndexed { index, r ->
                    arr.add( Pair(ids.get(index),r.deleted))
                }
                arr
            })
        }
    }

    override suspend fun virtualMeetingGet(id:String,withTimezone:Boolean,timezoneDiff:Int?): VirtualMeeting {
        return suspendCoroutine{
            val endpoint = VirtualMeetingEndpoint.VIRTUAL_MEET_GET
            val url = endpoint.buildUrl(arrayOf(id), null)
            // The timezone offset is sent as a parameter only when one is given.
            val q =timezoneDiff?.let{mapOf("timezonediff" to "$it")}
               val start = System.nanoTime()
        // Parses leniently with Json.nonstrict and logs the duration in whole milliseconds.
        VirtualMeetingRequest(frsipRequestQueue, endpoint.methodType,url,it,q, response_lis = {
            row ->
            val end = System.nanoTime()
            Logger.debug("virtualMeetingGet for id:$id finished, took:${end-start} nanosecond, which is ${(end-start).div(1_000_000)} millisec")

            Json.nonstrict.parse(VirtualMeeting.VirtualMeetingSerializer.INSTANCE,row.toString())
            })
        }
    }

    override suspend fun virtualMeetingList(start: Int, limit: Int, username: String?,status:MeetingStatus?,timezonediff:Int?): List<VirtualMeeting> {
        return  suspendCoroutine {
            val userCase = VirtualMeetingEndpoint.VIRTUAL_MEET_LIST

            // The same map builds the URL query and is also passed as the request parameters.
            val query = HashMap<String, String>().apply {
                this["start"] = "$start"
                this["limit"] = "$limit"
                putIfNotNull("username", username)
                putIfNotNull("timezonediff",timezonediff?.toString())
            }
            val url = userCase.buildUrl(arrayOf(), query)

            // A list response with no items becomes a RepoException rather than an empty list.
            VirtualMeetingRequest(frsipRequestQueue, userCase.methodType,url,it,query, response_lis = {
                row ->
               val result =Json.nonstrict.parse(VirtualMeetingList.serializer(),row.toString())
                result.items?: throw  RepoException("no virtual meeting found",userCase)
            })
        }
    }

    override suspend fun searchMeetings(username: String, status: MeetingStatus): List<VirtualMeeting> {
        // Returns an empty list without contacting the server.
        return emptyList()
    }

    override suspend fun virtualMeetingFormView(): CallToIndex {
        // Awaits the shared Deferred, so repeated calls reuse one fetch; a failed fetch yields
        // null and is turned into an exception here.
        val formView = getDeferredCall().await()
        return formView ?: throw Exception("unable to get mDeferredCallTo")
    }

    /**
     * Drops the cached form view request, so the next virtualMeetingFormView fetches again.
     */
    override fun clear() {
        // Only the reference is dropped; a request already in flight is not cancelled, and its
        // Deferred is simply no longer returned.
        super.clear()
        mDeferredCallTo =null
    }
}
