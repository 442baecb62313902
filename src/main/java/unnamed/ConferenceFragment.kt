/*
 * Shows conferences in a swipe-to-refresh list, or an error layout in place of the list, on behalf
 * of a presenter given through setPresenter. onStart, onStop and onDestroy forward to the
 * presenter's start, onClosed and onReady, and a pull-to-refresh calls onStopped. Views are looked
 * up in onActivityCreated, so showConferences, showError and setRefreshing need that step to have
 * run first. Subclasses supply themeColorRes for the refresh spinner.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.meetMe.R

abstract class ConferenceFragment : Fragment(), ConferenceView {
    /**
     * Stays null until setPresenter is called, and every use goes through ?., so lifecycle and
     * click events are dropped while it is null.
     */
    private var presenter: ControlListener? = null
    private lateinit var mLayoutError : LinearLayout
    var adapter : ConferenceAdapter? = null
    protected abstract val themeColorRes: Int
    /**
     * Falls back to R.color.defaultTheme when a subclass returns 0; any other resource id is used
     * as given.
     */
    protected val themeColor: Int
        get() = if (themeColorRes == 0) R.color.defaultTheme else themeColorRes
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_conference, container, false)
    }

    override fun onStart() {
        super.onStart()

        presenter?.start()

    }

    override fun onStop() {
        super.onStop()
        presenter?.onClosed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onReady()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
            // These lookups use the layout inflated in onCreateView, so the ids llError,
            // srlConference and rvConference must exist in fragment_conference.
            mLayoutError = view?.findViewById<View>(R.id.llError) as LinearLayout
            mSwipeRefreshLayout = view?.findViewById<View>(R.id.srlConference) as SwipeRefreshLayout
            mRecyclerView = view?.findViewById<View>(R.id.rvConference) as RecyclerView
            mRecyclerView.layoutManager = LinearLayoutManager(activity)

            // The same colour is passed three times, so the spinner shows a single theme colour
            // throughout.
            mSwipeRefreshLayout.setColorSchemeColors(
                    ContextCompat.getColor(requireContext(), themeColor),
                    ContextCompat.getColor(requireContext(), themeColor), ContextCompat.getColor(requireContext(), themeColor)
            )
            mSwipeRefreshLayout.setOnRefreshListener { presenter?.onStopped() }

    }

    fun setRefreshing(state: Boolean) {
        // Posting defers the change to the view's message queue, so it takes effect on the UI
        // thread after pending view work.
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = state }
    }

    override fun setLoading(state: Boolean) {
        // Ignored while the fragment has no view, for example before onCreateView or after the
        // view is destroyed.
        if (view == null) return
        setRefreshing(state)
    }

    override fun showConferences(conferences: List<Conference>) {
        // A new adapter is built on each call, and a tap on a row passes that conference's number
        // to presenter.onMessage.
        val adapter = ConferenceAdapter(requireContext(), conferences, object : ConferenceAdapter.OnConferenceClickListener {
            override fun onConferenceClick(number: String) {
                presenter?.onMessage(number)
            }
        })
        this.adapter = adapter
        mRecyclerView.adapter = adapter
        mRecyclerView.visibility = View.VISIBLE
        mLayoutError.visibility = View.GONE
    }

    /**
     * Hides the list and shows the error layout, the reverse of showConferences.
     */
    override fun showError(errorMsg: String) {
        mRecyclerView.visibility = View.GONE
        mLayoutError.visibility = View.VISIBLE
    }


    override fun setPresenter(presenter: ControlListener?) {
        this.presenter = presenter
    }
}
