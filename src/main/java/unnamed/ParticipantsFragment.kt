/*
 * Shows a participant list with pull-to-refresh and an error layout, and forwards every user
 * action to a ChooserPresenter that arrives through setPresenter. Subclasses supply the theme
 * color resource and build the adapter. onCreateView inflates the layout and onActivityCreated
 * binds the views, so showItems, showTitle and setRefreshing must run only after that. onStart
 * starts the presenter, and onResume and onPause register and unregister it. Each presenter call
 * is null-safe, so actions before setPresenter do nothing.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.meetMe.R
import unnamed.ParticipantsAdapter.ParticipantsAdapterListener

/**
 * The lateinit views throw UninitializedPropertyAccessException if a method reads them before
 * onActivityCreated has bound them.
 */
abstract class ParticipantsFragment : Fragment(), ImageChooserView {

    /**
     * RecyclerView that shows the participants
     */
    protected lateinit var recyclerView: RecyclerView

    /**
     * SwipeRefreshLayout
     */
    private lateinit var swipeRefresh: SwipeRefreshLayout

    /**
     * Adapter for the participants list
     */
    protected var adapter: ParticipantsAdapter? = null

    /**
     * Touch helper attached to the participants list
     */
    protected var touchHelper: ItemTouchHelper? = null

    /**
     * "Invite someone" label, tinted with the theme color
     */
    private lateinit var inviteSomeoneText: TextView

    /**
     * Error layout; a click asks the presenter to try again
     */
    private lateinit var layoutError: LinearLayout

    /**
     * Presenter
     */
    private var presenter: ChooserPresenter? = null

    /**
     * Theme color resource, or 0 for the default theme color
     */
    abstract fun getThemeResId(): Int

    /**
     * Called on every showItems with the new list and a listener that routes item events to the
     * presenter; the result replaces the current adapter.
     */
    abstract fun createAdapter(
            context: Context,
            participants: ArrayList<Participant>,
            listener: ParticipantsAdapterListener
    ): ParticipantsAdapter

    override fun showEmptyView() {
        adapter?.notifyDataSetChanged()
    }

    override fun showSelectedCount(count: Int) {
        adapter?.notifyItemChanged(count)
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    override fun onResume() {
        super.onResume()
        presenter?.register()
    }

    override fun onPause() {
        super.onPause()
        presenter?.unregister()
    }

    /**
     * Returns a color resource id, not a resolved color, so callers pass it through
     * ContextCompat.getColor; for example, a subclass returning 0 yields R.color.defaultTheme.
     */
    fun getThemeColor(): Int {
        val themeColor: Int
        if (getThemeResId() != 0)
            themeColor = getThemeResId()
        else themeColor = R.color.defaultTheme
        return themeColor
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each cast fails if the view is null or lacks the id, so this depends on onCreateView
        // having inflated fragment_participants.
        layoutError = view?.findViewById<LinearLayout>(R.id.llError) as LinearLayout
        inviteSomeoneText = view?.findViewById<TextView>(R.id.tvInviteSomeone) as TextView
        inviteSomeoneText.setTextColor(ContextCompat.getColor(requireContext(), getThemeColor()))
        swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.srlParticipants) as SwipeRefreshLayout
        recyclerView = view?.findViewById<RecyclerView>(R.id.rvParticipants) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Tapping the error layout makes the presenter call onSelectionChanged.
        layoutError.setOnClickListener {
            presenter?.onSelectionChanged()
        }

        // Giving the same color three times keeps the spinner a single theme color; with no
        // context the default colors stay.
        context?.apply {
            swipeRefresh.setColorSchemeColors(
                    ContextCompat.getColor(this, getThemeColor()),
                    ContextCompat.getColor(this, getThemeColor()),
                    ContextCompat.getColor(this, getThemeColor())
            )
        }

        // A pull-to-refresh gesture calls joinConference on the presenter.
        swipeRefresh.setOnRefreshListener {
            presenter?.joinConference()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_participants, container, false)
    }

    override fun setLoading(isLoading: Boolean) {
        // Skips the update when the view is gone, since swipeRefresh belongs to that view.
        if (view == null) return
        setRefreshing(isLoading)
    }

    override fun showItems(items: ArrayList<Participant>) {
        // Saves the scroll position before the adapter is swapped and restores it after, so the
        // list keeps its place instead of jumping to the top.
        val parcelable = recyclerView.layoutManager?.onSaveInstanceState()
        adapter = createAdapter(requireContext(), items, object : ParticipantsAdapterListener {
            override fun onDeleteParticipant(position: Int) {
                presenter?.onItemClick(position)
            }

            override fun isParticipantSelected(position: Int) : Boolean {
                // Without a presenter, no row counts as selected.
                return presenter?.isSelected(position) ?: false
            }

            override fun onToggleParticipantSelection(position: Int) {
                presenter?.toggleSelection(position)
            }

            override fun onItemClicked(id: Int) {
                // startActionMode gives a nullable Boolean; only true redraws the whole list
                // through showEmptyView, while false or null leaves it as it is.
                presenter?.startActionMode(activity as AppCompatActivity, id)?.apply {
                    if (this) showEmptyView()
                }
            }

            override fun isLongPressSelection(): Boolean {
                return presenter?.isActionModeActive() ?: false
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager?.onRestoreInstanceState(parcelable)

        // Drag and swipe are both switched off, so this helper attaches the callback without
        // enabling either gesture.
        val itemTouchCallback = object : ParticipantsSwipeCallback(adapter) {
            override fun isDragEnabled(): Boolean {
                return false
            }

            override fun isSwipeEnabled(): Boolean {
                return false
            }
        }
        // Detaches the previous helper first so repeated showItems calls don't stack helpers on
        // the same RecyclerView.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper?.attachToRecyclerView(recyclerView)
        recyclerView.visibility = View.VISIBLE
        layoutError.visibility = View.GONE
    }

    /**
     * Hides the list and shows the error layout, whose click retries through the presenter.
     */
    override fun showTitle(errorMsg: String) {
        recyclerView.visibility = View.GONE
        layoutError.visibility = View.VISIBLE
    }

    override fun setPresenter(presenter: ChooserPresenter) {
        this.presenter = presenter
    }

    fun setRefreshing(refreshing: Boolean) {
        // post defers the change to the view's message queue, so it runs after any pending layout,
        // and successive calls apply in order.
        swipeRefresh.post {
            swipeRefresh.isRefreshing = refreshing
        }
    }
}
