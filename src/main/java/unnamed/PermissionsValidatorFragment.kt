/*
 * A retained fragment checks a permission group chosen by an integer code and reports the outcome
 * to a single DialogCallback. requestPermission stores the callback and then takes one of several
 * paths. Before Marshmallow it grants at once. Codes 6 and 8 show a dialog that opens a settings
 * screen, and the answer comes back in onActivityResult. Code 11 may show an autostart dialog.
 * Other codes go through the runtime permission request and are answered in
 * onRequestPermissionsResult. Most paths end in handlePermissionResult, which shows a toast on
 * denial, calls the callback and then clears it.
 */
package unnamed

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.welsanor.frsiplibrary.R

/**
 * A fragment helps to prompt for permissions before
 * taking action that requires these permission.
 * <ol>
 *  <li>Call "newInstance" to create an instance of this
 *  fragment and commit the new fragment.</li>
 *
 *  <li>Ask for the permission by calling requestPermission method</li>
 *  <li>If the permission is already granted, onPermissionGranted will be called.</li>
 *  <li>Otherwise, the system will ask the user to give the permission.</li>
 *  <li>If the user declines without the don't ask again, onPermissionDenied will be called.</li>
 *  <li>If the user declines with the don't ask again and the callback supports it, showRationale
 * method will be called.</li>
 * </ol>
 */
class PermissionsValidatorFragment : Fragment(), PermissionsValidator {

    companion object {

        val TAG: String = PermissionsValidatorFragment::class.java.simpleName

        /**
         * @return a new instance of the permission fragment
         */
        @JvmStatic
        fun newInstance(): PermissionsValidatorFragment {
            // The fragment takes no arguments; everything it needs arrives later through
            // requestPermission.
            return PermissionsValidatorFragment()
        }
    }

    //Codes to identify the request

