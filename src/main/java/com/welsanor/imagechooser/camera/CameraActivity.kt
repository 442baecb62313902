/*
 * Hosts a camera screen. It reads colours, a receiver name, a file provider package and an
 * optional save path from the launching intent, makes sure the camera and storage permissions are
 * held, then attaches either the Camera2 or the legacy camera fragment with a matching presenter.
 * Button clicks go to that presenter, which reports back through onPictureSaved and
 * onFlashModeChanged. A saved picture opens a preview screen, whose result decides whether this
 * activity returns images and captions or cancels. Permission replies and the system settings
 * screen both loop back into checkPermissions, which starts the camera only when the permissions
 * are held or the platform predates runtime permissions.
 */
package com.welsanor.imagechooser.camera

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.welsanor.imagechooser.R
import com.welsanor.imagechooser.activity.PreviewImageActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import unnamed.Camera2Controller
import unnamed.Camera2Fragment
import unnamed.CameraContract
import unnamed.CameraController
import unnamed.CameraFragment
import unnamed.FileCache
import unnamed.AppUtils
import unnamed.PermissionUtils

class CameraActivity : AppCompatActivity(), CameraContract.CameraListener {

    companion object {

        /**
         * Matched in onRequestPermissionsResult to tell this activity's permission request from
         * others, which go to super.
         */
        var cameraPermissionRequestCode = 555

        /**
         * Matched in onActivityResult to recognise the return from the app details settings
         * screen.
         */
        private var settingsRequestCode = 7711

        /**
         * Matched in onActivityResult to recognise the return from the preview screen.
         */
        private val previewRequestCode = 0

        // Extra keys
        private var extraReceiverKey = "receiver"

        private var extraThemeColorKey = "theme.color"

        private var extraStatusBarColorKey = "status.bar.color"
    }

    /**
     * Set only when the request is made without a rationale dialog. A later denial then opens the
     * app settings screen instead of closing the activity.
     */
    private var requestingPermission: Boolean = false

    private lateinit var fabFlash: FloatingActionButton

    /**
     * Stays null until a camera is started, so the click handlers do nothing before the
     * permissions are held.
     */
    private var presenter : CameraContract.Presenter? = null

    private var receiverName : String? = "Jordan"

    private var fileProviderPackage: String? = ""

    /**
     * Empty means no custom path was given. openPreview then sends the colour and receiver extras;
     * otherwise it sends only the custom path flag.
     */
    private var customPath: String = ""

    private var themeColor: Int = R.color.action_bar_holo_dark_theme

    /**
     * Initialised from themeColor's default before the intent is read, so it falls back to that
     * resource and not to a theme colour passed in the intent.
     */
    private var statusBarColor: Int = themeColor

    private val permissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.hide()

        fabFlash = findViewById(R.id.fabFlash)

        // Unpack data
        intent.extras?.let {
            // Bundle.getInt gives 0 for a missing key, and here that 0 is kept with no fallback.
            themeColor = it.getInt(CameraActivity.extraThemeColorKey)

            // 0 means the extra is absent. For example, 0 keeps the default resource, while any
            // other value replaces it.
            statusBarColor =
                if (it.getInt(CameraActivity.extraStatusBarColorKey) == 0) statusBarColor
                else it.getInt(CameraActivity.extraStatusBarColorKey)

            receiverName = it.getString(CameraActivity.extraReceiverKey)

            fileProviderPackage = it.getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE")

            if (it.getString("com.welsanor.imagechooser.activity.CameraActivity.PATH") != null) {
                customPath = it.getString("com.welsanor.imagechooser.activity.CameraActivity.PATH").toString()
            }
        }

        // Set up colour of the status bar
        AppUtils.setStatusBarColor(this, statusBarColor)

