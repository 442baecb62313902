package unnamed

/** One host (organizer) choice of the meeting form: the user's key (jid) and the name shown. */
data class HostModel(val pair: Pair<String, String>) {
    val key: String get() = pair.first

    /** The meeting's username is set from it. */
    val jid: String get() = pair.first

    val displayName: String get() = pair.second
}
