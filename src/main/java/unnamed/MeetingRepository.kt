package unnamed

/**
 * Virtual meeting store: RepoRemote talks to the server's virtualmeeting endpoints, RepoInMemory
 * caches a remote one. SdkController hands out the cached one.
 */
interface MeetingRepository {

    suspend fun virtualMeetingCreate(meeting: VirtualMeeting): VirtualMeeting

    suspend fun virtualMeetingUpdate(meeting: VirtualMeeting): VirtualMeeting

    /** Pairs each id with whether the server deleted it; force sends the noemail flag. */
    suspend fun virtualMeetingDelete(meetingIds: List<String>, force: Boolean? = null): List<Pair<String, Boolean>>

    /** The meeting as last loaded, without asking the server. */
    fun getMeeting(id: String): VirtualMeeting? = null

    /** needLive skips a cached copy; index is the timezone difference sent to the server. */
    suspend fun virtualMeetingGet(meetingId: String, needLive: Boolean = false, index: Int? = null): VirtualMeeting

    /** filter is the owner's user name; needLive is the timezone difference sent to the server. */
    suspend fun virtualMeetingList(
        start: Int = 0,
        count: Int = Int.MAX_VALUE,
        filter: String? = null,
        status: MeetingStatus? = null,
        needLive: Int? = null
    ): List<VirtualMeeting>

    suspend fun searchMeetings(keyword: String, status: MeetingStatus): List<VirtualMeeting>

    /** The call-to choices of the meeting form. */
    suspend fun virtualMeetingFormView(): CallToIndex

    /** Drops what is cached. */
    fun clear() {}
}
