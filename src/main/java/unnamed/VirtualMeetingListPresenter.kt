package unnamed

/**
 * The meeting list screen: loads the ongoing or expired meetings, filters them by a search key
 * and opens the one tapped.
 */
interface VirtualMeetingListPresenter : Presenter {
    fun filterVirtualMeetings(newSearchKey: String)

    fun clearSearch()

    fun loadVirtualMeetings(forceRefresh: Boolean = false)

    fun loadVirtualMeetingsByType(newType: MeetingStatus)

    fun openMeeting(meeting: VirtualMeeting)

    interface View : PresenterView<VirtualMeetingListPresenter> {
        fun isAttached(): Boolean

        fun getString(resId: Int): String

        fun setLoading(refresh: Boolean)

        fun setClearSearchVisible(enabled: Boolean)

        fun showEmptyState()

        fun showNoResults(searchKey: String)

        fun showMeetings(meetings: List<VirtualMeeting>)

        fun showError(msg: CharSequence)
    }
}