        // Nothing is shown in the camera container until this check succeeds, now or after a
        // permission or settings result.
        checkPermissions()
    }

    private fun checkPermissions() {
        if (PermissionUtils.isMarshmallowOrLater()
            && !PermissionUtils.hasAllPermissions(this, permissions)
        ) {
            // Both branches show the same dialog. Only the second marks requestingPermission, so
            // only a denial after that dialog leads to the settings screen.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionDialog(
                    getString(R.string.camera_needs_permission),
                    DialogInterface.OnClickListener { _, _ ->
                        requestPermissions(permissions, cameraPermissionRequestCode)
                    },
                    DialogInterface.OnClickListener { _, _ -> finish() }
                )
            } else {
                showPermissionDialog(
                    getString(R.string.camera_needs_permission),
                    DialogInterface.OnClickListener { _, _ ->
                        requestingPermission = true
                        requestPermissions(permissions, cameraPermissionRequestCode)
                    },
                    DialogInterface.OnClickListener { _, _ -> finish() }
                )
            }
        } else {
            // Lollipop and later use the Camera2 fragment and controller. Older versions use the
            // legacy pair. Both get the same container and custom path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startCamera2()
            } else {
                startLegacyCamera()
            }
        }
    }

    private fun startLegacyCamera() {
        val fragment = CameraFragment()
        presenter = CameraController(this, fragment, this, customPath)

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flContainer, fragment)
        // Allowing state loss keeps the commit from throwing when it runs after the state was
        // saved, as it can when reached from a permission or activity result callback.
        transaction.commitAllowingStateLoss()
    }
    
    private fun startCamera2() {
        val fragment = Camera2Fragment()
        presenter = Camera2Controller(this, fragment, this, customPath)

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flContainer, fragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onPictureSaved(picture: File) {
        // The preview always receives a one-item list holding the saved file's path.
        val filePaths = arrayListOf(picture.path)
        openPreview(filePaths)
    }

    private fun openPreview(filePaths: ArrayList<String>) {
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra("images", filePaths)

        if (customPath.isEmpty()) {
            intent.putExtra(CameraActivity.extraThemeColorKey, themeColor)

            intent.putExtra(CameraActivity.extraStatusBarColorKey, statusBarColor)

            intent.putExtra(CameraActivity.extraReceiverKey, receiverName)
        } else {
            // With a custom path, the colour and receiver extras are not sent. The preview only
            // learns that a custom path is in use.
            intent.putExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.CUSTOM_PATH", true)
        }

        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", fileProviderPackage)

        // Its outcome is handled in onActivityResult under previewRequestCode.
        startActivityForResult(intent, previewRequestCode)
    }

    fun onSwitchCameraClicked(view: View) {
        presenter?.switchCamera()
    }

    fun onFlashClicked(view: View) {
        presenter?.toggleFlash()
    }

    fun onTakePictureClicked(view: View) {
        presenter?.takePicture()
    }

    override fun onFlashModeChanged(flashMode: Int) {
        // A mode matching none of the three constants leaves the current icon unchanged.
        when (flashMode) {
            CameraContract.CameraConstants.flashAuto() -> {
                fabFlash.setImageResource(R.drawable.ic_flash_auto)
            }
            CameraContract.CameraConstants.flashOn() -> {
                fabFlash.setImageResource(R.drawable.ic_flash_on)
            }
            CameraContract.CameraConstants.flashOff() -> {
                fabFlash.setImageResource(R.drawable.ic_flash_off)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home acts like back, and the item is still passed to super afterwards.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == cameraPermissionRequestCode) {
            // allZero is used as the all-granted test, since PERMISSION_GRANTED is 0. After a
            // grant, checkPermissions runs again and now starts the camera.
            if (PermissionUtils.allZero(grantResults)) {
                checkPermissions()
            } else {
                if (requestingPermission) {
                    val packageUri: Uri = Uri.fromParts("package", packageName, null)
                    val settingsIntent =
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri
                        )
                    startActivityForResult(settingsIntent, CameraActivity.settingsRequestCode)
                    // Cleared so that a second denial closes the activity unless the dialog path
                    // sets the flag again.
                    requestingPermission = false
                } else {
                    finish()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun showPermissionDialog(
        message: String, onPositiveClickListener: DialogInterface.OnClickListener,
        onNegativeClickListener: DialogInterface.OnClickListener
    ) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.okay, onPositiveClickListener)
        dialogBuilder.setNegativeButton(R.string.cancel, onNegativeClickListener)

        val dialog = dialogBuilder.create()
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == previewRequestCode) {
            // A non-OK preview result does nothing, so the user stays on the camera screen.
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    it.extras?.let { bundle ->
                        if (bundle.getBoolean("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP")) {
                            FileCache.getInstance().deleteAllFiles()
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                            return
                        }
                    }
                }

                // Only unmapped cached files are removed here, leaving those that may back the
                // returned images.
                FileCache.getInstance().deleteUnmappedFiles()

                // Either list may be null if the preview sent no extras. It is put into the result
                // as is.
                val fileNames: ArrayList<String>? = data?.extras?.getStringArrayList(
                    "images"
                )
                val captions: ArrayList<String>? = data?.extras?.getStringArrayList(
                    "captions"
                )

                val resultIntent = Intent()
                resultIntent.putExtra("images", fileNames)
                resultIntent.putExtra("captions", captions)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        } else if (requestCode == CameraActivity.settingsRequestCode) {
            // Returning from settings grants nothing by itself, so the permissions are checked
            // again. If any are still missing, the activity closes.
            if (PermissionUtils.isMarshmallowOrLater() && PermissionUtils.hasAllPermissions(this, permissions)){
                checkPermissions()
            } else {
                finish()
            }
        }
    }
}
