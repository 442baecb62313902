/*
 * Shows a password-change dialog with four validated fields, a new and a confirm field each for an
 * admin and a user password, and hands checking and submission to a presenter set through
 * setPresenter. onCreateDialog inflates the layout, builds the AlertDialog and wraps each pair of
 * edit text and input layout in a TextInputValidator. The show listener then recolors the buttons
 * and takes over the positive button. The dialog closes on submit only when the presenter's
 * changePassword returns true, so the four validators must exist before the first show, and
 * onCreateDialog creates them before returning the dialog.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.welsanor.meetMe.R
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog

abstract class ChangePasswordFragment : BaseDialogFragment(), PasswordChangeView {

    companion object {
        public val tag: String = ChangePasswordFragment::class.java.simpleName
    }

    /**
     * Null until setPresenter runs; onStart and the submit click both skip a null presenter, and
     * submit then leaves the dialog open because null is not true.
     */
    private var presenter: PasswordChangePresenter? = null

    private lateinit var dialog: AlertDialog
    private lateinit var adminNewPasswordForm: TextInputValidator
    private lateinit var adminConfirmPasswordForm: TextInputValidator
    private lateinit var userNewPasswordForm: TextInputValidator
    private lateinit var userConfirmPasswordForm: TextInputValidator

    /**
     * Returns a color resource id, with 0 meaning no custom color, in which case getThemeColor
     * falls back to R.color.defaultTheme.
     */
    abstract fun getCustomTheme() : Int

    private fun getThemeColor(): Int {
        return if (getCustomTheme() != 0)
            getCustomTheme()
        else
            R.color.defaultTheme
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_change_password, null)

        // The show listener is attached here because AlertDialog creates its buttons only when
        // shown, so getButton cannot be used earlier.
        dialog = AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.meetme_submit, SubmitDismissListener)
                .setNegativeButton(R.string.meetme_cancel, CancelDismissListener)
                .create()
                .apply { setOnShowListener(DialogShowListener(dialog = this, fragment = this@ChangePasswordFragment)) }

        adminNewPasswordForm = TextInputValidator(view.findViewById<View>(R.id.edtAdminNewPassword) as AppCompatEditText, view.findViewById<View>(R.id.tilAdminNewPassword) as TextInputLayout,
                getString(R.string.please_input_password), true)
        adminConfirmPasswordForm = TextInputValidator(view.findViewById<View>(R.id.edtAdminConfirmPassword) as AppCompatEditText, view.findViewById<View>(R.id.tilAdminConfirmPassword) as TextInputLayout,
                getString(R.string.please_input_password), true)

        userNewPasswordForm = TextInputValidator(view.findViewById<View>(R.id.edtUserNewPassword) as AppCompatEditText, view.findViewById<View>(R.id.tilUserNewPassword) as TextInputLayout,
                getString(R.string.please_input_password), true)
        userConfirmPasswordForm = TextInputValidator(view.findViewById<View>(R.id.edtUserConfirmPassword) as AppCompatEditText, view.findViewById<View>(R.id.tilUserConfirmPassword) as TextInputLayout,
                getString(R.string.please_input_password), true)

        setProgressVisible(false)
        return dialog
    }

    override fun setPresenter(presenter: PasswordChangePresenter?) {
        this.presenter = presenter
    }

    class DialogShowListener(private val dialog: AlertDialog, private val fragment: ChangePasswordFragment) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface) {
            val color = fragment.getThemeColor()
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(fragment.requireContext(), color))
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(fragment.requireContext(), color))
            dialog.getButton(Dialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(fragment.requireContext(), color))

            // Replacing the shown button's click listener bypasses AlertDialog's automatic
            // dismiss, so SubmitDismissListener no longer runs and a failed submit keeps the
            // dialog open for correction.
            dialog.getButton(Dialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    if (fragment.presenter?.changePassword(fragment.adminNewPasswordForm, fragment.adminConfirmPasswordForm, fragment.userNewPasswordForm, fragment.userConfirmPasswordForm) == true) {
                        dialog.dismiss()
                    }
                }
        }
    }

    /**
     * The negative button closes the dialog without contacting the presenter.
     */
    private object CancelDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private object SubmitDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
