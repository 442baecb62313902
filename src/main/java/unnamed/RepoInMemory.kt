/*
 * Keeps an in-memory cache of virtual meetings in front of a remote MeetingRepository, passing
 * writes to the remote and storing what it returns. Meetings are held in a map keyed by id, while
 * a SparseArray keeps the order of ids from the last full list fetch, and allMeetings joins the
 * two. A dirty flag, set by create, update, delete and clear, makes the next virtualMeetingList
 * refetch from the remote and rebuild both structures; otherwise the list is served from memory.
 * The call-to form view is fetched once and kept until clear.
 */
package unnamed

import android.util.SparseArray
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("MemberVisibilityCanBePrivate", "unused")
class RepoInMemory(
    private val remote: MeetingRepository,
    private val local: MeetingRepository? = null,
) : MeetingRepository {

    private val notImplemented = mutableMapOf<String, VirtualMeeting>()
    private val notImplHistories = hashMapOf<String, VirtualMeeting>()

    /**
     * Meeting objects keyed by meeting id. Entries added by get, create or update may not appear
     * in meetingIds, so allMeetings lists only meetings from the last full fetch.
     */
    private val meetings = LinkedHashMap<String, VirtualMeeting>()
    /**
     * Maps each meeting's position in the last remote list response to its id, which gives
     * allMeetings its order.
     */
    private val meetingIds = SparseArray<String>()

    /**
     * Starts as true, so the first virtualMeetingList call always goes to the remote.
     */
    private val dirty: AtomicBoolean = AtomicBoolean(true)

    /**
     * The cached form view, filled on first use by virtualMeetingFormView and reset by clear.
     */
    private var formView: CallToIndex? = null

    companion object {}

    init {
        // Only a remote-backed repository is supported, so any non-null local fails construction
        // with IllegalArgumentException.
        require(local == null) { "local repo is not implemented" }
    }

    /// create meeting
    override suspend fun virtualMeetingCreate(meeting: VirtualMeeting): VirtualMeeting {

        // Creation needs a null or blank id, because the remote assigns it. The error is thrown as
        // IllegalArgumentException, which coroutine callers see as a failure.
        if (!meeting.meetingId.isNullOrBlank()) {
            val msg = "virtualMeetingCreate meeting id must be null. meeting:$meeting"
            msg.xLogD()
            throw IllegalArgumentException(msg)
        }

        require(!meetings.containsKey(meeting.meetingId)) {
            "virtualMeetingCreate already has an entry for id:${meeting.meetingId}. " +
                    "new:$meeting, current:${meetings[meeting.meetingId]}"
        }

        // The remote response must carry the id the remote assigned; it is stored under that id.
        return remote.virtualMeetingCreate(meeting)
            .apply {
                require(!meetingId.isNullOrEmpty()) {
                    "remote.virtualMeetingCreate respond meeting id must not be null or blank. meeting:$meeting"
                }

                meetings[meetingId] = this

                // The new meeting is not placed in meetingIds, so the dirty flag makes the next
                // list call fetch it from the remote.
                dirty.set(true)
            }
    }

    /// update meeting
    override suspend fun virtualMeetingUpdate(meeting: VirtualMeeting): VirtualMeeting {
        require(!meeting.meetingId.isNullOrBlank()) {
            "virtualMeetingUpdate meeting id must not be null or blank"
        }

        return remote.virtualMeetingUpdate(meeting)
            .apply {
                require(!meetingId.isNullOrBlank()) {
                    "virtualMeetingUpdate respond meeting id must not be null or blank, server error"
                }

                // - remove old
                removeMeeting(meeting.meetingId!!)

                // - add new
                meetings[meetingId] = this

                dirty.set(true)
            }
    }

    fun removeMeeting(id: String) {
        meetings.remove(id)

        // SparseArray has no lookup by value, so the position of the id is searched for and
        // removed only if found.
        val idx = meetingIds.indexOfValue(id)
        if (idx >= 0) {
            meetingIds.removeAt(idx)
        }

        dirty.set(true)
    }

    /**
     * Builds the cached list in SparseArray order, which is ascending key order and so the order
     * of the last remote response. It throws IndexOutOfBoundsException if an id has no meeting in
     * the map.
     */
    fun allMeetings(): List<VirtualMeeting> {
        if (meetingIds.size() == 0) {
            return emptyList()
        }

        val ids = mutableListOf<String>()
        for (i in 0.until(meetingIds.size())) {
            val v = meetingIds.valueAt(i)
            ids.add(v)
        }

        return ids.map { id ->
            meetings[id] ?: throw IndexOutOfBoundsException("Unable to find item id: $id")
        }
    }

    /// delete meetings
    override suspend fun virtualMeetingDelete(meetingIds: List<String>, force: Boolean?): List<Pair<String, Boolean>> {
        val piped = remote.virtualMeetingDelete(meetingIds, force)
        // Every requested id must have a result pair, or the cache is left untouched and
        // RepoException is thrown.
        if (piped.size != meetingIds.size) {
            throw RepoException(
                "not all meetings have been successfully deleted, " +
                        "${piped.size} vs ${meetingIds.size} " +
                        "\n ${piped.joinToString()} vs ${meetingIds.joinToString()}"
            )
        }

        // Only ids whose pair reports success are evicted; for example, results [("a", true),
        // ("b", false)] remove only "a".
        removeMeetings(piped.filter { it.second }.map { it.first })

        // mark dirty so list all meetings would reflect this change
        dirty.set(true)

        return piped
    }

    override fun clear() {
        // Runs the interface's default clear before the local caches are reset.
        super.clear()

        dirty.set(true)

        formView = null
        meetingIds.clear()
        meetings.clear()

    }

    /// get a meeting
    override fun getMeeting(id: String): VirtualMeeting? {
        return meetings[id]
    }

    override suspend fun virtualMeetingGet(
        meetingId: String,
        needLive: Boolean,
        index: Int?
    ): VirtualMeeting {
        val requested = meetings[meetingId]
        // The cached copy is used only when live data is not requested and it has a non-empty
        // attendee list in which every attendee has a non-blank id. In any other case the meeting
        // is fetched from the remote and replaces the cached copy.
        val meet = if (!needLive &&
            requested != null &&
            !requested.attendees.isNullOrEmpty() &&
            requested.attendees.all { !it.id.isNullOrBlank() }
        ) {
            requested
        } else {
            remote.virtualMeetingGet(meetingId, needLive, index)
                .also {
                    meetings[meetingId] = it
                }
        }

        if (meet.isCallable) {
            return meet
        }

        // - resolve the call-to description from the form view
        meet.resolveCallToDescription(virtualMeetingFormView())

        return meet
    }

    override suspend fun virtualMeetingList(
        start: Int,
        count: Int,
        filter: String?,
        status: MeetingStatus?,
        needLive: Int?
    ): List<VirtualMeeting> {
        // Only a full listing is supported, because the cache always holds the complete list.
        require(start == 0 && count == Int.MAX_VALUE) {
            "virtualMeetingList start must be 0 and limit be Int.MAX_VALUE"
        }

        if (!dirty.get()) {
            // The cache is clean, so the stored list is sorted and filtered without a remote call.
            return allMeetings().sortedWith(MeetingOrderComparator()).filterByStatus(status)
        }

        val data = remote.virtualMeetingList(start, count, filter, status, needLive)
            .also {
                // The flag is cleared and both caches are emptied before the response is stored,
                // so meetings missing from the response are dropped.
                dirty.set(false)
                meetingIds.clear()
                meetings.clear()

                for ((idx, m) in it.withIndex()) {
                    // Fails with IllegalArgumentException for the first meeting without an id,
                    // leaving the caches partly rebuilt.
                    require(!m.meetingId.isNullOrEmpty()) {
                        "virtualMeetingList response meeting must have an valid id(not null or empty). meeting:$m"
                    }

                    meetingIds.put(idx, m.meetingId!!)
                    meetings[m.meetingId] = m
                }
            }

        // sort the meetings list by start time, ascending
        val sorted = data.sortedWith(MeetingOrderComparator())
        return sorted.filterByStatus(status)
    }

    override suspend fun searchMeetings(
        keyword: String,
        status: MeetingStatus
    ): List<VirtualMeeting> {
        // Matching is a case-insensitive substring test on the title using the default locale;
        // meetings with no title never match. Only meetings in the last cached list are searched.
        return allMeetings()
            .filter {
                it.title?.lowercase(Locale.getDefault())?.contains(
                    keyword.lowercase(Locale.getDefault())
                ) ?: false
            }
            .filterByStatus(status)
    }

    override suspend fun virtualMeetingFormView(): CallToIndex {
        val cached = formView
        if (cached != null) {
            return cached
        }

        val fetched = remote.virtualMeetingFormView()
        formView = fetched

        return fetched
    }

    fun removeMeetings(ids: List<String>) {
        ids.forEach {
            removeMeeting(it)
        }
    }

    /**
     * A meeting is kept for ON_GOING when its stop time is after now, and for any other status,
     * including null, when its stop time is before now.
     */
    fun List<VirtualMeeting>.filterByStatus(status: MeetingStatus?): List<VirtualMeeting> {
        return filter<VirtualMeeting> {
            var flag: Boolean? = null

            val stopTime = it.stopTime

            if (status == MeetingStatus.ON_GOING)
                flag = stopTime?.let {
                    val curTime = Calendar.getInstance().time
                    stopTime.after(curTime)
                }
            else
                flag = stopTime?.let {
                    val curTime = Calendar.getInstance().time
                    stopTime.before(curTime)
                }

            // A meeting with no stop time is left out.
            flag ?: false
        }
    }

    /**
     * Orders meetings by start time, earliest first; compareValues places a null start time before
     * any non-null one.
     */
    class MeetingOrderComparator : Comparator<VirtualMeeting> {
        override fun compare(o1: VirtualMeeting, o2: VirtualMeeting): Int {
            // start time order must be ascending
            return compareValues(
                o1.startTime,
                o2.startTime
            )
        }
    }
}
