package unnamed

/** Drives the attendee search screen. */
interface ContactSearchPresenter {
    /** Searches every provider for the text (all contacts for null or empty) and shows the result. */
    fun search(query: String?)

    /** Drops a search still running. */
    fun onStop()
}