    private val overlayRequestCode = 5469
    /**
     * These are the request codes for the two settings screens opened for result; onActivityResult
     * ignores every other code.
     */
    private val notificationPolicyRequestCode = 5470
    /**
     * Each requestPermission call replaces this listener, and handlePermissionResult sets it to
     * null after answering, so only one request is pending at a time.
     */
    private var callback: PermissionsValidator.DialogCallback? = null
    /**
     * Set in onAttach and used for system services and permission checks; because the instance is
     * retained, it survives configuration changes.
     */
    private var context: Context? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //retain this fragment to keep the reference to the callback after screen orientation
        retainInstance = true
    }

    private fun showAutostartDialog() {
        // Hides the soft keyboard before the dialog is shown over the activity.
        requireActivity().window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        val a = AlertDialog.Builder(requireActivity())
        a.setMessage(getString(R.string.enable_autostart))
        // Both buttons mark autostart as asked, so wasAutoStartAsked stops this dialog from being
        // offered again, and answer the waiting callback as a later request would: granted.
        a.setPositiveButton(getString(R.string.enable_in_settings)) { di, i ->
            di.dismiss()
            AppUtils.markAutoStartAsked(getContext())
            handlePermissionResult(true, 11)
            // The callback has already been answered at this point, so a failure to find or start
            // the autostart screen is only logged and never reaches the caller.
            try {
                (PermissionUtils.getAutoStartIntent(
                    getContext()
                ).let {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(it)
                })
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("Cannot open activity to enable autostart. Not found")
            }

        }
        a.setNegativeButton(R.string.no, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, p1: Int) {
                di.dismiss()
                AppUtils.markAutoStartAsked(getContext())
                handlePermissionResult(true, 11)
            }
        }).create().apply {
            // Back and outside touches cannot dismiss the dialog, so one of the two buttons always
            // runs and marks autostart as asked.
            setCancelable(false)
            show()
        }


    }

    /**
     * The dialog has only a positive button, which opens the notification policy access screen;
     * its outcome is read in onActivityResult under notificationPolicyRequestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun showDoNotDisturbDialog() {
        val notificationManager: NotificationManager =
            (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Access is checked again here; if it is already granted, no dialog appears and nothing is
        // reported from this method.
        if (PermissionUtils.isMarshmallowOrLater() && !notificationManager.isNotificationPolicyAccessGranted) {
            val a = AlertDialog.Builder(requireContext())
            a.setMessage(getString(R.string.do_not_disturb_permission))
            a.setPositiveButton(
                R.string.enable_permission_in_settings,
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        startActivityForResult(
                            Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"),
                            notificationPolicyRequestCode
                        )
                    }
                })
            a.show()
        }
    }

    @TargetApi(23)
    private fun showOverlayDialog() {
        if (PermissionUtils.isMarshmallowOrLater() && !Settings.canDrawOverlays(context)) {
            // requireActivity throws IllegalStateException when the fragment is detached, so this
            // call tests attachment and skips the dialog with a log instead of failing later.
            try {
                requireActivity()
            } catch (e: IllegalStateException) {
                Logger.error("Fragment not attached to context. Not showing dialog for system alert window")
                return
            }
            val a = AlertDialog.Builder(requireActivity())
            a.setMessage(getString(R.string.no_alert_window_access))
            a.setPositiveButton(getString(R.string.enable_permission_in_settings),
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // The "package:" URI opens the overlay settings for this app's own entry
                        // rather than the general list.
                        val uri = Uri.parse("package:" + requireContext().packageName)
                        val intent =
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                        startActivityForResult(
                            intent,
                            overlayRequestCode
                        )
                    }
                })
            a.show()
        }
    }

    /**
     * Stores the attach context in the field so that later checks can run without calling
     * requireContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Only codes accepted by isPermissionCode belong to this fragment; any other request code
        // is passed to the superclass unchanged.
        if (isPermissionCode(requestCode)) {
            // For these codes both folder migrations run before the result is handled, whether or
            // not the permission was granted.
            if (requestCode == 7 ||
                requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 3 ||
                requestCode == 0) {
                AppUtils.migrateFrsipMobileFolder(context)
                AppUtils.migrateFrsipAcuteFolder(context)
            }

            // In Android, each granted entry in grantResults is 0 and each denied entry is -1. For
            // example, [0, 0] is passed on as granted and [0, -1] as denied.
            handlePermissionResult(PermissionUtils.allZero(grantResults), requestCode)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @TargetApi(23)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not used; the current state is read back from the system for whichever
        // screen was opened.
        if (requestCode == overlayRequestCode || requestCode == notificationPolicyRequestCode) {
            val granted = if (requestCode == notificationPolicyRequestCode)
                PermissionUtils.hasNotificationPolicyAccess(context)
            else
                Settings.canDrawOverlays(context)
            if (!granted) {
                callback?.onPermissionDenied()
            } else {
                callback?.onPermissionGranted()
            }
        }
    }

    override fun requestPermission(permissionCode: Int, callback: PermissionsValidator.DialogCallback?) {

        // Before Marshmallow, permissions are granted at install time, so the request is reported
        // as granted straight away.
        if (!PermissionUtils.isMarshmallowOrLater()) {
            this.callback = callback
            handlePermissionResult(true, permissionCode)
            return
        }

        this.callback = callback

        // The permission list is computed for every code but is used only by the last two
        // branches.
        val permissions = PermissionUtils.getPermissionsForGroup(permissionCode)
        // 6: drawing over other apps
        if (permissionCode == 6) {
            if (PermissionUtils.canDrawOverlays(getContext())) {
                handlePermissionResult(true, permissionCode)
            } else {
                showOverlayDialog()
            }
        // 8: do not disturb access
        } else if (permissionCode == 8) {
            if (PermissionUtils.hasNotificationPolicyAccess(getContext())) {
                handlePermissionResult(true, permissionCode)
            } else {
                showDoNotDisturbDialog()
            }
        // 11: autostart, only asked for servers older than 5.2
        } else if (permissionCode == 11 &&
            AppUtils.isAutoStartEnabled(requireActivity()) &&
            !AppUtils.compareVersions(
                AppUtils.getLastLoginServerVersion(requireActivity()),
                "5.2"
            )
        ) {
            // The dialog appears only once and only when an autostart intent exists; otherwise the
            // request counts as granted. If any part of the enclosing condition fails, code 11
            // falls through to the generic permission check below.
            if (!AppUtils.wasAutoStartAsked(getContext()) &&
                PermissionUtils.getAutoStartIntent(getContext()) != null
            ) {
                showAutostartDialog()
            } else {
                handlePermissionResult(true, permissionCode)
            }
        } else if (PermissionUtils.hasAllPermissions(context, permissions)) {
            // When every permission in the group is already held, the caller is answered without a
            // system prompt.
            handlePermissionResult(true, permissionCode)
        } else {
            //no permission granted yet or the permission is
            //just denied, request the permission
            requestPermissions(permissions, permissionCode)
        }
    }

    /**
     * On denial, rational becomes true if any permission in the group reports that a rationale
     * should be shown. For example, with two permissions where only the second returns true,
     * rational is true: the short toast is shown and onPermissionDenied is called.
     * shouldShowRequestPermissionRationale returns false both after "don't ask again" and when the
     * permission was never asked.
     */
    private fun handlePermissionResult(granted: Boolean, permissionCode: Int) {

        var rational = false
        if (!granted) {
            for (permission in
            PermissionUtils.getPermissionsForGroup(permissionCode)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permission
                    )
                ) {
                    rational = true
                }
            }

            Logger.debug(
                PermissionUtils.getPermissionName(
                    permissionCode
                ) + " permission denied. Show rational is " + rational
            )

            // The toast is shown before the callback check, so a denial is visible even when no
            // callback is waiting.
            Toast.makeText(
                requireContext(),
                if (rational)
                    "App don't have " + PermissionUtils.getPermissionDescription(permissionCode) + " permission."
                else
                    "App don't have " + PermissionUtils.getPermissionDescription(permissionCode) + " permission. Go to settings to grant permission.",
                Toast.LENGTH_LONG
            ).show()
        }
        // Without a callback the outcome is only logged, and the method returns before clearing
        // anything.
        if (callback == null) {
            Logger.error("Permission callback is null.")
            return
        }

        if (granted) {
            Logger.debug(
                PermissionUtils.getPermissionName(
                    permissionCode
                ) + " permission granted"
            )
            callback?.onPermissionGranted()
        } else {
            // When no permission in the group reports a rationale and the callback implements
            // PermissionResponseRational, showRationale is called instead of onPermissionDenied.
            if (!rational && callback is PermissionsValidator.PermissionResponseRational) {
                val callback = (callback as PermissionsValidator.PermissionResponseRational)
                callback.showRationale()
            } else {
                callback?.onPermissionDenied()
            }
        }
        // Clearing the callback after answering keeps a later result from reaching a listener that
        // was already answered.
        callback = null
    }

    /**
     * Codes outside this list, including 6, 8 and 11, are not handled in
     * onRequestPermissionsResult and go to the superclass instead.
     */
    private fun isPermissionCode(key: Int): Boolean {
        return key == 0
                || key == 1
                || key == 2
                || key == 3
                || key == 4
                || key == 5
                || key == 7
                || key == 9
                || key == 10
    }

}
