/*
 * Drives a paged search of corporate contacts for a picker screen. onSearch resets the list and
 * fetches the first page, loadNextPage appends later pages, and each result rebuilds the view's
 * adapter from the accumulated list. The presenter registers itself with the view on construction.
 * The view is cast to ContactPickerFragment2 for snackbars and scrolling. The loading flag, page
 * counter and searchGeneration are shared between the public methods and the asynchronous search
 * callbacks, which drop any result whose generation no longer matches.
 */
package unnamed

import android.content.Context
import com.welsanor.contacts.picker.corporate.CorporateContact

class CorporateContactPickerPresenter(private val context: Context, private val view: RecyclerCallbacks,
                                      private val listener: OnContactSelectedListener?) : ContactPickerPresenter, SearchListener {

    private val pageSize = 20
    private var contacts: List<CorporateContact> = listOf()
    private var query = ""
    /**
     * Page n requests offset n * pageSize, so page 2 asks for results starting at 40.
     */
    private var page = 0
    private var hasMoreResults = true
    private var loading = false
    /**
     * Incremented by every onSearch; fetchContacts captures it so that callbacks belonging to an
     * earlier query are discarded.
     */
    private var searchGeneration = 0

    interface OnContactSelectedListener {
        fun onContactSelected(contact: CorporateContact)
    }

    init {
        this.view.setPresenter(this)
    }

    fun getContext(): Context {
        return context
    }

    fun setContacts(contacts: List<CorporateContact>) {
        this.contacts = contacts
    }

    override fun onSearch(query: String?) {
        query?.let {
            val fragment = getView()
            // The view must be a ContactPickerFragment2 or this cast throws
            // ClassCastException.
            fragment as ContactPickerFragment2
            fragment.showSearchingSnackbar()
            // Invalidates any in-flight request, including a pending next-page load, whose
            // snackbar and loading flag are reset just below.
            searchGeneration++
            if (loading) {
                fragment.dismissLoadingMoreSnackbar()
                loading = false
            }
            contacts = listOf()
            page = 0
            this.query = it
            fetchContacts(false)
        }
    }

    fun getView(): RecyclerCallbacks {
        return view
    }

    fun setHasMoreResults(hasMoreResults: Boolean) {
        this.hasMoreResults = hasMoreResults
    }

    fun loadNextPage() {
        // Skips while a page request is pending or after the last response reported no more
        // results, so two page requests never overlap.
        if (!loading && hasMoreResults) {
            page++
            fetchContacts(true)
        }
    }
    
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun getContacts(): List<CorporateContact> {
        return contacts
    }

    /**
     * Notifies the listener of the contact at the given position.
     */
    override fun onContactSelected(contactPosition: Int) {
        // Throws if contactPosition is outside the current list.
        val contact = contacts[contactPosition]
        listener?.onContactSelected(contact)
    }

    /**
     * Sets the adapter with the current contacts on the view and shows it.
     */
    override fun start() {
        view.setAdapter(ContactListAdapter(context, contacts, this))
        view.onShow()
    }

    private fun fetchContacts(loadMore: Boolean) {
        val view = getView()
        view as ContactPickerFragment2
        val generation = searchGeneration
        if (loadMore) {
            view.showLoadingMoreSnackbar()
            loading = true
        }
        CorporateContactSearch.companion.search(query, page * pageSize, pageSize, context, object : CorporateContactSearch.SearchCallback {
            override fun onSearchSucceeded(searchResults: List<CorporateContact>, hasMoreResults: Boolean) {
                if (generation != searchGeneration) return
                setHasMoreResults(hasMoreResults)
                // The old size is the index of the first new row: with 20 rows and 20 new results,
                // the list scrolls to row 20.
                val position = getContacts().size
                setContacts(getContacts() + searchResults)
                getView().setAdapter(ContactListAdapter(getContext(), getContacts(), this@CorporateContactPickerPresenter))
                val fragment = getView()
                fragment as ContactPickerFragment2
                fragment.scrollToPosition(position)
                if (loadMore) {
                    // `view` here is the fragment cast at the start of fetchContacts.
                    view.dismissLoadingMoreSnackbar()
                    setLoading(false)
                } else {
                    view.dismissSearchingSnackbar()
                }
            }

            override fun onSearchFailed() {
                if (generation != searchGeneration) return
                if (loadMore) {
                    view.dismissLoadingMoreSnackbar()
                    // Undoes the increment from loadNextPage so the next call retries the same
                    // page.
                    page--
                    setLoading(false)
                } else {
                    view.dismissSearchingSnackbar()
                }
                getView().setTitle("")
            }

        })
    }
}
