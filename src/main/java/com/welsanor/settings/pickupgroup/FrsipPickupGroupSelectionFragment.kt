/*
 * Shows pickup-group neighbours in a refreshable list, plus up to three buttons for the chosen
 * entries, and forwards user actions to a PickupGroupActions presenter. The presenter is injected
 * through setPresenter. It drives the view by calling the show/hide button methods,
 * showPickupNeighbours and the refresh setters. Taps on rows, on the buttons and the swipe gesture
 * go back to it. Because onStart calls presenter.start(), the presenter has to be set before the
 * fragment starts, or nothing loads.
 */
package com.welsanor.settings.pickupgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.settings.R
import unnamed.ColorUtils
import unnamed.ContactItem
import androidx.recyclerview.widget.DividerItemDecoration
import unnamed.NeighbourAdapter
import unnamed.PickupGroupActions
import unnamed.PickupGroupView

/**
 * Purpose: Fragment for [PickupGroupSelectionActivity].
 */
class FrsipPickupGroupSelectionFragment : Fragment(), PickupGroupView,
    NeighbourAdapter.Listener {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds exactly three buttons. Their array index, 0 to 2, is the position reported to the
     * presenter.
     */
    private lateinit var selectedButtons: Array<Button>
    private lateinit var firstRowLayout: LinearLayout
    private lateinit var secondRowLayout: LinearLayout
    /**
     * Replaced with a new instance each time neighbours are shown. Until then it is null, and the
     * button methods' notify calls do nothing.
     */
    private var adapter: NeighbourAdapter? = null

    /**
     * Stays null until setPresenter is called. Every use is null-safe, so actions before that are
     * dropped.
     */
    private var presenter: PickupGroupActions? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pick_up_group_selection, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each cast throws if the view is null or the id is absent from the layout.
        swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.srlGroups) as SwipeRefreshLayout
        selectedButtons = arrayOf(
            view?.findViewById<Button>(R.id.btnOne) as Button,
            view?.findViewById<Button>(R.id.btnTwo) as Button,
            view?.findViewById<Button>(R.id.btnThree) as Button
        )
        firstRowLayout = view?.findViewById<LinearLayout>(R.id.llGroupsRowOne) as LinearLayout
        secondRowLayout = view?.findViewById<LinearLayout>(R.id.llGroupsRowTwo) as LinearLayout
        recyclerView = view?.findViewById<RecyclerView>(R.id.rvGroups) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))

        // All three spinner colours are the same theme colour, so the refresh indicator does not
        // cycle through colours.
        swipeRefreshLayout.setColorSchemeColors(
            ColorUtils.resolveColor(requireContext(), R.color.defaultTheme),
            ColorUtils.resolveColor(requireContext(), R.color.defaultTheme),
            ColorUtils.resolveColor(requireContext(), R.color.defaultTheme)
        )

        swipeRefreshLayout.setOnRefreshListener {
            presenter?.onRefresh()
        }

        // A listener is created per button with its index. For example, tapping btnThree calls
        // onButtonSelected(2).
        for ((index, button) in selectedButtons.withIndex()) {
            button.setOnClickListener(ButtonClickListener(index, this))
        }
    }

    override fun onStart() {
        super.onStart()

        presenter?.start()
    }

    /**
     * Shows the first row with only button 0 and hides the second row and buttons 1 and 2. This
     * resets the display before the second and third buttons are added.
     */
    override fun showFirstButton(name: String) {
        firstRowLayout.visibility = View.VISIBLE
        secondRowLayout.visibility = View.GONE
        selectedButtons[0].text = name
        selectedButtons[0].visibility = View.VISIBLE
        selectedButtons[1].visibility = View.GONE
        selectedButtons[2].visibility = View.GONE
        adapter?.notifyDataSetChanged()
    }

    /**
     * Leaves the row visibility alone, so button 1 appears only if its row is already visible from
     * showFirstButton.
     */
    override fun showSecondButton(name: String) {
        selectedButtons[1].text = name
        selectedButtons[1].visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
    }

    /**
     * Makes the second row visible so that button 2 can be seen.
     */
    override fun showThirdButton(name: String) {
        secondRowLayout.visibility = View.VISIBLE
        selectedButtons[2].text = name
        selectedButtons[2].visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
    }

    /**
     * Hides both rows and all three buttons. Redrawing the adapter lets the list reflect the
     * cleared state.
     */
    override fun hideSelectedButtons() {
        firstRowLayout.visibility = View.GONE
        secondRowLayout.visibility = View.GONE
        selectedButtons.forEach {
            it.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    override fun stopRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showPickupNeighbours(pickupNeighbours: List<ContactItem>) {
        // Receiving data ends any refresh in progress.
        swipeRefreshLayout.isRefreshing = false
        // The adapter gets its own ArrayList copy of the given list, and the fragment is
        // registered as its row listener.
        adapter = NeighbourAdapter(ArrayList(pickupNeighbours), requireContext(), this)
        recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun onNeighbourSelected(pickupNeighbour: ContactItem) {
        presenter?.onNeighbourSelected(pickupNeighbour)
    }

    override fun setPresenter(presenter: PickupGroupActions?) {
        this.presenter = presenter
    }

    /**
     * Purpose: Button listener.
     */
    class ButtonClickListener(private val position: Int, private val fragment: FrsipPickupGroupSelectionFragment) : View.OnClickListener {
        /**
         * Sends the fixed index to the presenter. If no presenter is set, the tap does nothing.
         */
        override fun onClick(view: View?) {
            fragment.presenter?.onButtonSelected(position)
        }

    }
}
