/*
 * Loads virtual meetings from a repository, filtered by a meeting status and an optional search
 * key, and pushes the results to the view. Each load sets the view to loading, launches a
 * coroutine on scope and reads the repository. It then shows the empty state, no results or the
 * list, but only while the view is attached. meetingType and searchKey are shared state: a type
 * change re-runs the search when a key is set and otherwise reloads the plain list. Uncaught
 * failures go to NetworkExceptionHandler, and Listener hears about clicks and about loading
 * starting and finishing.
 */
package unnamed

import android.content.Context
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.base.BaseCoroutinePresenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement

class VirtualMeetingListPresenter2(context: Context,
        private val repository: MeetingRepository,
        private val view: VirtualMeetingListPresenter.View,
        private val listener: Listener?) :
        BaseCoroutinePresenter<VirtualMeetingListPresenter.View>(), VirtualMeetingListPresenter {
    /**
     * Holds the latest search or list result, replaced wholesale by each load.
     */
    private var meetings: ArrayList<VirtualMeeting> = arrayListOf()
    /**
     * Status passed to every repository query; only loadVirtualMeetingsByType changes it.
     */
    private var meetingType: MeetingStatus = MeetingStatus.ON_GOING
    /**
     * An empty value means no active search, which makes loadVirtualMeetingsByType do a plain list
     * load.
     */
    private var searchKey: String = ""
	/**
	 * Adding the handler on the right means it replaces any exception handler already in
	 * coroutineContext. Uncaught failures in coroutines launched on this scope are then logged and
	 * shown on the view.
	 */
	private val scope = coroutineContext + NetworkExceptionHandler()
	
	/**
	 * Registering under CoroutineExceptionHandler.Key puts it in the context's handler slot; being
	 * inner gives it access to view.
	 */
	private inner class NetworkExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
		override fun handleException(context: CoroutineContext, exception: Throwable) {
			Logger.error("networkContext exception were thrown: ${exception::class.java.simpleName}, msg:${exception.message}")
			// The message is appended right after the resource text, e.g. message "timeout" gives
			// text plus "timeout"; a null message appends nothing.
			view.showError(view.getString(R.string.vm_error_unknown_network_failure) + (exception.message ?: ""))
		}
	}

    init {
        // Registers with the view during construction, before any load can run.
        view.setPresenter(this)
    }

    override fun filterVirtualMeetings(newSearchKey: String) {
        this.searchKey = newSearchKey
        view.apply {
            // View state is touched only while attached, both here and in the launched block.
            if (isAttached()) {
                setClearSearchVisible(searchKey.isEmpty())
                setLoading(true)
            }
        }
        launch(scope) {
            // Runs the form-view request alongside the search and awaits it only after rendering,
            // so results show without waiting for it.
            val callToResult = async { repository.virtualMeetingFormView() }
            meetings = repository.searchMeetings(searchKey, meetingType) as ArrayList<VirtualMeeting>
            view.apply {
                if (isAttached()) {
                    // Empty result with an empty key shows the empty state; with key "abc" it
                    // shows no results for "abc".
                    if (meetings.isEmpty() && newSearchKey.isEmpty()) {
                        showEmptyState()
                    } else if (meetings.isEmpty()) {
                        showNoResults(newSearchKey)
                    } else {
                        showMeetings(meetings)
                    }
                    // Loading is cleared only after a successful read while attached; a thrown
                    // exception skips this and ends in the exception handler.
                    setLoading(false)
                }
            }
            callToResult.await()
        }
    }

    override fun clearSearch() {
        this.searchKey = ""
        view.showEmptyState()
        // No argument is passed, so forceRefresh takes the default declared on the interface,
        // since overrides cannot declare one.
        loadVirtualMeetings()
    }

    override fun loadVirtualMeetings(forceRefresh: Boolean) {
        view.setLoading(true)
        listener?.onLoadingStarted()

        launch(scope) {
            try {
            	// Repository state is cleared before the read only when a refresh is forced.
            	if(forceRefresh) repository.clear()
            	meetings = repository.virtualMeetingList(status = meetingType) as ArrayList<VirtualMeeting>
            	meetings.let { lastResult ->
            		view.apply {
            			if (isAttached()) {
            				if (lastResult.isEmpty()) {
            					showEmptyState()
            				} else {
            					showMeetings(lastResult)
            				}
            			}
            		}
            	}
            } finally {
            	// Runs even when the load throws or is cancelled, so loading and the listener are
            	// always reset here, without an attach check.
            	view.setLoading(false)
            	listener?.onLoadingFinished()
            }
        }
    }

    override fun loadVirtualMeetingsByType(newType: MeetingStatus) {
        this.meetingType = newType
        if (searchKey.isNotEmpty()) {
            // Reapplies the current search under the new type; that path manages loading itself.
            filterVirtualMeetings(searchKey)
        }
        else {
            view.setLoading(true)
			launch(scope) {
				val callToResult = async { repository.virtualMeetingFormView() }
				meetings = repository.virtualMeetingList(status = meetingType) as ArrayList<VirtualMeeting>
				view.apply {
					if (isAttached()) {
						if (meetings.isEmpty()) {
							showEmptyState()
						} else {
							showMeetings(meetings)
						}
                        setLoading(false)
					}
				}
				callToResult.await()
			}
        }
    }

    override fun openMeeting(meeting: VirtualMeeting) {
        // Does nothing when no listener was given.
        listener?.onMeetingClicked(meeting)
    }

    interface Listener {
        fun onMeetingClicked(meeting: VirtualMeeting)

        fun onLoadingStarted()

        fun onLoadingFinished()
    }
}
