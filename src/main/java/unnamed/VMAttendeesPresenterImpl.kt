package unnamed

/**
 * Keeps the attendee list of the meeting being edited and shows it on [view]. Attendees are added
 * and removed only in CREATE and EDIT mode while modifying is allowed.
 */
class VMAttendeesPresenterImpl(private val view: VMAttendeesFragment) : VMAttendeesPresenter {

    private var editView: VMEditView? = null
    private var attendees = ArrayList<Attendee>()
    private var mode = VMEditMode.INVALID
    private var allowModify = true

    init {
        view.presenter = this
    }

    override fun attachView(editView: VMEditView) {
        this.editView = editView
    }

    override fun updateVM(vm: VirtualMeeting) {
        vm.setAttendees(ArrayList(attendees))
    }

    override fun setAttendees(attendees: ArrayList<Attendee>) {
        this.attendees = attendees
        refreshView()
    }

    override fun setMode(mode: VMEditMode) {
        this.mode = mode
        refreshView()
    }

    override fun setAllowModify(allowModify: Boolean) {
        this.allowModify = allowModify
        refreshView()
    }

    private fun isEditable(): Boolean =
        allowModify && (mode == VMEditMode.CREATE || mode == VMEditMode.EDIT)

    fun refreshView() {
        view.showAttendees(attendees, isEditable())
    }

    fun onAddAttendeeClicked() {
        if (isEditable()) {
            view.openContactSearch()
        }
    }

    fun onContactSelected(contact: BaseContact) {
        if (!isEditable()) {
            return
        }
        attendees.add(Attendee(contact.fullName, contact.email, contact.phoneNumber, AttendeeRole.ATTENDEE, false, null, null))
        // VmField has no value for the attendee list.
        editView?.markModified(VmField.INVALID)
        refreshView()
    }

    fun onAttendeeRemoved(attendee: Attendee) {
        if (isEditable() && attendees.remove(attendee)) {
            editView?.markModified(VmField.INVALID)
            refreshView()
        }
    }
}
