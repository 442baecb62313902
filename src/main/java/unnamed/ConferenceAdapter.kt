/*
 * Displays a fixed list of conferences in a RecyclerView, one inflated row per holder, filling
 * title, an optional secondary title, a participant limit line and a bracketed status. The
 * inflater is built once from the context and reused for every row. Each holder registers its
 * click handler when created, and on a click it sends the title of the row at the holder's current
 * position to the optional listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.meetMe.R

class ConferenceAdapter
(private val context: Context, private val conferences: List<Conference>,
 private val listener: OnConferenceClickListener?
) : RecyclerView.Adapter<ConferenceAdapter.ConferenceViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: ConferenceViewHolder, position: Int) {
        val conference = conferences[position]
        holder.titleView.text = conference.title
        holder.secondaryTitleView.text = conference.secondaryTitle
        // GONE rather than INVISIBLE, so a null or empty secondary title takes no space in the
        // row.
        holder.secondaryTitleView.visibility =
                if (!conference.secondaryTitle.isNullOrEmpty()) View.VISIBLE else View.GONE

        // The limit is compared in its string form, so 0 shows the unlimited text, while 25 fills
        // the max-participants string with "25".
        holder.primarySubtitleView.text =
                if ("${conference.maxParticipants}" == "0") {
                    context.getString(R.string.meetme_unlimited_participants)
                } else {
                    context.getString(
                            R.string.meetme_max_participants,
                            "${conference.maxParticipants}"
                    )
                }

        // A status of OPEN is shown as "[OPEN]".
        holder.statusView.text = "[${conference.status}]"
    }

    override fun getItemCount(): Int {
        return conferences.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConferenceViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.adapter_conference, parent, false)
        return ConferenceViewHolder(view)
    }

    inner class ConferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById(R.id.tvTitle) as TextView
        val secondaryTitleView = itemView.findViewById(R.id.tvSecondaryTitle) as TextView
        val primarySubtitleView = itemView.findViewById(R.id.tvPrimarySubtitle) as TextView
        val statusView = itemView.findViewById(R.id.tvStatus) as TextView

        init {
            itemView.setOnClickListener { view ->
                if (listener != null) {
                    // The title is what is passed as conferenceId, and adapterPosition is read at
                    // click time so it follows the row's current place in the list.
                    listener!!.onConferenceClick(conferences[adapterPosition].title)
                }
            }
            // Elevation is set once per holder, not on every bind.
            ViewUtils2.setElevationDp(itemView, 2f)
        }
    }

    interface OnConferenceClickListener {
        fun onConferenceClick(conferenceId: String)
    }

    companion object {

        val TAG = ConferenceAdapter::class.java.simpleName
    }
}
