package unnamed

/**
 * The virtual meeting editor screen as its pages and presenters see it.
 */
interface VMEditView {

    fun updateMenuVisibility()

    fun showAttendeesPage()

    fun showDetailPage()

    fun validateVM(vm: VirtualMeeting): Boolean

    fun finishWithResult(action: VMFinishAction, vm: VirtualMeeting?)

    fun requestDeleteVM(removeFromDevice: Boolean?)

    fun markModified(contentType: VmField)

    fun showLoading(content: LoadingContent, start: Boolean)

    /** Validates [vm] and sends it to the server as a new or an updated meeting. */
    suspend fun submitVM(vm: VirtualMeeting)

    /** A request in progress; each holds its own bit, so several can show loading at once. */
    enum class LoadingContent(val flag: Int) {
        REQUESTING_VM(1),
        REQUESTING_VM_CALL_TO(1 shl 1),
        REQUESTING_VM_GET(1 shl 2),
        SUBMITTING_VM(1 shl 3),
        DELETING_VM(1 shl 4)
    }
}
