package unnamed

/** The two meeting list tabs: meetings not yet over and meetings already over. */
enum class MeetingStatus {
    ON_GOING,
    EXPIRED
}
