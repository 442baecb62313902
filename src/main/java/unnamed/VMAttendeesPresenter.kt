package unnamed

/**
 * The presenter of the virtual meeting editor's attendees page, as the editor activity sees it.
 */
interface VMAttendeesPresenter {

    fun attachView(editView: VMEditView)

    /** Writes the page's attendees into [vm]. */
    fun updateVM(vm: VirtualMeeting)

    fun setAttendees(attendees: ArrayList<Attendee>)

    fun setMode(mode: VMEditMode)

    fun setAllowModify(allowModify: Boolean)
}
