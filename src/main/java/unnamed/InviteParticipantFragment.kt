/*
 * Builds a non-cancelable invite dialog that acts as a passive view. onCreateDialog inflates the
 * layout, caches its rows, switches and mode icons, and forwards each row tap to the presenter.
 * The presenter pushes state back through setJoinAsAdmin, setMuteWhenJoin, updateMode and
 * setNumber. It must be injected with setPresenter, since without one the taps and onStart do
 * nothing. The number field is wrapped in a TextInputValidator that is handed to the presenter
 * when Invite is pressed, and only a true result closes the dialog.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat

import com.welsanor.meetMe.R
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog

abstract class InviteParticipantFragment : BaseDialogFragment(), InviteParticipantView {
    /**
     * Stays null until setPresenter is called; every use is null-safe, so a missing presenter
     * makes taps and start silent no-ops.
     */
    private var presenter: InviteParticipantPresenter? = null
    /**
     * Created in onCreateDialog; until then setNumber and the Invite button ignore the number
     * field.
     */
    private var numberValidator: TextInputValidator? = null

    private lateinit var dialog: AlertDialog
    /**
     * These lateinit views are assigned only in onCreateDialog, so setJoinAsAdmin, setMuteWhenJoin
     * or updateMode called earlier throw UninitializedPropertyAccessException.
     */
    private lateinit var layoutJoinAsAdmin: RelativeLayout
    private lateinit var switchJoinAsAdmin: SwitchCompat
    private lateinit var layoutMuteWhenJoin: RelativeLayout
    private lateinit var switchMuteWhenJoin: SwitchCompat
    private lateinit var layoutListenAndTalk: RelativeLayout
    private lateinit var layoutListen: RelativeLayout
    private lateinit var layoutTalk: RelativeLayout
    private lateinit var imageListenAndTalk: ImageView
    private lateinit var imageListen: ImageView
    private lateinit var imageTalk: ImageView
    private lateinit var imageContacts: ImageView
    private lateinit var layoutContacts: FrameLayout

    /**
     * Holds a color resource id, not a resolved color; 0 means no custom theme.
     */
    abstract val customThemeColor: Int

    /**
     * For example, a customThemeColor of 0 yields R.color.defaultTheme, and any other value is
     * passed unchanged to ContextCompat.getColor, so it must be a valid color resource.
     */
    val themeColorResId: Int
        get() = if (customThemeColor != 0) customThemeColor else R.color.defaultTheme

    /**
     * A DialogFragment runs onCreateDialog before onStart, so start can safely push state into the
     * views cached there.
     */
    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    // set checked for switch join as admin
    override fun setJoinAsAdmin(value: Boolean) {
        switchJoinAsAdmin.isChecked = value
    }

    // set checked for switch mute when join.
    override fun setMuteWhenJoin(value: Boolean) {
        switchMuteWhenJoin.isChecked = value
    }

    // update layout selected.
    override fun updateMode(mode: Int) {
        // Exactly one check icon is shown per known mode; a value matching none of the three
        // constants leaves the icons as they were.
        if (mode == AudioMode.LISTEN_AND_TALK) {
            imageListenAndTalk.visibility = View.VISIBLE
            imageListen.visibility = View.GONE
            imageTalk.visibility = View.GONE
        } else if (mode == AudioMode.LISTEN) {
            imageListenAndTalk.visibility = View.GONE
            imageListen.visibility = View.VISIBLE
            imageTalk.visibility = View.GONE
        } else if (mode == AudioMode.TALK) {
            imageListenAndTalk.visibility = View.GONE
            imageListen.visibility = View.GONE
            imageTalk.visibility = View.VISIBLE
        }
    }

    override fun setNumber(number: String) {
        numberValidator?.setText(number)
    }

    override fun setPresenter(presenter: InviteParticipantPresenter?) {
        this.presenter = presenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder
        val view =
            LayoutInflater.from(activity).inflate(R.layout.fragment_invite_participant, null)
        builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        // These empty listeners only make the builder create the buttons; clicks routed through
        // them would close the dialog automatically, which is why the positive one is replaced
        // after showing.
        builder.setPositiveButton(R.string.meetme_invite, DialogInterface.OnClickListener { _, _ -> })
        builder.setNegativeButton(R.string.meetme_cancel, DialogInterface.OnClickListener { _, _ -> })
        dialog = builder.create()
        // getButton only returns the buttons once the dialog is shown, so coloring them and
        // overriding the click must wait for this listener.
        dialog.setOnShowListener { _ ->
            val color = themeColorResId
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(requireContext(), color)
            )
            // This listener replaces the builder's no-op one; the dialog is dismissed only when
            // sendInvitation returns true, and a null presenter or validator leaves it open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener {
                    // Copying the mutable properties into locals lets the null checks smart-cast
                    // them for the sendInvitation call.
                    val presenter = this@InviteParticipantFragment.presenter
                    val validator = numberValidator

                    // validate form
                    // dismiss if no error occurred
                    if (presenter != null &&
                        validator != null &&
                        presenter.sendInvitation(validator)
                    )
                        dialog?.dismiss()
                }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(requireContext(), color)
            )
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(requireContext(), color)
            )
        }

        // initialize view
        layoutJoinAsAdmin = view.findViewById<View>(R.id.rlJoinAsAdmin) as RelativeLayout
        switchJoinAsAdmin = view.findViewById<View>(R.id.scJoinAsAdmin) as SwitchCompat
        layoutMuteWhenJoin = view.findViewById<View>(R.id.rlMuteWhenJoin) as RelativeLayout
        switchMuteWhenJoin = view.findViewById<View>(R.id.scMuteWhenJoin) as SwitchCompat
        layoutListenAndTalk = view.findViewById<View>(R.id.rlListenAndTalk) as RelativeLayout
        layoutListen = view.findViewById<View>(R.id.rlListenOnly) as RelativeLayout
        layoutTalk = view.findViewById<View>(R.id.rlTalkOnly) as RelativeLayout
        imageListenAndTalk = view.findViewById<View>(R.id.ivListenAndTalk) as ImageView
        imageListen = view.findViewById<View>(R.id.ivListenOnly) as ImageView
        imageTalk = view.findViewById<View>(R.id.ivTalkOnly) as ImageView

        // click event on join as admin layout
        layoutJoinAsAdmin.setOnClickListener {
            presenter?.switchJoinAsAdmin()
        }

        // click event on mute when join layout
        layoutMuteWhenJoin.setOnClickListener {
            presenter?.switchMuteWhenJoin()
        }

        // click event on rlListenAndTalk layout
        layoutListenAndTalk.setOnClickListener {
            presenter?.setMode(AudioMode.LISTEN_AND_TALK)
        }

        // click event on rlListenOnly layout
        layoutListen.setOnClickListener {
            presenter?.setMode(AudioMode.LISTEN)
        }

        // click event on rlTalkOnly layout
        layoutTalk.setOnClickListener {
            presenter?.setMode(AudioMode.TALK)
        }

        // set theme colors for icons
        imageListenAndTalk.setColorFilter(ContextCompat.getColor(requireContext(), themeColorResId))
        imageListen.setColorFilter(ContextCompat.getColor(requireContext(), themeColorResId))
        imageTalk.setColorFilter(ContextCompat.getColor(requireContext(), themeColorResId))
        imageContacts = view.findViewById<View>(R.id.ivContacts) as ImageView
        layoutContacts = view.findViewById<View>(R.id.flContacts) as FrameLayout
        val numberEditText =
            view.findViewById<View>(R.id.edtNumber) as AppCompatEditText
        val numberInputLayout = view.findViewById<View>(R.id.tilNumber) as TextInputLayout
        // The validator wraps both the edit text and its TextInputLayout, and the presenter
        // validates the entered number through this object in sendInvitation.
        numberValidator = TextInputValidator(
            numberEditText,
            numberInputLayout,
            getString(R.string.please_input_number),
            true
        )
        imageContacts.setColorFilter(ContextCompat.getColor(requireContext(), themeColorResId))

        // click event on flContacts layout
        layoutContacts.setOnClickListener {
            presenter?.chooseContact()
        }

        // Back presses and outside touches no longer close the dialog, so it ends only through
        // Cancel or a successful invite.
        isCancelable = false
        return dialog
    }

    companion object {
        /**
         * Since simpleName is read from the abstract class, every subclass shares this same tag.
         */
        val TAG: String = InviteParticipantFragment::class.java.simpleName
    }
}
