/*
 * Runs the screen for creating, viewing, editing and deleting one virtual meeting, showing a
 * two-page pager (details, attendees) that two presenters drive. onCreate wires the views and
 * presenters, turns the intent extras into initialMode and mode, then loadVM fetches the meeting
 * (or builds a default one) while the call-to form data loads alongside it. The meeting is held
 * twice: initialVM as loaded, and currentVM as a duplicate the detail presenter edits, while the
 * modified flag decides whether done submits and whether back asks before discarding. Network
 * coroutines use networkContext, whose handler shows a toast and switches pages. Loading states
 * are bit flags in loadingCounter; while any is set, the refresh spinner shows and both presenters
 * block edits, and every exit goes through finishWithResult.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.base.BaseActivity
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException
import com.welsanor.virtualmeeting.ui.components.SwipeLockableViewPager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Attendee
import unnamed.BitFlags
import unnamed.DateFormatter
import unnamed.AppBuild
import unnamed.EmailValidator
import unnamed.SdkController
import unnamed.VMAttendeesFragment
import unnamed.VMAttendeesPresenter
import unnamed.VMAttendeesPresenterImpl
import unnamed.VmField
import unnamed.VmDetailFragment
import unnamed.CallController
import unnamed.CallViewPresenter
import unnamed.VMEditMode
import unnamed.VMEditView
import unnamed.VMFinishAction
import unnamed.VMPermission
import unnamed.VirtualMeeting
import unnamed.ViewUtilsKt
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.content.ContextCompat
import timber.log.Timber
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidDialogsKt
import androidx.activity.OnBackPressedCallback
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the VMEditView that both presenters call back into for loading state, validation,
 * submission, deletion and finishing.
 */
class VMEditActivity : BaseActivity(), VMEditView {

    /**
     * background context with exception handling
     */
    private val networkContext: CoroutineContext = coroutineContext + CoroutineExceptionHandler { _, exception ->
        Timber.d("networkContext exception were thrown: ${exception.javaClass.simpleName}, " +
                "msg:${exception.message}")
        // Reached only by exceptions that escape a coroutine started with this context, such as a
        // failing callTo.await in loadVM or a delete call; the exception message is appended to
        // the generic text, or nothing is appended when it is null.
        showToastMessage(getString(R.string.vm_error_unknown_network_failure) + (exception.message ?: ""))
        // For a VMNetworkException this moves the pager to the page holding the first reported
        // error field.
        handleError(exception)
    }

    /**
     * Obtained while the activity is being constructed, with the activity passed in; every server
     * call below goes through it.
     */
    private val apiService = SdkController.INSTANCE.getClient(this)
    /**
     * Both fragments are created once per activity; getPageFragment returns these same instances
     * for pager positions 0 and 1.
     */
    private val detailFragment = VmDetailFragment()
    private val attendeesFragment = VMAttendeesFragment()

    /**
     * Exposed to the rest of the class only through getDetailPresenter, which types it as
     * CallController.
     */
    private val detailPresenter = CallViewPresenter(detailFragment)

    private val attendeesPresenter = VMAttendeesPresenterImpl(attendeesFragment)
    /**
     * showLoading adds or removes one LoadingContent flag here, so different loading kinds that
     * overlap are tracked separately; a nonzero value() means something is still loading.
     */
    private val loadingCounter = BitFlags()

    /**
     * Assigned only in parseIntent; loadVM checks isInitialized and throws if parseIntent has not
     * run first.
     */
    private lateinit var initialMode: VMEditMode
    /**
     * Starts as INVALID so that a menu built before setMode runs has every item hidden.
     */
    private var mode = VMEditMode.INVALID
    private var virtualMeetingId: String? = null

    // vm value when activity is created
    private var initialVM: VirtualMeeting? = null

    // vm value as of current value, modified when submit/modify
    private var currentVM: VirtualMeeting? = null
    /**
     * Set to true by markModified; back handling, confirmDiscardChanges and the done action read
     * it to choose between leaving, prompting and submitting.
     */
    private var modified = false

