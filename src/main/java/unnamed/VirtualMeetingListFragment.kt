/*
 * Shows the user's virtual meetings as a passive view for a presenter that is handed in through
 * setPresenter. onCreateView inflates the layout and wires pull-to-refresh to
 * loadVirtualMeetings(true). onActivityCreated then finds the list container and RecyclerView,
 * which the show methods need. onResume starts the presenter and loads meetings, and onPause stops
 * it. The presenter switches the screen between meetings, empty and no-results states, each of
 * which sets the same three views.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.virtualmeeting.R

/**
 * Fragment list the user's virtual meeting,
 */
class VirtualMeetingListFragment : BaseFragment(), VirtualMeetingListPresenter.View {

    /**
     * All calls use ?., so before setPresenter the lifecycle hooks and pull-to-refresh do nothing.
     */
    private var presenter: VirtualMeetingListPresenter? = null
    /**
     * Assigned in onActivityCreated. Any show method that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView
    private var adapter: VirtualMeetingListAdapter? = null
    private lateinit var layoutList: FrameLayout
    /**
     * Assigned in onCreateView, so setLoading and setClearSearchVisible work from that point on.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    override fun setLoading(refresh: Boolean) {
        mSwipeRefreshLayout.setRefreshing(refresh)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with presenter.onStart in onResume, so the presenter is started only while the
        // fragment is resumed.
        presenter?.onStop()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The casts throw if the view is missing or an id is absent from the layout.
        layoutList = view?.findViewById<FrameLayout>(R.id.flVmList) as FrameLayout
        mRecyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onResume(): Unit {
        super.onResume()
        Logger.debug("Fragment: ${VirtualMeetingListFragment::class.java.simpleName} onResume()")
        // onStart runs before the load, and every resume reloads the list.
        presenter?.onStart()
        presenter?.loadVirtualMeetings()
    }

    override fun showNoResults(searchKey: String) {
        // Hides the placeholder and the list, then shows the message with searchKey filled into
        // the string.
        requireView().findViewById<LinearLayout>(R.id.emptyPlaceHolder).visibility = View.GONE

        layoutList.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvNoSearchResult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNoSearchResult).text =
            getString(R.string.no_results_for_virtual_meeting, searchKey)
    }

    override fun showEmptyState() {
        // Detaching the adapter keeps old rows from staying bound while the list is hidden.
        mRecyclerView.adapter = null

        requireView().findViewById<LinearLayout>(R.id.emptyPlaceHolder).visibility = View.VISIBLE

        layoutList.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvNoSearchResult).visibility = View.GONE
    }

    override fun showMeetings(meetings: List<VirtualMeeting>) {
        requireView().findViewById<LinearLayout>(R.id.emptyPlaceHolder).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvNoSearchResult).visibility = View.GONE
        layoutList.visibility = View.VISIBLE
        // Builds a new adapter on every call. The loading hooks do nothing, and a click is passed
        // to presenter.openMeeting.
        adapter = VirtualMeetingListAdapter(viewContext(), meetings,
            object : VirtualMeetingListPresenter2.Listener {
                override fun onLoadingStarted() {
                }

                override fun onLoadingFinished() {
                }

                override fun onMeetingClicked(virtualMeeting: VirtualMeeting) {
                    presenter?.openMeeting(virtualMeeting)
                }
            })
        mRecyclerView.adapter = adapter
    }

    override fun setClearSearchVisible(enabled: Boolean) {
        // Only enables or disables pull-to-refresh; no other view changes.
        mSwipeRefreshLayout.setEnabled(enabled)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.frag_list_virtual_meeting, container, false)
        mSwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter?.loadVirtualMeetings(true)
            }
        })
        // The same primary color is used for all three spinner colors.
        mSwipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                hostContext()
                , R.color.colorPrimary
            ),
            ContextCompat.getColor(
                hostContext()
                , R.color.colorPrimary
            ),
            ContextCompat.getColor(
                hostContext(),
                R.color.colorPrimary
            )
        )
        return view
    }

    /**
     * Shows the message as a long toast and also logs it.
     */
    override fun showError(msg: CharSequence) {
        Toast.makeText(
            viewContext(),
            msg,
            Toast.LENGTH_LONG
        ).show()
        Logger.error("showError:" + msg)
    }

    override fun setPresenter(presenter: VirtualMeetingListPresenter) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
