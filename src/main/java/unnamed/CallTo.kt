package unnamed

/** One call-to choice of a meeting: the type, the number or room called, and its label. */
data class CallTo(val type: CallType, val target: String, val description: String?)
