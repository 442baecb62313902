/*
 * Shows the attendee list of the meeting being edited and passes the user's actions to
 * VMAttendeesPresenterImpl, whose init assigns presenter. The presenter calls showAttendees, which
 * gives AttendeeAdapter a copy of the list and shows or hides the add button. Actions go the other
 * way: add goes to onAddAttendeeClicked, which may call openContactSearch, and the result returns
 * through onActivityResult to onContactSelected. A row's delete goes to onAttendeeRemoved. While
 * presenter is null, every action is dropped.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.attendeesearch.VirtualMeetingContactSearchActivity
import com.welsanor.virtualmeeting.ui.edit.components.AttendeeCell

/**
 * The attendees page of the virtual meeting editor: the attendee list, with an add button (to the
 * contact search) and a remove button on each row while editing.
 */
class VMAttendeesFragment : BaseFragment() {

    var presenter: VMAttendeesPresenterImpl? = null
    /**
     * The adapter is created once with the fragment and outlives each view. Its delete callback
     * reads presenter when it runs, so a presenter assigned later is still reached.
     */
    private val adapter = AttendeeAdapter { presenter?.onAttendeeRemoved(it) }
    private var addButton: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_edit_vm_attendees, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view.findViewById<RecyclerView>(R.id.editAttendeeRecyclerView)) {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@VMAttendeesFragment.adapter
        }
        addButton = view.findViewById(R.id.editAttendeeAdd)
        addButton?.setOnClickListener { presenter?.onAddAttendeeClicked() }
        // A newly inflated add button has its layout's visibility, so refreshing applies the
        // current editable state again.
        presenter?.refreshView()
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here and does not keep the old
        // RecyclerView reachable.
        view?.findViewById<RecyclerView>(R.id.editAttendeeRecyclerView)?.adapter = null
        addButton = null
        super.onDestroyView()
    }

    fun showAttendees(attendees: List<Attendee>, editable: Boolean) {
        adapter.setAttendees(attendees, editable)
        addButton?.visibility = if (editable) View.VISIBLE else View.GONE
    }

    fun openContactSearch() {
        VirtualMeetingContactSearchActivity.Companion().launch(this, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            VirtualMeetingContactSearchActivity.Companion().getContactFromIntent(data)?.let { presenter?.onContactSelected(it) }
        }
    }

    class AttendeeAdapter(private val onDelete: (Attendee) -> Unit) : RecyclerView.Adapter<AttendeeAdapter.Holder>() {

        private var attendees: List<Attendee> = emptyList()
        private var editable = false

        fun setAttendees(attendees: List<Attendee>, editable: Boolean) {
            // The list is copied because the presenter adds to and removes from its own list in
            // place. The adapter's count changes only together with notifyDataSetChanged.
            this.attendees = ArrayList(attendees)
            this.editable = editable
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val cell = AttendeeCell(parent.context, null)
            cell.setOnDeleteListener { onDelete(it); Unit }
            return Holder(cell)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.cell.setAttendee(attendees[position])
            // This is set on every bind because a recycled cell would otherwise keep the editing
            // state of its previous attendee.
            holder.cell.setEditing(editable)
        }

        override fun getItemCount(): Int = attendees.size

        class Holder(val cell: AttendeeCell) : RecyclerView.ViewHolder(cell)
    }
}
