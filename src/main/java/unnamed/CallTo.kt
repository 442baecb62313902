package unnamed

/** One call-to choice of a meeting: the type, the number or room called, and its label. */
data class CallTo(val type: CallType, val target: String, val description: String?) {
    /** The number or room called (the call-to pickers match a pending choice by it). */
    val name: String get() = target

    /** The label shown in the call-to picker; null when the meeting gave none. */
    val label: String? get() = description
}
