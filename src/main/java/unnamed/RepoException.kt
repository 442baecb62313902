package unnamed

/** A virtual meeting server answer that the repository cannot use; endpoint names the call. */
class RepoException(message: String, val endpoint: VirtualMeetingEndpoint? = null) : Exception(message)
