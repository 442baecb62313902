/*
 * Shows a contact list in a RecyclerView and lets the user filter it from a search field in the
 * toolbar. A presenter is created in onCreateView and stored through setPresenter; it returns
 * matches through showContacts, which hands them to the adapter. Choosing a contact ends the host
 * activity with that contact as its result. mPresenter is lateinit and used in onViewCreated, so
 * setPresenter must have been called by then.
 */
package unnamed

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.virtualmeeting.R

class ContactSearchFragment : BaseFragment(), ContactSearchView {
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mPresenter: ContactSearchPresenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is never called, and the search field
        // never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Providers are built from the host context, then passed with this fragment to
        // createPresenter before the layout is inflated.
        val args = SdkController.INSTANCE.createProviders(hostContext())
        SdkController.INSTANCE.createPresenter(this, args)
        return inflater.inflate(R.layout.frag_contact_search_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mRecyclerView = view.findViewById(R.id.recyclerView)
        this.mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, RecyclerView.VERTICAL, false)
        // mAdapter is lazy, so it is created here on first use, or earlier if showContacts arrives
        // first.
        this.mRecyclerView.adapter = mAdapter
        this.mRecyclerView.addItemDecoration(DividerItemDecoration(hostContext(), RecyclerView.VERTICAL))

        this.mToolbar = view.findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.title = getString(R.string.vm_select_a_contact)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A null query asks for the full, unfiltered list when the screen opens.
        mPresenter.search(null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.virtual_meeting_contact_search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView

        searchView.queryHint = searchView.context.getString(R.string.vm_search_contact)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // happens as the text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                Timber.d("onQueryTextChange: " + newText)
                // Each keystroke sends a new search; newText may be null and is passed as is.
                mPresenter.search(newText)
                return false
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    private lateinit var mToolbar: Toolbar

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onViewCreated acts as back; the result of super is still
            // returned even for this item.
            android.R.id.home -> activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private val mAdapter: ContactSearchContactAdapter by lazy {
        ContactSearchContactAdapter(object : ContactListener {
            override fun onContactSelected(contact: BaseContact) {
                finishWithContact(contact)
            }
        })
    }
    override fun setPresenter(presenter: ContactSearchPresenter) {
        this.mPresenter = presenter
    }

    fun finishWithContact(contact: BaseContact) {
        val activity = hostActivity()
        val intent = android.content.Intent()
        // The activity that receives this result must read the contact under this exact key.
        intent.putExtra("bundle_contact_parcelable", contact)
        // RESULT_OK and finish close the whole host activity, not just this fragment.
        activity.setResult(android.app.Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun showContacts(contacts: MutableList<BaseContact>) {
        this.mAdapter.setContacts(contacts)
    }
}