    companion object {
        /**
         * Puts the id and the mode ordinal in the extras and returns the request code 1002 so the
         * caller can match the result. When id is null, parseIntent forces CREATE whatever mode
         * was passed.
         */
        fun start(
            activity: BaseActivity,
            id: String? = null,
            mode: VMEditMode = if (id == null) VMEditMode.CREATE else VMEditMode.VIEW
        ): Int {
            val intent = Intent(activity, VMEditActivity::class.java)
            intent.putExtra("virtual_meeting_id", id)
            intent.putExtra("virtual_meeting_initial_mode", mode.ordinal)
            activity.startActivityForResult(intent, 1002)
            return 1002
        }
    }

    private fun getDetailPresenter(): CallController? = detailPresenter

    private fun getAttendeesPresenter(): VMAttendeesPresenter? = attendeesPresenter

    private fun loadVM() {
        // Runs on networkContext, so the check below and the await at the end report failures
        // through its handler.
        launch(networkContext) {
            showLoading(VMEditView.LoadingContent.REQUESTING_VM, true)
            val id = virtualMeetingId
            check(this@VMEditActivity::initialMode.isInitialized) {
                "initialMode hasn't been initialized, call parseIntent first"
            }

            // start call to asynchronously
            showLoading(VMEditView.LoadingContent.REQUESTING_VM_CALL_TO, true)
            // Started before the meeting is fetched so the two requests overlap; the result is
            // only awaited at the end of this coroutine.
            val callTo = async { apiService.virtualMeetingFormView() }
            val initialMode = initialMode
            // In CREATE mode, or without an id, nothing is fetched and a default meeting is used
            // instead.
            if (initialMode != VMEditMode.CREATE && !id.isNullOrEmpty()) {
                try {
                    // If the cached meeting already has attendees, no server request is made;
                    // otherwise virtualMeetingGet supplies both the attendees and, when the cache
                    // had no meeting, the initial meeting.
                    val cachedVM = apiService.getMeeting(id)
                    if (cachedVM != null) {
                        onInitialVMSet(cachedVM)
                    }
                    if (cachedVM != null && !cachedVM.attendees.isNullOrEmpty()) {
                        setAttendees(cachedVM.attendees ?: emptyList())
                    } else {
                        Timber.v("cached is null or attendee list is empty, requesting virtualMeetingGet()")
                        showLoading(VMEditView.LoadingContent.REQUESTING_VM_GET, true)
                        val vm = apiService.virtualMeetingGet(id)
                        Timber.v("start: " + DateFormatter.format(vm.startTime) + " stop: " + DateFormatter.format(vm.stopTime))
                        showLoading(VMEditView.LoadingContent.REQUESTING_VM_GET, false)
                        // Skipped when the cached meeting was already applied, because
                        // onInitialVMSet only accepts the first meeting.
                        if (initialVM == null) {
                            onInitialVMSet(vm)
                        }
                        setAttendees(vm.attendees ?: emptyList())
                    }
                } catch (e: Exception) {
                    Timber.d("error loading vm:${e.localizedMessage}")
                    // inform user when error occurs
                    // and discard this activity calling finishWithResult
                    showToastMessage(getString(R.string.vm_error_unknown_network_failure) + (e.message ?: ""))
                    // The activity finishes, but execution continues past this block and still
                    // awaits callTo.
                    finishWithResult(VMFinishAction.CANCELLED, initialVM)
                } finally {
                    // REQUESTING_VM_CALL_TO is cleared only after the await below.
                    showLoading(VMEditView.LoadingContent.REQUESTING_VM_GET, false)
                }
            } else {
                onInitialVMSet(VirtualMeeting.Companion().createDefault())
            }
            try {
                // await rethrows any failure of the form request; the finally clears its loading
                // flag before the exception reaches the networkContext handler.
                getDetailPresenter()?.setCallTo(callTo.await())
            } finally {
                showLoading(VMEditView.LoadingContent.REQUESTING_VM_CALL_TO, false)
            }
        }
    }

