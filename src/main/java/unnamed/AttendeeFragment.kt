/*
 * Runs an attendee-removal confirmation. A click reads the fragment's selected attendee and opens
 * a prompt built through q24 with a message and a title. Answering yes reports that attendee's
 * removal from the fragment's meeting, then calls s2 on the fragment.
 */
package unnamed

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.welsanor.virtualmeeting.R
import androidx.appcompat.app.AlertDialog

class AttendeeFragment : Fragment() {
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // ignore
        }
    }

    /**
     * Passes the AlertDialog given at construction to the fragment, not the interface argument of
     * onShow.
     */
    class DialogShowListener(private val dialog: AlertDialog, private val fragment: AttendeeFragment) : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface?) {
            fragment.onDialogShown(dialog)
        }
    }

    class RemoveAttendeeClickListener(private val fragment: AttendeeFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // With no attendee selected, the click does nothing and no prompt opens.
            val attendee = fragment.selectedAttendee ?: return
            val activity = fragment.requireActivity()

            q24.a(
                activity,
                R.string.virtual_meeting_create_attendee_remove_dialog_message,
                R.string.virtual_meeting_create_attendee_remove_dialog_title,
                RemoveAttendeeDialog(attendee, this)
            ).a()
        }

        /**
         * Holds the attendee read at click time, so a later change of selection does not change
         * which attendee is reported.
         */
        class RemoveAttendeeDialog(private val item: MeetingItem, private val listener: RemoveAttendeeClickListener) : Function1<o24<out DialogInterface>, Unit> {
            override fun invoke(dialog: o24<out DialogInterface>) {
                dialog.a(android.R.string.yes) {
                    // Without a listener, the safe call skips the report, but s2 still runs.
                    listener.fragment.attendeeListener?.onAttendeeRemoved(listener.fragment.meeting, item)
                    listener.fragment.s2()
                }
                dialog.b(android.R.string.no, DialogListeners.INSTANCE)
            }
        }
    }
}
