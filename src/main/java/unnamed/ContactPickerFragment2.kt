package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import welsanor.com.root.R

/**
 * An abstract contact picker view builds upon [ContactPickerFragment]
 * to add more contact picker-like functionality, such as search, contact
 * type spinner, loading more indicator, and list scroll listener.
 */
abstract class ContactPickerFragment2 : ContactPickerFragment() {

    lateinit var mRelativeLayoutMenu: RelativeLayout
    lateinit var mEditTextSearch: EditText
    lateinit var mSpinnerContactTypes: Spinner

    lateinit var snackbarSearching: Snackbar
    lateinit var snackbarLoadingMore: Snackbar

    var viewCache: HashMap<*, *>? = null

    /**
     * The number of items from the last visible item in the
     * contact list, which is used to determine whether to load more contacts or not.
     */
    val loadMoreThreshold: Int = 5

    /**
     * mEditTextSearch is lateinit, so bindSearchEditText must have run before this, or the access
     * throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mEditTextSearch.removeTextChangedListener(searchWatcher)

        // The cast assumes the list always uses a LinearLayoutManager; any other manager throws
        // ClassCastException.
        val linearLayoutManager = contactsView.layoutManager as LinearLayoutManager
        contactsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The presenter must be a CorporateContactPickerPresenter, or this cast throws.
                // loadNextPage is called on every callback while the condition holds, so it can
                // run many times in a row.
                if (linearLayoutManager.getItemCount() <= linearLayoutManager.findLastVisibleItemPosition() + loadMoreThreshold) {
                    (presenter as CorporateContactPickerPresenter).loadNextPage()
                }
            }
        })
    }

    /**
     * Subclasses could ask this contact picker view to scroll to a particular
     * position, without having to know details of the
     * [androidx.recyclerview.widget.RecyclerView.LayoutManager].
     * @param position contact list position to scroll to.
     */
    fun scrollToPosition(position: Int) {
        // Does nothing when the list has no layout manager.
        contactsView.layoutManager?.scrollToPosition(position)
    }

    /**
     * Builds the list [Welsanor, phone, corporate] when Welsanor is enabled, otherwise [phone,
     * corporate]. The titles come from the open getters, so subclasses can rename them.
     */
    fun bindContactTypeSpinner(view: View) {
        mSpinnerContactTypes = view.findViewById<View>(R.id.spinContactTypes) as Spinner
        val spinList = ArrayList<String>()
        val welsanorContacts = getString(getWelsanorContactsTitle())
        val phoneContacts = getString(getPhoneContactsTitle())
        val corporateContacts = getString(getCorporateContactsTitle())
        if (ContactFeatureChecker.isWelsanorEnabled(requireContext())) {
            spinList.add(welsanorContacts)
        }

        spinList.add(phoneContacts)

        spinList.add(corporateContacts)
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_title, spinList)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        mSpinnerContactTypes.adapter = adapter

        // Index 2 with Welsanor and index 1 without both point at the corporate entry, so
        // corporate is the initial choice in either case. The selection is set before the listener
        // is attached.
        mSpinnerContactTypes.setSelection(if (ContactFeatureChecker.isWelsanorEnabled(requireContext())) 2 else 1, false)

        mSpinnerContactTypes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Entries are matched by title text, not position. If two titles resolve to the
                // same string, the first branch wins. Picking corporate does nothing.
                if (parent.adapter.getItem(position).toString() == welsanorContacts) {
                    // Welsanor sits at position 0 whenever it is listed, so this sets the flag to
                    // true before leaving.
                    AbstractContactsFragment.isWelsanorContacts = position == 0
                    this@ContactPickerFragment2.activity?.onBackPressed()
                } else if (parent.adapter.getItem(position).toString() == phoneContacts) {
                    this@ContactPickerFragment2.activity?.onBackPressed()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    open fun getWelsanorContactsTitle(): Int = R.string.welsanor_contacts

    open fun getCorporateContactsTitle(): Int = R.string.corporate

    open fun getPhoneContactsTitle(): Int = R.string.phone_contacts

    /**
     * Background color for our contact picker view's menu layout.
     * @return color ID to be resolved to a color and set as the
     * background color for the menu layout.
     */
    abstract fun getMenuBackgroundColor(): Int

    fun bindMenuLayout(view: View) {
        mRelativeLayoutMenu = view.findViewById<View>(R.id.rlMenu) as RelativeLayout
        // A color of 0 means none was given, and login_bg is used instead.
        val bgColor = if (getMenuBackgroundColor() == 0) R.color.login_bg else getMenuBackgroundColor()
        mRelativeLayoutMenu.setBackgroundColor(ContextCompat.getColor(requireContext(), bgColor))
    }

    fun bindSearchEditText(view: View) {
        mEditTextSearch = view.findViewById<View>(R.id.edtSearch) as EditText
        // Only IME_ACTION_SEARCH is consumed. Returning false for any other action leaves the
        // default handling in place.
        mEditTextSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (presenter as SearchListener).onSearch(v.text.toString())
                // Moves focus onto the menu layout so the search field gives it up after a search.
                getMenuLayout().isFocusable = true
                getMenuLayout().requestFocus()

                val imm = requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the token of the view passed in, which is the inflated root.
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                return@OnEditorActionListener true
            }
            false
        })
    }

    fun getMenuLayout(): RelativeLayout = mRelativeLayoutMenu

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the container adds the view itself. The bind calls set the
        // lateinit fields that later methods rely on.
        val layout = inflater.inflate(R.layout.fragment_contact_picker_temp,
                container, false)
        if (layout != null) {
            bindContactTypeSpinner(layout)
            bindMenuLayout(layout)
            bindSearchEditText(layout)
        }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LENGTH_INDEFINITE keeps each bar up until its dismiss method is called. Each bar also
        // gets a ProgressBar.
        snackbarSearching = Snackbar.make(view, R.string.searching, Snackbar.LENGTH_INDEFINITE)
        (snackbarSearching.view as Snackbar.SnackbarLayout).addView(ProgressBar(activity))
        snackbarLoadingMore = Snackbar.make(view, R.string.loading_more,
                Snackbar.LENGTH_INDEFINITE)
        (snackbarLoadingMore.view as Snackbar.SnackbarLayout).addView(ProgressBar(activity))
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun dismissSearchingSnackbar() {
        snackbarSearching.dismiss()
    }

    fun showSearchingSnackbar() {
        snackbarSearching.show()
    }

    /**
     * Opens the "Loading more..." progress indicator in this class's
     * [snackbarLoadingMore] reference.
     */
    fun showLoadingMoreSnackbar() {
        snackbarLoadingMore.show()
    }

    /**
     * [dismissLoadingMoreSnackbar] closes the
     * "Loading more..." progress indicator in this class's
     * [snackbarLoadingMore] reference.
     */
    fun dismissLoadingMoreSnackbar() {
        snackbarLoadingMore.dismiss()
    }

    /**
     * To clear the viewCache
     */
    open fun clearCache() {
        // Does nothing when viewCache is null.
        viewCache?.clear()
    }
}
