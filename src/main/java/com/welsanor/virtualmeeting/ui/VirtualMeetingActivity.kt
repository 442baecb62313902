/*
 * Hosts a meeting list with Ongoing and Expired tabs, a search box and an add button. onCreate
 * builds the toolbar, FAB and tabs, then initFragment creates the list fragment and a
 * VirtualMeetingListPresenter2 that reports back through the Listener callbacks. Tab selection and
 * search text are forwarded to the presenter. While the presenter reports loading, the loading
 * flag blocks tab touches and, through invalidateOptionsMenu and onPrepareOptionsMenu, disables
 * the search item. Tapping a meeting or the FAB opens VMEditActivity, with or without a meeting
 * id.
 */
package com.welsanor.virtualmeeting.ui

import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.base.BaseActivity
import com.welsanor.virtualmeeting.ui.edit.VMEditActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import unnamed.FeatureChecker
import unnamed.AppBuild
import unnamed.Logger
import unnamed.MeetingStatus
import unnamed.SdkController
import unnamed.VirtualMeeting
import unnamed.VirtualMeetingListFragment
import unnamed.VirtualMeetingListPresenter
import unnamed.VirtualMeetingListPresenter2

class VirtualMeetingActivity : BaseActivity(),
  VirtualMeetingListPresenter2.Listener {

  private lateinit var toolbar: Toolbar
  private lateinit var fabAddMeeting: FloatingActionButton

  private lateinit var tabLayout: TabLayout
  private lateinit var ongoingTab: TabLayout.Tab
  private lateinit var expiredTab: TabLayout.Tab
  private lateinit var presenter: VirtualMeetingListPresenter

  /**
   * Set between onLoadingStarted and onLoadingFinished, and read by onPrepareOptionsMenu to enable
   * or disable search.
   */
  private var loading = false

  /**
   * The TabLayout's first child is cast to the LinearLayout holding one view per tab. Giving each
   * of those views the consuming listener stops selection by touch while the tabs stay visible.
   */
  private fun disableTabTouch() {
    val ll = tabLayout.getChildAt(0) as LinearLayout
    for (i in 0 until ll.childCount) {
      ll.getChildAt(i).setOnTouchListener(ConsumeTouchListener)
    }
  }

  /**
   * Restores normal tab touches by swapping the pass-through listener onto each tab view.
   */
  private fun enableTabTouch() {
    val ll = tabLayout.getChildAt(0) as LinearLayout
    for (i in 0 until ll.childCount) {
      ll.getChildAt(i).setOnTouchListener(PassThroughTouchListener)
    }
  }

  /**
   * The presenter is given this activity, which implements its Listener, along with the SDK client
   * and the new fragment. replace then puts the fragment into flContainer in place of any fragment
   * already there.
   */
  private fun initFragment() {
    val fragment = VirtualMeetingListFragment()
    presenter = VirtualMeetingListPresenter2(
      this,
      SdkController.INSTANCE.getClient(this),
      fragment,
      this
    )

    supportFragmentManager.beginTransaction()
      .replace(R.id.flContainer, fragment)
      .commit()
  }

  /**
   * Called by the presenter when a load begins. invalidateOptionsMenu leads to
   * onPrepareOptionsMenu, which disables the search item.
   */
  override fun onLoadingStarted() {
    loading = true
    disableTabTouch()
    invalidateOptionsMenu()
  }

  @SuppressLint("SourceLockedOrientationActivity")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_virtual_meeting)

    if (!AppBuild.isTablet()) {
      // Only allow portrait mode for meeting list if it is not a tablet.
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Initialize the SDK.
    SdkController.INSTANCE.initialize(this)
    SdkController.INSTANCE.syncServerTime(this)

    // Setup toolbar.
    toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)

    supportActionBar?.let {
      it.setDisplayHomeAsUpEnabled(true)
      it.setHomeButtonEnabled(true)
    }

    // Setup adding FAB.
    fabAddMeeting = findViewById(R.id.fab)
    // When adding is not permitted the FAB is only hidden, so the click listener below is still
    // attached.
    if (!FeatureChecker.canAddMeeting(this)) {
      fabAddMeeting.visibility = View.GONE
    }

    fabAddMeeting.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        VMEditActivity.start(this@VirtualMeetingActivity)
        Logger.log("Show add vm")
      }
    })

    // Setup tab layout.
    tabLayout = findViewById(R.id.tlVirtualMeetingType)
    tabLayout.apply {
      setBackgroundColor(
        ContextCompat.getColor(
          this@VirtualMeetingActivity,
          R.color.colorPrimary
        )
      )
      setTabTextColors(
        ContextCompat.getColor(
          this@VirtualMeetingActivity,
          android.R.color.secondary_text_light_nodisable
        ),
        ContextCompat.getColor(this@VirtualMeetingActivity, android.R.color.white)
      )
      setSelectedTabIndicatorColor(
        ContextCompat.getColor(
          this@VirtualMeetingActivity,
          android.R.color.white
        )
      )
    }

    ongoingTab = tabLayout.newTab().setText(R.string.virtual_meeting_ongoing)
    expiredTab = tabLayout.newTab()
      .setText(R.string.virtual_meeting_expired)

    tabLayout.apply {
      addTab(ongoingTab)
      addTab(expiredTab)

      addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {
          // Do nothing.
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
          // Do nothing.
        }

        // Any tab other than ongoingTab, including a null tab, loads expired meetings.
        override fun onTabSelected(tab: TabLayout.Tab?) {
          when (tab) {
            ongoingTab -> presenter.loadVirtualMeetingsByType(MeetingStatus.ON_GOING)
            else -> presenter.loadVirtualMeetingsByType(MeetingStatus.EXPIRED)
          }
        }
      })

      selectTab(ongoingTab)
    }

    // presenter is assigned only here, and the tab and search listeners set up earlier call it.
    initFragment()
  }

  /**
   * Mirrors onLoadingStarted: it clears the flag, re-enables tab touches and refreshes the menu so
   * search is enabled again.
   */
  override fun onLoadingFinished() {
    loading = false
    enableTabTouch()
    invalidateOptionsMenu()
  }

  /**
   * Held so onPrepareOptionsMenu can toggle it; it stays null until the menu is created.
   */
  private var searchMenuItem: MenuItem? = null
  private lateinit var searchView: SearchView

  // Called when menu is created for the first time.
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_virtual_meeting_list_activity, menu)

    searchMenuItem = menu?.findItem(R.id.action_search)
    // The search item's action view must be a SearchView; otherwise the cast throws.
    searchView = searchMenuItem?.actionView as SearchView

    searchView.apply {
      queryHint = getString(R.string.search_meetings)
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Returning false leaves submit handling to the SearchView itself, since filtering already
        // happens on each text change.
        override fun onQueryTextSubmit(text: String?): Boolean {
          return false
        }

        // Every text change re-filters the list through the presenter; a null text is ignored.
        override fun onQueryTextChange(text: String?): Boolean {
          text?.let {
            presenter.filterVirtualMeetings(it)
          }
          return false
        }
      })
    }

    return super.onCreateOptionsMenu(menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    // Search is disabled while loading is true, and returning true keeps the menu shown.
    searchMenuItem?.isEnabled = !loading
    return true
  }

  // Called when user presses on any menu item.
  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The home button is pressed.
    if (item?.itemId == android.R.id.home) {
      onBackPressed()
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Opens the editor for the tapped meeting by its id, whereas the FAB opens it without one.
   */
  override fun onMeetingClicked(virtualMeeting: VirtualMeeting) {
    Logger.log("Display ${virtualMeeting.meetingId}")

    VMEditActivity.start(this, virtualMeeting.meetingId)
  }
}
