/*
 * Shows the details of one conference. It reads the conference number from the launching intent,
 * looks the conference up in ConferenceManager, and hosts the participants fragment, whose
 * presenter becomes the target of the bulk actions. The mute, unmute and kick rows each put an Int
 * tag on one shared popup and open it, and the popup's two rows read that tag back to choose a
 * presenter call. The join button asks for confirmation before dialing. Between onStart and onStop
 * the activity listens to ConferenceManager, so lock changes swap the lock icon. Subclasses supply
 * the fragments, the dialogs and the tint color.
 */
package com.welsanor.meetMe.conference.details

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.meetMe.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.appcompat.app.AlertDialog
import unnamed.InviteParticipantPresenterImpl
import unnamed.ChangePasswordFragment
import unnamed.ChangePasswordPresenter
import unnamed.InviteParticipantPresenter
import unnamed.ChooserPresenter
import unnamed.Conference
import unnamed.ConferenceManager
import unnamed.ConferenceParticipantsPresenter
import unnamed.ConferenceUpdateListener
import unnamed.InviteParticipantFragment
import unnamed.ParticipantsFragment

abstract class FrsipConferenceDetailsActivity : AppCompatActivity(),
        ConferenceParticipantsPresenter.ParticipantsListener,
        ConferenceUpdateListener,
        InviteParticipantPresenterImpl.Listener {

    /**
     * Should return the color resource used for the dialog buttons, or 0 for the default.
     */
    abstract fun getTintColorRes(): Int

    /**
     * Called with the destination to dial for joining the conference.
     */
    abstract fun dialConference(confNumber: String)

    /**
     * Should create the dialog for inviting participants.
     */
    abstract fun createInviteDialog(): InviteParticipantFragment

    /**
     * Should create the fragment showing the participants of the conference.
     */
    abstract fun createRoomFragment(): ParticipantsFragment

    /**
     * Should create the dialog for changing the password of the conference.
     */
    abstract fun createPasswordDialog(): ChangePasswordFragment

    /**
     * These rows and images are bound only in onCreate, so touching any of them earlier throws
     * UninitializedPropertyAccessException, as lateinit requires.
     */
    private lateinit var mLayoutMute: LinearLayout
    private lateinit var mLayoutUnMute: LinearLayout
    private lateinit var mLayoutKick: LinearLayout
    private lateinit var mLayoutInvite: LinearLayout
    private lateinit var mLayoutLock: LinearLayout
    private lateinit var mImageMute: ImageView
    private lateinit var mImageUnMute: ImageView
    private lateinit var mImageKick: ImageView
    private lateinit var mImageInvite: ImageView
    private lateinit var mImageLock: ImageView
    private lateinit var mLayoutActions: LinearLayout
    /**
     * One popup serves mute, unmute and kick, and the tag on its content view records which row
     * opened it.
     */
    private lateinit var mPopupWindow: PopupWindow


    private lateinit var mButtonJoin: FloatingActionButton
    /**
     * Set in showRoomFragment. Until then the ?. calls in the popup listeners do nothing.
     */
    private var actionPresenter: ChooserPresenter? = null
    /**
     * Replaced each time the invite dialog opens. Before the first opening, dialNumber does
     * nothing.
     */
    private var callPresenter: InviteParticipantPresenter? = null
    // tags put on the popup content to remember which action was chosen
    private var muteTag: Int = 0
    /**
     * These values are compared against the popup content view's tag in the two popup click
     * listeners.
     */
    private val unmuteTag: Int = 1
    private val kickTag: Int = 2
    private val lockTag: Int = 1


    /**
     * Conference number of the shown conference.
     */
    private var conferenceNumber = ""
    /**
     * Taken from ConferenceManager at creation and replaced by each onConferenceUpdated. It is
     * null if the manager returns none for the number.
     */
    private var conference: Conference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conference_details)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The key is the companion's CONFERENCE_NUMBER, which FrsipConferenceActivity also uses
        // through getKey() when it starts this activity.
        conferenceNumber = intent.getStringExtra(CONFERENCE_NUMBER)
        conference = ConferenceManager.getInstance(this).getConference(conferenceNumber)
        supportActionBar?.setTitle(conferenceNumber)

        // popup to apply the chosen action to all or only to non-admin participants
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with no parent, so its root layout params are not applied. The
        // popup's size is set to WRAP_CONTENT explicitly below.
        val layout = inflater.inflate(
                R.layout.popup_menu_conference_action_selection, null)


        mPopupWindow = PopupWindow(this)
        // Focusable, so the popup takes key input such as Back while it is shown.
        mPopupWindow.setFocusable(true)
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopupWindow.setContentView(layout)

        // Dispatches on the tag left by the row that opened the popup: 0 mutes the conference, 1
        // unmutes it, 2 ends it. A missing or non-Int tag makes no call, and the popup is
        // dismissed in every case.
        mPopupWindow.contentView.findViewById<ViewGroup>(R.id.flAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = mPopupWindow.contentView
                val tag = view.tag
                if (tag != null && tag is Int) {
                    if (tag == muteTag) {
                        actionPresenter?.muteConference()
                    } else if (tag == unmuteTag) {
                        actionPresenter?.unmuteConference()
                    } else if (tag == kickTag) {
                        actionPresenter?.endConference()
                    }
                }
                mPopupWindow.dismiss()
            }
        })
        // Uses the same tag dispatch as the flAll row, mapped onto a different set of presenter
        // calls, and dismisses the popup the same way.
        mPopupWindow.contentView.findViewById<ViewGroup>(R.id.flNonAdmin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = mPopupWindow.contentView
                val tag = view.tag
                if (tag != null && tag is Int) {
                    if (tag == muteTag) {
                        actionPresenter?.lockConference()
                    } else if (tag == unmuteTag) {
                        actionPresenter?.unlockConference()
                    } else if (tag == kickTag) {
                        actionPresenter?.leaveConference()
                    }
                }
                mPopupWindow.dismiss()
            }
        })
        mButtonJoin = findViewById(R.id.fabJoin)
        // Dialing happens only through the positive button. The negative button just closes the
        // dialog.
        mButtonJoin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(this@FrsipConferenceDetailsActivity)
                builder.setPositiveButton(R.string.continue_text,
                        DialogInterface.OnClickListener { _, _ ->
                            dialConference("Conference-" + conferenceNumber)
                        })
                builder.setNegativeButton(R.string.cancel_add, DialogInterface.OnClickListener { _, _ -> })
                builder.setMessage(getString(R.string.meetme_joining_conference, conferenceNumber))
                val dialog = builder.create()
                // Button colors are applied in the show listener because the AlertDialog buttons
                // are created only when the dialog is shown.
                dialog.setOnShowListener(DialogInterface.OnShowListener {
                    // Falls back to black when the subclass returns 0.
                    val tintColor = resolveTintColor()
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(this@FrsipConferenceDetailsActivity, tintColor))
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(this@FrsipConferenceDetailsActivity, tintColor))
                })
                dialog.show()
            }
        })
        mLayoutActions = findViewById(R.id.llActions)
        mLayoutMute = findViewById(R.id.llMute)
        mLayoutUnMute = findViewById(R.id.llUnMute)
        mLayoutKick = findViewById(R.id.llKick)
        mLayoutInvite = findViewById(R.id.llInvite)
        mLayoutLock = findViewById(R.id.llLock)
        mLayoutMute.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = mPopupWindow.contentView
                // The tag must be written before the popup is shown, because the popup rows read
                // it when clicked. The popup drops down under the tapped row.
                view.tag = muteTag
                mPopupWindow.showAsDropDown(v)
            }
        })
        mLayoutUnMute.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = mPopupWindow.contentView
                view.tag = unmuteTag
                mPopupWindow.showAsDropDown(v)
            }
        })
        mLayoutKick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = mPopupWindow.contentView
                view.tag = kickTag
                mPopupWindow.showAsDropDown(v)
            }
        })
        mLayoutInvite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the invite dialog with a fresh presenter.
                onParticipantsChanged()
            }
        })
        mLayoutLock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The icon is not changed here. mImageLock changes only in onConferenceUpdated.
                ConferenceManager.getInstance(this@FrsipConferenceDetailsActivity).toggleLock(conferenceNumber)
            }
        })
        mImageMute = findViewById(R.id.ivMute)
        mImageUnMute = findViewById(R.id.ivUnMute)
        mImageKick = findViewById(R.id.ivKick)
        mImageInvite = findViewById(R.id.ivInvite)
        mImageLock = findViewById(R.id.ivLock)
        // mImageLock gets no color filter. Its drawable is swapped in onConferenceUpdated instead.
        mImageMute.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        mImageUnMute.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        mImageKick.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        mImageInvite.setColorFilter(ContextCompat.getColor(this, android.R.color.black))
        val textMute = findViewById<View>(R.id.tvMute) as TextView
        val textUnMute = findViewById<View>(R.id.tvUnMute) as TextView
        val textKick = findViewById<View>(R.id.tvKick) as TextView
        val textInvite = findViewById<View>(R.id.tvInvite) as TextView
        val textLock = findViewById<View>(R.id.tvLock) as TextView
        // Called last, so actionPresenter is created after all the listeners are wired.
        showRoomFragment()
    }

    /**
     * Opens up the fragment that displays conference room participants and extra conference room actions.
     */
    fun showRoomFragment() {
        val fragment = createRoomFragment()
        // Stored as the ChooserPresenter that the popup rows call into.
        actionPresenter = ConferenceParticipantsPresenter(this, fragment, conferenceNumber, this)

        // Replace swaps out any earlier fragment in flContainer. No back stack entry is added, so
        // Back leaves the activity instead of popping the fragment.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flContainer, fragment)
            commit()
        }
    }

    /**
     * Dial the destination.
     */
    fun dialNumber(number: String) {
        // Goes to the presenter of the most recently opened invite dialog.
        callPresenter?.useNumber(number)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conference_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_change_password -> {
                val fragment = createPasswordDialog()
                // The presenter is built with the fragment and the number, and the activity keeps
                // no reference to it.
                ChangePasswordPresenter(this, fragment, conferenceNumber)
                fragment.show(supportFragmentManager, ChangePasswordFragment.tag)
            }
        }
        // super runs for every item, including home and change password.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Updates are delivered only while the activity is started. Changes made while it is
        // stopped do not reach it, so the lock icon stays as it was until the next update.
        ConferenceManager.getInstance(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ConferenceManager.getInstance(this).removeListener(this)
    }

    override fun onConferenceUpdated(conference: Conference) {
        // The lambda is invoked at once. A locked conference shows the lock icon, and unlocked or
        // null shows the unlock icon.
        this.conference = conference
        val lockIcon = {
            if (this.conference?.isLocked() == true) R.drawable.ic_meetme_conference_action_lock
            else R.drawable.ic_meetme_conference_action_unlock
        }
        mImageLock.setImageDrawable(ContextCompat.getDrawable(this, lockIcon()))
    }

    override fun setActionModeVisible(visible: Boolean) {
        // visible = true hides both the join button and the action rows, and false shows them
        // again.
        mButtonJoin.visibility = if (visible) View.GONE else View.VISIBLE
        mLayoutActions.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onParticipantsChanged() {
        val fragment = createInviteDialog()
        // Each call creates a new dialog and presenter and overwrites callPresenter.
        callPresenter = InviteParticipantPresenterImpl(this, fragment, conferenceNumber, this)
        fragment.show(supportFragmentManager, InviteParticipantFragment.TAG)
    }

    fun getLockTag(): Int {
        return lockTag
    }

    /**
     * Returns a color resource id, not a color. For example, a subclass returning 0 yields
     * android.R.color.black, which callers then resolve with ContextCompat.getColor.
     */
    fun resolveTintColor() = if (getTintColorRes() != 0) getTintColorRes() else android.R.color.black

    companion object {

        /**
         * Intent extra key for the conference number, exposed through getKey().
         */
        private var CONFERENCE_NUMBER = "com.welsanor.meetMe.conference.details.ConferenceDetailsActivity.CONFERENCE_NUMBER"

        fun getKey(): String { return CONFERENCE_NUMBER }

    }
}