    /**
     * Returns whether there were unsaved changes. With changes, a dialog asks first and only its
     * OK button finishes; without changes, the activity finishes at once as CANCELLED with
     * currentVM.
     */
    private fun confirmDiscardChanges(): Boolean {
        val modified = this.modified
        val discard = {
            finishWithResult(VMFinishAction.CANCELLED, currentVM)
        }
        if (modified) {
            AndroidDialogsKt.alert(this, R.string.virtual_meeting_modified_discard_changes_message,
                    R.string.virtual_meeting_modified_discard_changes_title,
                    DiscardChangesDialog(this, discard))
                    .show()
        } else {
            discard.invoke()
        }
        return modified
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again, which applies the private
     * updateMenuVisibility(Menu).
     */
    override fun updateMenuVisibility() {
        invalidateOptionsMenu()
    }

    private fun updateTitle() {
        // INVALID maps to null, leaving the current title unchanged.
        val titleRes = when (mode) {
            VMEditMode.CREATE -> R.string.virtual_meeting_title_create
            VMEditMode.EDIT -> R.string.virtual_meeting_title_edit
            VMEditMode.VIEW -> R.string.virtual_meeting_title_view
            else -> null
        }
        titleRes?.let { supportActionBar?.setTitle(it) }
    }

    override fun showAttendeesPage() {
        // Index 1 is the attendees fragment, matching getPageFragment.
        findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(1, true)
    }

    override fun showDetailPage() {
        findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(0, true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_meeting_edit3)

        // Phones are locked to portrait; tablets keep their orientation.
        if (!AppBuild.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        with(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)) {
            // disable pull to refresh gesture
            isEnabled = false
        }
        with(findViewById<TabLayout>(R.id.tabLayout)) {
            tabGravity = TabLayout.GRAVITY_FILL
            // The tabs take their labels from the adapter's getPageTitle.
            setupWithViewPager(this@VMEditActivity.findViewById(R.id.viewPager))
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, android.R.color.white))
        }
        findViewById<SwipeLockableViewPager>(R.id.viewPager).adapter = pagerAdapter
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Presenters are connected before parseIntent because setMode passes the mode to them;
        // loadVM comes last because it needs initialMode.
        getDetailPresenter()?.setController(this)
        getAttendeesPresenter()?.attachView(this)
        parseIntent(intent.extras)
        loadVM()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_virtual_meeting_edit, menu)
        // Items are shown or hidden from the current mode each time the menu is rebuilt.
        updateMenuVisibility(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed(); true
            }
            R.id.action_edit -> {
                setMode(VMEditMode.EDIT); true
            }
            R.id.action_delete -> {
                requestDeleteVM(null); true
            }
            R.id.action_done -> {
                val currentVM = currentVM
                ViewUtilsKt.hideKeyboard(this)
                // Reads as (!modified && initialMode != CREATE) || currentVM == null. An unchanged
                // existing meeting simply returns to VIEW, while a new meeting is validated and
                // submitted even without edits.
                if (!modified && initialMode != VMEditMode.CREATE || currentVM == null) {
                    // don't update if no modification
                    setMode(VMEditMode.VIEW)
                } else if (validateVM(currentVM)) {
                    // Runs on the activity's scope; submitVM switches to networkContext itself.
                    launch { submitVM(currentVM) }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the first meeting is accepted, so a later server copy does not replace one already
     * applied from the cache.
     */
    private fun onInitialVMSet(vm: VirtualMeeting) {
        Timber.v("onInitialVMSet: $vm")
        if (initialVM != null) {
            Timber.d("onInitialVMSet when initialVM is not null, skipping, initialVM:$initialVM, vm:$vm")
        } else {
            initialVM = vm

            // clone vm for edit only, initialVM remains not-modified
            val vmclone = vm.duplicate()

            getDetailPresenter()?.setMeeting(vmclone)
            currentVM = vmclone
        }
        // Cleared even when the meeting is skipped, so REQUESTING_VM cannot stay set.
        showLoading(VMEditView.LoadingContent.REQUESTING_VM, false)
    }

    /**
     * validate [vm] and return true if it's valid
     */
    override fun validateVM(vm: VirtualMeeting): Boolean {
        // show toast if error message doesn't belong to any field
        val dPresenter = requireNotNull(getDetailPresenter())
        requireNotNull(getAttendeesPresenter())
        // The presenters are refreshed and given vm before any checks run, so the checks see what
        // the views currently hold.
        dPresenter.refresh()
        getDetailPresenter()?.showMeeting(vm)
        getAttendeesPresenter()?.updateVM(vm)
        val dateFrom = vm.startTime
        val dateTo = vm.stopTime
        val name = vm.title
        // Checks run in order title, attendees, dates; the first failure reports its error,
        // switches page and returns false.
        if (name == null || name.isEmpty()) {
            showDetailPage()
            dPresenter.showFieldError(VmField.TITLE, getString(R.string.vm_validation_error_empty_name))
            return false
        }
        val attendeesCheckResult = validateAttendees(vm.attendees)
        if (attendeesCheckResult != null) {
            showToastMessage(attendeesCheckResult)
            return false
        }
        if (dateFrom == null || dateTo == null) {
            showDetailPage()
            showToast(R.string.vm_validation_error_invalid_date_not_set)
            return false
        }
        // after is strict: start 10:00 with stop 09:00 fails, while equal start and stop times
        // pass.
        if (dateFrom.after(dateTo)) {
            showDetailPage()
            showToast(R.string.vm_validation_error_invalid_date)
            return false
        }
        return true
    }

    private fun getPageFragment(position: Int): Fragment =
        when (position) {
            0 -> detailFragment
            1 -> attendeesFragment
            else -> throw Exception()
        }

    private fun showToast(@StringRes messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
    }

    private fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun updateMenuVisibility(menu: Menu) {
        val mode = mode
        if (mode == VMEditMode.INVALID) {
            Timber.d("unable to set menu visibility when mode is INVALID")
            (0 until menu.size()).map(menu::getItem).forEach { item -> item.isVisible = false }
            return
        }
        (0 until menu.size()).map(menu::getItem).forEach { item ->
            val visible = when (item.itemId) {
                R.id.action_edit -> mode == VMEditMode.VIEW && VMPermission.canEdit(this)
                R.id.action_done -> mode != VMEditMode.VIEW // true if EDIT or CREATE
                // Delete needs an existing meeting id as well as delete permission; items not
                // listed here keep their visibility.
                R.id.action_delete -> virtualMeetingId != null && VMPermission.canDelete(this)
                else -> null
            }
            if (visible != null) {
                item.isVisible = visible
            }
        }
    }

    private fun callDeleteVM(sendEmail: Boolean?) {
        // A meeting in CREATE mode has nothing on the server, so deleting it just cancels.
        if (initialMode != VMEditMode.CREATE) {
            launch(networkContext) {
                showLoading(VMEditView.LoadingContent.DELETING_VM, true)
                try {
                    val id = virtualMeetingId
                            ?: throw IllegalStateException("unable to get initialId while initialMode is not create but:$initialMode")
                    // The argument passed is the negation of sendEmail, and null is passed as
                    // null. A missing id throws into the networkContext handler after the finally
                    // clears the flag.
                    apiService.virtualMeetingDelete(listOf(id), sendEmail?.not())
                    finishWithResult(VMFinishAction.DELETED, currentVM)
                } finally {
                    showLoading(VMEditView.LoadingContent.DELETING_VM, false)
                }
            }
        } else {
            finishWithResult(VMFinishAction.CANCELLED, initialVM)
        }
    }

    /**
     * check if [attendees] is valid
     * @return error message if invalid, else null
     */
    private fun validateAttendees(attendees: List<Attendee>?): String? {
        if (attendees.isNullOrEmpty()) {
            showAttendeesPage()
            // Switches to the attendees page before returning the message that validateVM shows.
            return getString(R.string.vm_validation_error_attendee_list_empty)
        }
        val errList = attendees.filter { !EmailValidator.isValid(it.attendeeEmail) }
        if (errList.isNotEmpty()) {
            // Names of attendees with invalid emails are joined with ", ", and a missing name
            // counts as empty, e.g. "Ann, , Bo".
            return getString(R.string.vm_validation_error_invalid_email, errList.joinToString(", ") { it.attendeeName ?: "" })
        }
        return null
    }

    private fun parseIntent(extras: Bundle?) {
        virtualMeetingId = extras?.getString("virtual_meeting_id")
        val id = virtualMeetingId
        // With no id the mode is always CREATE. Otherwise the stored ordinal indexes
        // VMEditMode.modes(), and the default -1 or any out-of-range index falls back to VIEW.
        initialMode = when (id) {
            null -> VMEditMode.CREATE
            else -> {
                val modes = VMEditMode.modes()

                if (extras != null) {
                    val modeIdx = extras.getInt("virtual_meeting_initial_mode", -1)
                    if (modeIdx in modes.indices) {
                        modes[modeIdx]
                    } else VMEditMode.VIEW
                } else VMEditMode.VIEW
            }
        }
        Timber.v("initialMode: $initialMode")
        setMode(initialMode)
    }

    private fun setAttendees(attendees: List<Attendee>) {
        Timber.v("setInitialAttendees: ${attendees.joinToString()}")
        // Copied into a new ArrayList before it is handed to the presenter.
        val list = ArrayList(attendees)
        getAttendeesPresenter()?.setAttendees(list)
    }

    private fun setMode(newMode: VMEditMode) {
        // The field is set first because updateMenuVisibility and updateTitle read mode.
        mode = newMode
        getDetailPresenter()?.setMode(newMode)
        getAttendeesPresenter()?.setMode(newMode)
        updateMenuVisibility()
        updateTitle()
    }

    override fun finishWithResult(action: VMFinishAction, vm: VirtualMeeting?) {
        // Only CANCELLED gives RESULT_CANCELED; every other action gives RESULT_OK. The id extra
        // is null when vm or its meetingId is null.
        val resultCode = if (action == VMFinishAction.CANCELLED) Activity.RESULT_CANCELED else Activity.RESULT_OK
        val data = Intent()
        data.putExtra("virtual_meeting_finish_action", action.ordinal)
        data.putExtra("virtual_meeting_id", vm?.meetingId)
        setResult(resultCode, data)
        finish()
    }

    override fun requestDeleteVM(removeFromDevice: Boolean?) {
        // Both dialog buttons end in callDeleteVM; the choice only changes the email flag.
        AndroidDialogsKt.alert(this, R.string.virtual_meeting_detail_dialog_remove_vm_message,
                R.string.virtual_meeting_detail_dialog_remove_vm_title,
                RemoveVMDialog(this, removeFromDevice))
                .show()
    }

    /**
     * Synchronized on the activity; the flag only ever goes from false to true.
     */
    @Synchronized
    override fun markModified(contentType: VmField) {
        Timber.v("markModified, contentType:$contentType")
        if (!modified) {
            modified = true
        }
    }

    @Synchronized
    override fun showLoading(content: VMEditView.LoadingContent, start: Boolean) {
        if (start) {
            loadingCounter.add(content.flag)
        } else {
            loadingCounter.remove(content.flag)
        }
        val refreshLoading = loadingCounter.value() != 0
        with (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)) {
            isRefreshing = refreshLoading
        }
        // While any load is running, both presenters are told modification is not allowed.
        getAttendeesPresenter()?.setAllowModify(!refreshLoading)
        getDetailPresenter()?.setAllowModify(!refreshLoading)
        Timber.v("showLoading -> content:$content, loading:$start, refresh Loading, flag:${loadingCounter.value().toString(2)}b")
    }

    /**
     * Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
     */
    private val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, 1) {
        override fun getCount() = 2
        override fun getItem(position: Int): Fragment {
            return getPageFragment(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(when (position) {
                0 -> R.string.virtual_meeting_edit_pager_title_detail
                1 -> R.string.virtual_meeting_edit_pager_title_attendees
                else -> throw IllegalArgumentException("invalid position for title: $position")
            })
        }
    }

    /**
     * An empty or missing id means create, otherwise update; success finishes with CREATED or
     * EDITED. Failures are caught here, so the activity stays open with a toast and the
     * networkContext handler is not invoked.
     */
    override suspend fun submitVM(vm: VirtualMeeting) {
        withContext(networkContext) {
            try {
                Timber.v("submitVM: ${vm.toString()}")
                showLoading(VMEditView.LoadingContent.SUBMITTING_VM, true)
                if (virtualMeetingId.isNullOrEmpty()) {
                    apiService.virtualMeetingCreate(vm)
                    finishWithResult(VMFinishAction.CREATED, vm)
                } else {
                    apiService.virtualMeetingUpdate(vm)
                    finishWithResult(VMFinishAction.EDITED, vm)
                }
            } catch (e: Exception) {
                showToastMessage(getString(R.string.vm_error_submission_failed, e.localizedMessage))
                Timber.d("Inner crash captured: $e")
            } finally {
                // Runs even after finishWithResult, so SUBMITTING_VM is always cleared.
                showLoading(VMEditView.LoadingContent.SUBMITTING_VM, false)
            }
        }
    }

    /**
     * navigate to proper fragment to correct invalid input
     * based on [error].javaClass
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is VMNetworkException -> {
                // Only the first error key is read: "attendees" switches to the attendees page and
                // any other key to the details page. A null or empty map leaves the page
                // unchanged.
                val iterator = error.getErrors()?.entries?.iterator()
                if (iterator != null && iterator.hasNext()) {
                    when (iterator.next().key) {
                        "attendees" -> showAttendeesPage()
                        else -> showDetailPage()
                    }
                }
            }
            else -> Unit
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Timber.v("${this@VMEditActivity::class.java.simpleName} handleOnBackPressed")
            // Unchanged EDIT mode goes back to VIEW. Any other case goes to confirmDiscardChanges,
            // which in VIEW or CREATE mode without edits finishes right away.
            if (!modified && mode == VMEditMode.EDIT) {
                // return to VIEW mode if no modification has been made
                setMode(VMEditMode.VIEW)
            } else {
                confirmDiscardChanges()
            }
        }

    }

    /**
     * Builds the delete confirmation's buttons for the Anko alert in requestDeleteVM.
     */
    private class RemoveVMDialog(
        private val activity: VMEditActivity,
        private val removeFromDevice: Boolean?
    ) : (AlertBuilder<DialogInterface>) -> Unit {
        /**
         * Each button runs callDeleteVM, passing whether the user chose to send an email.
         */
        override fun invoke(p1: AlertBuilder<DialogInterface>): Unit =
            with(p1) {
                positiveButton(R.string.virtual_meeting_detail_dialog_remove_send_email_yes) {
                    activity.callDeleteVM(true)
                }
                negativeButton(R.string.virtual_meeting_detail_dialog_remove_send_email_no) {
                    activity.callDeleteVM(false)
                }
                Unit
            }

    }

    /**
     * Only OK runs discard; cancel just closes the dialog and leaves the activity open.
     */
    private class DiscardChangesDialog(
        private val activity: VMEditActivity,
        private val discard: () -> Unit
    ) : (AlertBuilder<DialogInterface>) -> Unit {
        override fun invoke(p1: AlertBuilder<DialogInterface>): Unit =
            with(p1) {
                positiveButton(android.R.string.ok) {
                    discard.invoke()
                }
                // The empty handler only closes the dialog.
                negativeButton(android.R.string.cancel) {
                }
                Unit
            }

    }
}
