package unnamed

/**
 * The presenter of the virtual meeting editor's detail page: the editor hands it the meeting,
 * call-to choices, mode and errors; the page reports its edited fields back through it.
 */
interface CallController {
    fun start() {
    }

    fun stop() {
    }

    /** The editor that is told of each modified field. */
    fun setController(controller: VMEditView)

    /** Shows [vm] in the page's cells. */
    fun setMeeting(vm: VirtualMeeting)

    /** Writes the page's current values into [vm]. */
    fun showMeeting(vm: VirtualMeeting)

    /** Clears the errors the cells show. */
    fun refresh()

    fun setCallTo(callTo: CallToIndex)

    fun setMode(mode: VMEditMode)

    fun setAllowModify(allowModify: Boolean)

    fun onFieldSelected(contentType: VmField)

    fun showFieldError(contentType: VmField?, message: String)
}
