package unnamed

/**
 * The virtual meeting editor's detail page as its [CallController] drives it.
 */
interface CallView2 {
    fun setPresenter(presenter: CallController)

    fun setAllowModify(allowModify: Boolean)

    fun resetCells()

    fun setMode(mode: VMEditMode)

    fun setVM(vm: VirtualMeeting)

    fun setCallTo(callTo: CallToIndex)

    fun fillViewModel(vm: VirtualMeeting)

    fun showError(vc: VmField?, message: String)
}
