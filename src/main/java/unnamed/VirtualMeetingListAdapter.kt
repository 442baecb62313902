/*
 * Binds a list of virtual meetings to RecyclerView rows, showing each meeting's title, duration
 * and start time under date headers. While binding a row, the adapter compares the meeting with
 * the one at the previous position. It hides the day header when both start on the same calendar
 * day, and the month/year header when they share a month and year, so consecutive rows form date
 * groups. Each holder looks up its child views once, and a tap on a row passes the meeting at that
 * row's current position to the optional listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.virtualmeeting.R
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class VirtualMeetingListAdapter(val context: Context,
                                val virtualMeetings: List<VirtualMeeting>,
                                val listener: VirtualMeetingListPresenter2.Listener?) :
        RecyclerView.Adapter<VirtualMeetingListAdapter.VirtualMeetingViewHolder>() {

    companion object {
        private val TAG = VirtualMeetingListAdapter::class.java.simpleName!!
    }

    val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.LONG)
    /**
     * Locale-default short time pattern, used to print the meeting's start time in the status
     * view.
     */
    val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    /**
     * Built once from the adapter's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context);

    /**
     * Holders are recycled, so every branch below sets both visibility and text; otherwise a
     * reused row could keep a header from an earlier meeting.
     */
    override fun onBindViewHolder(holder: VirtualMeetingViewHolder, position: Int) {
        val virtualMeeting = virtualMeetings[position]

        // read the month, year and day of the meeting start
        val virtualMeetingCalendar = Calendar.getInstance().apply {
            // The calendar uses the default time zone, so "same day" means the same local calendar
            // day.
            time = virtualMeeting.startTime
        }
        val vmMonth = virtualMeetingCalendar.get(Calendar.MONTH)
        val vmYear = virtualMeetingCalendar.get(Calendar.YEAR)
        val vmDayOfMonth = virtualMeetingCalendar.get(Calendar.DAY_OF_MONTH)
        val vmDayOfWeek = virtualMeetingCalendar.get(Calendar.DAY_OF_WEEK)

        // determine if the previous virtual meeting is on the same day as the current
        val previousVm = if (position > 0) virtualMeetings[position - 1] else null
        if (previousVm != null) {
            // The same calendar is reused for the previous meeting. This is safe because the
            // current meeting's fields were already copied into the vm* values.
            virtualMeetingCalendar.time = previousVm.startTime
        }

        // Only the item directly before is compared, so two meetings on the same day that are not
        // adjacent each show their own header. The first row always shows both headers because
        // previousVm is null.
        if (previousVm != null
                && vmDayOfMonth == virtualMeetingCalendar.get(Calendar.DAY_OF_MONTH)
                && vmDayOfWeek == virtualMeetingCalendar.get(Calendar.DAY_OF_WEEK)
                && vmMonth == virtualMeetingCalendar.get(Calendar.MONTH)
                && vmYear == virtualMeetingCalendar.get(Calendar.YEAR)) {
            holder.dayLayout.visibility = View.GONE
            holder.monthLayout.visibility = View.GONE
            holder.dayOfMonthView.text = ""
            holder.dayOfWeekView.text = ""
        } else {
            holder.dayLayout.visibility = View.VISIBLE
            holder.monthLayout.visibility = View.VISIBLE
            holder.dayOfMonthView.text = vmDayOfMonth.toString()
            holder.dayOfWeekView.text = when (vmDayOfWeek) {
                Calendar.SUNDAY -> "SUN"
                Calendar.MONDAY -> "MON"
                Calendar.TUESDAY -> "TUE"
                Calendar.WEDNESDAY -> "WED"
                Calendar.THURSDAY -> "THU"
                Calendar.FRIDAY -> "FRI"
                else -> "SAT"
            }
        }

        // determine if the previous virtual meeting is on the same month and year as the current
        if (previousVm != null
                && vmMonth == virtualMeetingCalendar.get(Calendar.MONTH)
                && vmYear == virtualMeetingCalendar.get(Calendar.YEAR)) {
            holder.monthView.visibility = View.GONE
            holder.yearView.visibility = View.GONE
            holder.monthView.text = ""
            holder.yearView.text = ""
        } else {
            holder.monthView.visibility = View.VISIBLE
            holder.yearView.visibility = View.VISIBLE
            holder.yearView.text = vmYear.toString()
            holder.monthView.text = context.getString(when (vmMonth) {
                Calendar.JANUARY -> R.string.january
                Calendar.FEBRUARY -> R.string.february
                Calendar.MARCH -> R.string.march
                Calendar.APRIL -> R.string.april
                Calendar.MAY -> R.string.may
                Calendar.JUNE -> R.string.june
                Calendar.JULY -> R.string.july
                Calendar.AUGUST -> R.string.august
                Calendar.SEPTEMBER -> R.string.september
                Calendar.OCTOBER -> R.string.october
                Calendar.NOVEMBER -> R.string.november
                else -> R.string.december
            }).toUpperCase()
        }

        // set the main title
        holder.titleView.text = virtualMeeting.title

        // set the duration
        val durationMillis = virtualMeeting.stopTime.time - virtualMeeting.startTime.time
        val durationDays = TimeUnit.MILLISECONDS.toDays(durationMillis)
        val durationTime = Calendar.getInstance()
        durationTime.timeInMillis = durationMillis;
        // Whole days are removed before hours are taken, and hours before minutes; leftover
        // seconds are dropped. Example: 95,400,000 ms gives 1 day, 2 hours and 30 minutes.
        val durationHours = TimeUnit.MILLISECONDS.toHours(durationMillis - TimeUnit.DAYS.toMillis(durationDays))
        val durationMins = TimeUnit.MILLISECONDS.toMinutes(durationMillis - TimeUnit.DAYS.toMillis(durationDays) - TimeUnit.HOURS.toMillis(durationHours))

        // Zero parts are left out of the text. Example: 1 day and 0 hours with 30 minutes picks
        // vm_d_min. A meeting shorter than a minute falls to else and shows 0 minutes.
        holder.subtitleView.text = when {
            durationDays > 0 && durationHours > 0 && durationMins > 0 -> {
                context.getString(R.string.vm_d_hr_min, durationDays, durationHours, durationMins)
            }
            durationDays > 0 && durationHours > 0 -> {
                context.getString(R.string.vm_d_hr, durationDays, durationHours)
            }
            durationDays > 0 && durationMins > 0 -> {
                context.getString(R.string.vm_d_min, durationDays, durationMins)
            }
            durationDays > 0-> {
                context.getString(R.string.vm_d, durationDays)
            }
            durationHours > 0 && durationMins > 0 -> {
                context.getString(R.string.vm_hr_min, durationHours, durationMins)
            }
            durationHours > 0 -> {
                context.getString(R.string.vm_hr, durationHours)
            }
            else -> {
                context.getString(R.string.vm_min, durationMins)
            }
        }

        // set the meeting start time
        val virtualMeetingStartTime = timeFormat.format(virtualMeeting.startTime)
        holder.statusView.text = virtualMeetingStartTime
    }

    override fun getItemCount(): Int = virtualMeetings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualMeetingViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params are resolved.
        val view = inflater.inflate(R.layout.adapter_virtual_meeting, parent, false);
        return VirtualMeetingViewHolder(view);
    }

    /**
     * A view holder for a virtual meeting
     */
    inner class VirtualMeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<View>(R.id.tvTitle) as TextView
        val subtitleView = itemView.findViewById<View>(R.id.tvPrimarySubtitle) as TextView
        val statusView = itemView.findViewById<View>(R.id.tvStatus) as TextView

        val dayOfMonthView = itemView.findViewById<View>(R.id.tvDayOfMonth) as TextView
        val dayOfWeekView = itemView.findViewById<View>(R.id.tvDayOfWeek) as TextView
        val monthView = itemView.findViewById<View>(R.id.tvMonth) as TextView
        val yearView = itemView.findViewById<View>(R.id.tvYear) as TextView

        val dayLayout = itemView.findViewById<View>(R.id.llDay) as LinearLayout
        val monthLayout = itemView.findViewById<View>(R.id.llMonth) as LinearLayout
        val containerLayout = itemView.findViewById<View>(R.id.rlVm) as RelativeLayout

        init {
            containerLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read when the tap happens, not when the holder is bound,
                    // so it follows the row after items move.
                    listener?.onMeetingClicked(virtualMeetings[adapterPosition])
                }
            })
            dayLayout.setPushEffect(2f)
            monthLayout.setPushEffect(2f)
            containerLayout.setPushEffect(2f)
        }
    }
}
