/*
 * Shows and edits one virtual meeting as a column of edit cells: call-to, host, date and time,
 * auto dial-out, and four text fields. A controller injected through setPresenter drives it,
 * choosing the mode and modify permission, pushing a meeting or call target in, and later reading
 * the cells back through fillViewModel. A meeting or call target set before the view exists is
 * kept and applied in onViewCreated. Every change to a mode, a permission or a value goes through
 * refreshCells, which decides for each cell whether it is visible and editable.
 */
package unnamed

import timber.log.Timber
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellCallTo
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellDateTime
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellEditText
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellHost
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellSwitch
import unnamed.VMEditMode as VmMode

class VmDetailFragment : BaseFragment(), CallView2 {
    /**
     * Nullable, so edits made before a controller is attached are not reported.
     */
    private var presenter: CallController? = null

    /**
     * The four text cells are also kept apart, so they can be filled from a meeting and have their
     * errors cleared as a group.
     */
    private lateinit var mEditCellEditTexts: List<EditCellEditText>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_edit_vm_detail, container, false)
    }
    private lateinit var mCells: List<EditCell<*, *>>

    private var allowModify: Boolean = false
    /**
     * While the mode is INVALID, refreshCells changes nothing.
     */
    private var mode: VmMode = VmMode.INVALID

    // Values set before the fragment was created; applied in onViewCreated.
    private var pendingCallTo: CallToIndex? = null
    private var pendingVm : VirtualMeeting? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mEditCellEditTexts = listOf(
                view.findViewById(R.id.editCellTitle),
                view.findViewById(R.id.editCellDescription),
                view.findViewById(R.id.editCellCompany),
                view.findViewById(R.id.editCellLocation)
        )

        mCells = listOf(
                view.findViewById<EditCellCallTo>(R.id.editCellCallTo),
                view.findViewById<EditCellHost>(R.id.editCellHost),

                view.findViewById<EditCellDateTime>(R.id.editCellDateTime),
                view.findViewById<EditCellSwitch>(R.id.editCellAutoDialOut),

                view.findViewById<EditCellEditText>(R.id.editCellTitle),
                view.findViewById<EditCellEditText>(R.id.editCellDescription),
                view.findViewById<EditCellEditText>(R.id.editCellCompany),
                view.findViewById<EditCellEditText>(R.id.editCellLocation)
        )

        // Every cell reports a change to the controller as the field it edits; the lambda's cell
        // parameter hides the outer one.
        mCells.forEach { cell ->
            cell.onModifiedListener = { type: VmField, cell: EditCell<*, *>, value: Any? ->
                Timber.d("onModifiedListener, type:" + type + ", cell: " + cell.javaClass.simpleName + ", value:" + value)
                presenter?.onFieldSelected(type)
            }
        }

        // Passed as a lambda, so childFragmentManager is read when the date cell needs it, not
        // now.
        requireView().findViewById<EditCellDateTime>(R.id.editCellDateTime).fragmentManagerGetter = { childFragmentManager }

        // The call target is applied before the meeting, so the host chosen by setVM from
        // vm.username is the one that stays.
        pendingCallTo?.also {this.setCallTo(it)}
        pendingVm?.also {this.setVM(it)}
    }

    override fun setAllowModify(allowModify: Boolean) {
        this.allowModify = allowModify
        refreshCells()
    }

    override fun resetCells() {
        // Clears errors only on the text cells; the other cells are left as they are.
        this.mEditCellEditTexts.forEach { editCellText ->
            editCellText.clearError()
        }
    }

    // Optional text cells are hidden when empty in view mode; title and host are editable only while creating.
    private fun refreshCells() {
        if (mode == VmMode.INVALID) {
            return
        }
        // setMode or setAllowModify may run before onViewCreated; if nothing is pending when the
        // view appears, the cells keep their defaults until the next setter.
        if (::mCells.isInitialized) {
            // For example, with allowModify true, mode CREATE gives true and mode VIEW gives
            // false.
            val cellAllowModify = this.allowModify && mode != VmMode.VIEW
            mCells.forEach { cell ->
                when (cell) {
                    // Matches by comparing the cell with the views found by id; with no view the
                    // lookups give null and never match.
                    view?.findViewById<EditCellEditText>(R.id.editCellDescription), view?.findViewById<EditCellEditText>(R.id.editCellCompany), view?.findViewById<EditCellEditText>(R.id.editCellLocation) -> {
                        cell as EditCellEditText
                        val hideWhenEmpty = mode == VmMode.VIEW && cell.getOutValue().isNullOrEmpty()
                        cell.visibility = if (hideWhenEmpty) View.GONE else View.VISIBLE
                        setCellAllowModify(cell, cellAllowModify)
                    }
                    view?.findViewById<EditCellEditText>(R.id.editCellTitle), view?.findViewById<EditCellHost>(R.id.editCellHost) -> {
                        // Title and host are editable only in CREATE, whatever allowModify says.
                        setCellAllowModify(cell, mode == VmMode.CREATE)
                    }
                    else -> {
                        setCellAllowModify(cell, cellAllowModify)
                    }
                }
            }
        }
    }

    override fun setMode(mode: VmMode) {
        this.mode = mode
        refreshCells()
    }

    override fun setVM(vm: VirtualMeeting) {
        // While there is no view, the meeting is kept in pendingVm and applied from
        // onViewCreated.
        if (view != null) {
            Timber.d("setVM: " + vm)

            requireView().findViewById<EditCellHost>(R.id.editCellHost).setSelected(vm.username)
            mEditCellEditTexts.forEach { editCellText ->
                editCellText.setIn(vm, true)
            }

            requireView().findViewById<EditCellDateTime>(R.id.editCellDateTime).setIn(vm, true)

            requireView().findViewById<EditCellSwitch>(R.id.editCellAutoDialOut).setInitialSwitch(vm.autodialout)

            // A meeting without a call target is logged as an error, and the rest of the cells are
            // still filled.
            vm.callTo?.also {
                requireView().findViewById<EditCellCallTo>(R.id.editCellCallTo).setInitialCallTo(it)
            } ?: Timber.e("setVM with empty callTo")

            val accessCode = vm.accessCode
            // The access-code row shows only for a non-empty code; tapping it copies the code to
            // the clipboard.
            if (accessCode.isNullOrEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rlAccessCode).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlAccessCode).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvAccessCode).text = vm.accessCode

                requireView().findViewById<RelativeLayout>(R.id.rlAccessCode).setOnClickListener {

                    val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText(vm.accessCode)

                    Toast.makeText(requireActivity(), "Copied access code to clipboard", Toast.LENGTH_SHORT).show()

                }
            }
            // Runs after the cells are filled, because whether a text cell is hidden depends on
            // its new value.
            refreshCells()
            pendingVm = null

        } else {
            this.pendingVm = vm
        }
    }

    override fun setCallTo(callTo: CallToIndex) {
        if (view != null) {
            // One call target fills both the call-to cell and the host cell.
            requireView().findViewById<EditCellCallTo>(R.id.editCellCallTo).setIn(callTo, true)
            requireView().findViewById<EditCellHost>(R.id.editCellHost).setIn(callTo, true)
            refreshCells()
            pendingCallTo = null
        } else {
            this.pendingCallTo = callTo
        }
    }

    override fun setPresenter(presenter: CallController) {
        this.presenter = presenter
    }


    /**
     * Needs the view: requireView throws if the fragment has no view.
     */
    override fun fillViewModel(vm: VirtualMeeting) {
        vm.title = requireView().findViewById<EditCellEditText>(R.id.editCellTitle).getOutValue()
        vm.description = requireView().findViewById<EditCellEditText>(R.id.editCellDescription).getOutValue()
        vm.company = requireView().findViewById<EditCellEditText>(R.id.editCellCompany).getOutValue()
        vm.location = requireView().findViewById<EditCellEditText>(R.id.editCellLocation).getOutValue()

        // Throws IllegalStateException if the date cell holds no range.
        val dateRange = checkNotNull(requireView().findViewById<EditCellDateTime>(R.id.editCellDateTime).getOutValue() as DateRange?)
        vm.startTime = dateRange.startTime
        vm.stopTime = dateRange.stopTime

        // An unset switch is saved as false.
        vm.autodialout = requireView().findViewById<EditCellSwitch>(R.id.editCellAutoDialOut).getOutValue() ?: false

        val hostJid = requireView().findViewById<EditCellHost>(R.id.editCellHost).getOutValue()?.jid
        // username and callTo are written only when their cells have a value, so a null leaves the
        // meeting's old value.
        hostJid?.also { vm.username = it }

        val callTo = requireView().findViewById<EditCellCallTo>(R.id.editCellCallTo).getOutValue()
        // The call-to cell's value must be a CallTo, or this cast throws.
        callTo?.also { vm.callTo = it as CallTo }
    }

    override fun showError(vc: VmField?, message: String) {
        // Text cells show the error inline; any other field, a null field, or a missing view falls
        // back to a long toast.
        val errorView = this.getCellView(vc)
        if (errorView is EditCellEditText) {
            errorView.setError(message)
        } else {
            Toast.makeText(hostContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    private fun getCellView(vc: VmField?): View? {
        when (vc) {
            // Date and auto dial-out have no case here, so their errors always appear as a toast.
            VmField.TITLE -> return view?.findViewById(R.id.editCellTitle)
            VmField.DESCRIPTION -> return view?.findViewById(R.id.editCellDescription)
            VmField.COMPANY -> return view?.findViewById(R.id.editCellCompany)
            VmField.LOCATION -> return view?.findViewById(R.id.editCellLocation)
            VmField.CALL_TO -> return view?.findViewById(R.id.editCellCallTo)
            VmField.HOST -> return view?.findViewById(R.id.editCellHost)
            else -> {}
        }
        return null
    }

    private fun setCellAllowModify(cell: EditCell<*, *>, allowModify: Boolean) {
        cell.setAllowModify(allowModify)
    }
}
