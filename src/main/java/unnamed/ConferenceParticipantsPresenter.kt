/*
 * Drives a conference participant screen for one conference number. Commands such as join, leave,
 * end, lock and mute go straight to ConferenceManager, while the presenter, as a
 * ConferenceUpdateListener, receives conference changes and applies them to the view after a
 * debounce on its handler. Row selection lives in selectedPositions, which toggleSelection and
 * isSelected use; the contextual action mode callback turns it into participants and clears it.
 * register must be called for updates to arrive and unregister stops them. View calls happen only
 * while the view reports itself attached.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.welsanor.meetMe.R

/**
 * The init block makes this presenter the view's presenter and loads the current conference, which
 * stays null until an update arrives if the manager returns none.
 */
class ConferenceParticipantsPresenter(
    val context: Context,
    val view: ImageChooserView,
    val conferenceNumber: String,
    private val listener: ParticipantsListener?
) : ChooserPresenter, ConferenceUpdateListener {

    /**
     * Selected row positions, each stored as both key and value; emptied only when the action mode
     * is destroyed.
     */
    private val selectedPositions = HashMap<Int, Int>()
    var conference: Conference? = null

    var actionMode: ActionMode? = null
    /**
     * Set true in startActionMode and reset only in onDestroyActionMode, so a second action mode
     * cannot open while one is showing.
     */
    var actionModeActive = false

    /**
     * The last posted update, kept so the next update can cancel it before it runs.
     */
    var pendingUpdate: Runnable? = null
    /**
     * Handler() binds to the looper of the thread that builds the presenter, so delayed updates
     * run on that thread.
     */
    private val handler = Handler()

    init {
        view.setPresenter(this)
        conference = ConferenceManager.get(context).getConference(conferenceNumber)
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    override fun leaveConference() {
        ConferenceManager.get(context).leaveConference(conferenceNumber)
    }

    override fun unmuteConference() {
        ConferenceManager.get(context).setMuted(conferenceNumber, false)
    }


    override fun isActionModeActive() = actionModeActive

    /**
     * The loading indicator shown here is cleared by the update runnable in onConferenceUpdated
     * once conference data arrives.
     */
    override fun joinConference() {
        if(view.isAttached()){
            view.setLoading(true)
        }

        ConferenceManager.get(context).joinConference(conferenceNumber, null)
    }

    override fun endConference() {
        ConferenceManager.get(context).endConference(conferenceNumber)
    }

    override fun register() {
        ConferenceManager.get(context).addListener(this)
    }

    /**
     * Flips one position in or out of the selection; the action mode title shows the selection
     * size, so selecting 2 and then 5 gives the title "2".
     */
    override fun toggleSelection(pos: Int) {
        if (selectedPositions.containsKey(pos)) {
            selectedPositions.remove(pos)
        } else {
            selectedPositions.put(pos, pos)
        }

        // Ending the mode on an empty selection runs onDestroyActionMode, which resets
        // actionModeActive and updates the view.
        if (selectedPositions.size == 0) {
            finishActionMode()
        } else {
            actionMode?.title = selectedPositions.size.toString()

            if (view.isAttached()) {
                view.showSelectedCount(pos)
            }
        }
    }


    fun getListener() = listener

    override fun start() {
        joinConference()
    }

    override fun lockConference() {
        ConferenceManager.get(context).setLocked(conferenceNumber, true)
    }

    override fun unlockConference() {
        ConferenceManager.get(context).setLocked(conferenceNumber, false)
    }

    override fun muteConference() {
        ConferenceManager.get(context).setMuted(conferenceNumber, true)
    }


    /**
     * Debounce example: updates at 0 ms and 100 ms cancel the first, and only the second is
     * applied at 250 ms.
     */
    override fun onConferenceUpdated(conference: Conference) {
        // Only the latest update within the delay is applied
        val previousUpdate = pendingUpdate
        if(previousUpdate != null){
            handler.removeCallbacks(previousUpdate)
        }

        val update = Runnable {
            // Selected positions index the old list, so the action mode and its selection are
            // dropped before the list is replaced.
            if(actionModeActive){
                finishActionMode()
            }

            this.conference = conference

            if(view.isAttached()){
                // An empty participant map shows a title instead of an empty list.
                if(conference.participantMap.size == 0){
                    val title = context.getString(R.string.no_conferences_available)
                    view.showTitle(title)
                }else{
                    this.conference?.let {conferenceInfo ->
                        view.showItems(ArrayList(conferenceInfo.participantMap.values))
                    }
                }

                view.setLoading(false)
            }
        }
        pendingUpdate = update

        // Each update waits 150 ms, and a newer update within that window replaces it.
        handler.postDelayed(update, 150)

    }

    override fun onSelectionChanged() {
        listener?.onParticipantsChanged()
    }

    override fun isSelected(pos: Int): Boolean {
        return  selectedPositions.containsKey(pos)
    }

    fun kickParticipants(participants: ArrayList<Participant>){
        ConferenceManager.get(context).kickParticipants(conferenceNumber, *participants.toTypedArray())
    }

    fun muteParticipants(participants: ArrayList<Participant>){
        ConferenceManager.get(context).setParticipantsMuted(conferenceNumber, true, *participants.toTypedArray())
    }

    fun unmuteParticipants(participants: ArrayList<Participant>){
        ConferenceManager.get(context).setParticipantsMuted(conferenceNumber, false, *participants.toTypedArray())
    }

    /**
     * Inflates the contextual participant menu and, on a click, maps the selected positions to
     * participants before dispatching by menu item id.
     */
    inner class ParticipantsActionModeCallback(private val activity: AppCompatActivity) :
        ActionMode.Callback {


        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            val participantsList = ArrayList<Participant>()
            // Order follows HashMap iteration, not the order in which rows were selected.
            val indices = selectedPositions.map { p -> p.value }

            // With a null conference nothing is collected, and the chosen action still runs with
            // an empty list.
            indices.forEach { index ->
                conference?.let {
                    val item = conference!!.participantsList[index]
                    participantsList.add(item)
                }
            }

            when (item?.itemId) {
                R.id.action_kick -> {
                    kickParticipants(participantsList)
                }

                R.id.action_mute -> {
                    muteParticipants(participantsList)
                }

                R.id.action_unmute -> {
                    unmuteParticipants(participantsList)
                }
            }


            // The mode is finished after any click, including an unrecognised item id.
            finishActionMode()

            return true
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val inflater = activity.menuInflater
            inflater.inflate(R.menu.menu_contextual_participants, menu)
            listener?.setActionModeVisible(true)

            return true
        }

        /**
         * Resetting the flag and clearing the selection here lets the next startActionMode open a
         * fresh mode.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            this@ConferenceParticipantsPresenter.actionModeActive = false
            selectedPositions.clear()

            if(view.isAttached()){
                view.showEmptyView()
            }

            listener?.setActionModeVisible(false)
        }

        /**
         * Returning false tells the framework the menu was not changed after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

    }

    /**
     * A tap flips the mute state of that one participant; nothing happens when the conference or
     * the participant is null.
     */
    override fun onItemClick(pos: Int) {
        val participant = conference?.participantsList?.get(pos)

        if(participant != null){
            if(participant.isMuted){
                unmuteParticipants(arrayListOf(participant))
            }else{
                muteParticipants(arrayListOf(participant))
            }
        }

    }

    /**
     * Returns false when a mode is already active; otherwise it opens the mode and selects pos, so
     * the title starts at "1".
     */
    override fun startActionMode(activity: AppCompatActivity, pos: Int): Boolean {

        if(actionModeActive){
            return false
        }

        actionModeActive = true
        actionMode = activity.startSupportActionMode(ParticipantsActionModeCallback(activity))
        toggleSelection(pos)


        return true
    }

    override fun unregister() {
        ConferenceManager.get(context).removeListener(this)
    }



    /**
     * Lets the host react when the contextual mode shows or hides and when the selection changes.
     */
    interface ParticipantsListener{
        fun setActionModeVisible(visible: Boolean)
        fun onParticipantsChanged()
    }
}
