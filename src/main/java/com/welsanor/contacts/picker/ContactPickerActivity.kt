package com.welsanor.contacts.picker

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welsanor.contacts.R
import com.google.android.material.tabs.TabLayout
import unnamed.AppBuild
import unnamed.AppUtils
import unnamed.ContactPickerFragment
import unnamed.ContactPickerPresenter
import unnamed.ContactsPresenter
import unnamed.DialogHelper
import unnamed.PermissionsValidatorFragment
import unnamed.PhoneContactsPresenter

/**
 * This is the activity used to open a dialog which contains a list of all the contacts.
 *
 * The dialog has two tabs.
 * - Directory Contacts
 * - Phone Contacts
 *
 * When you press on a contact, a dialog opens up where you can select which number you would like
 * to receive.
 *
 * To start this activity, simply run an intent and start the activity with the default result code
 * of 5
 *
 * You can override this result code by setting [ContactPickerActivity.resultCode] to a
 * different value
 *
 * If resultCode == 5
 *
 * There should be 2 extras.
 * - The name of the contact
 * - The number of the contact
 *
 * To set the name of these extras. Change [ContactPickerActivity.extraContactName] or
 * [ContactPickerActivity.extraContactNumber]
 *
 */
class ContactPickerActivity : AppCompatActivity(),
        ContactPickerPresenter.OnContactPickedListener {

    /**
     * This value is never read in this class.
     */
    private val tag: String = ContactPickerActivity::class.java.simpleName

    private var viewPager: ViewPager? = null
    private var pagerAdapter: ContactPagerAdapter? = null
    private var selectedIndex: Int = 0
    private var contactsFragment: PermissionsValidatorFragment? = null
    private var selectedNumber: String = ""

    /**
     * These values are shared by every instance, so a change applies to all later picks until it
     * is changed again.
     */
    companion object {
        var resultCode = 5
        var extraContactName = "com.welsanor.contacts.picker.ContactPickerActivity.CONTACT_NAME"
        var extraContactNumber = "com.welsanor.contacts.picker.ContactPickerActivity.CONTACT_NUMBER"
    }

    /**
     * Add the contacts fragment to the activity
     */
    private fun addContactsFragment() {
        // The fragment is added without a container view. It is only kept so that TabSetupTask can
        // request the contacts permission through it.
        val restored = supportFragmentManager.findFragmentByTag(
                PermissionsValidatorFragment.TAG
        ) as? PermissionsValidatorFragment
        if (restored != null) {
            contactsFragment = restored
            return
        }
        var fragment = PermissionsValidatorFragment.newInstance()

        val fragmentManager = supportFragmentManager.beginTransaction();
        fragmentManager.add(
                fragment,
                PermissionsValidatorFragment.TAG
        )
        // The commit is asynchronous. The field is set right away so TabSetupTask can reach the
        // fragment once the commit has run.
        fragmentManager.commit()

        contactsFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark)

        setContentView(R.layout.activity_contact_picker)

        // This runs before the pager is built, so the transaction is already queued when the
        // TabSetupTask post is made.
        addContactsFragment()

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        if (supportActionBar != null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.select_a_contact)

        val loadingView: FrameLayout = findViewById(R.id.flLoading)
        viewPager = findViewById<View>(R.id.vpTransfer) as ViewPager

        if(viewPager != null) {
            // Only one page exists at first, so one page is kept off screen.
            viewPager!!.offscreenPageLimit = 1
        }

        // The pager starts with a single page, the directory contacts. A second page only appears
        // after TabSetupTask gets the permission result.
        pagerAdapter = ContactPagerAdapter(supportFragmentManager, 1)
        if (viewPager != null)
            viewPager!!.adapter = pagerAdapter

        val tabLayout: TabLayout = findViewById(R.id.tlTransferType)
        tabLayout.setupWithViewPager(viewPager)

        // Posting queues the permission request behind the pending fragment commit. On tablets no
        // request is made and the single tab stays.
        if (!AppBuild.isTablet()) {
            Handler().post(TabSetupTask(this, tabLayout))
        }
    }

    /**
     * Pager adapter which holds the contact tabs
     */
    inner class ContactPagerAdapter(fragmentManager: FragmentManager, private val pageCount: Int):
    FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return pageCount
        }

        /**
         * This is the base that creates the fragment
         */
        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        /**
         * A page the fragment manager restored (after a rotation) skips getItem, so it gets its
         * presenter here, and is started if it has already resumed without one.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as ContactPickerFragment
            if (fragment.presenter == null) {
                createFragment(position, fragment)
                if (fragment.isResumed) fragment.presenter.start()
            }
            return fragment
        }

        /**
         * Creates a fragment depending on the position
         */
        private fun createFragment(position: Int, fragment: ContactPickerFragment = ContactPickerFragment()): Fragment {
            // Position 0 gets the directory presenter and every other position gets the phone
            // presenter. Both are given this activity as their OnContactPickedListener.

            when (position) {
                0 -> {
                    ContactsPresenter(
                        applicationContext, fragment, this@ContactPickerActivity
                    )
                }
                else -> {
                    PhoneContactsPresenter(
                        applicationContext, fragment, this@ContactPickerActivity
                    )
                }
            }

            return fragment
        }

        /**
         * Get the name of the fragment
         */
        private fun getTitle(position: Int): String {
            // This must match the position mapping in createFragment, or a tab title will name the
            // wrong list.
            return when(position) {
                0 -> getString(R.string.frsip_contacts)
                else -> getString(R.string.phone_contacts)
            }
        }

        /**
         * Set the page title. Return the title of the fragment so that you can easily navigate
         * between them
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return getTitle(position)
        }
    }

    /**
     * Requests the contacts permission and then sets up the tabs with one or two pages
     */
    class TabSetupTask(
        private val activity: ContactPickerActivity, private val layout: TabLayout
    ) : Runnable {
        override fun run() {
            // Request code 5 is passed to the fragment. onRequestPermissionsResult in this
            // activity does not handle it.
            activity.contactsFragment?.requestPermission(5,
                TabSetupListener()
            )
        }

        /**
         * Rebuilds the pager and the tabs depending on the permission result
         */
        inner class TabSetupListener : DialogHelper.DialogCallback {

            /**
             * Run this method if two tabs.
             */
            override fun onDualTabs() {
                activity.viewPager?.offscreenPageLimit = 2
                // setupWithViewPager then rebuilds the tabs from the two-page adapter's titles.
                activity.pagerAdapter = activity.ContactPagerAdapter(activity.supportFragmentManager, 2)
                activity.viewPager?.adapter = activity.pagerAdapter
                layout.setupWithViewPager(activity.viewPager)
            }

            /**
             * Only one tab that shows contacts
             */
            override fun onSingleTab() {
                activity.viewPager?.offscreenPageLimit = 1
                // This swaps in a fresh one-page adapter so a stale second tab is removed.
                activity.pagerAdapter = activity.ContactPagerAdapter(activity.supportFragmentManager, 1)
                activity.viewPager?.adapter = activity.pagerAdapter
                layout.setupWithViewPager(activity.viewPager)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Show a dialog which has a number of options selected
     */
    override fun onContactPicked(name: String,
                                   numbers: Map<String, String>,
                                   isLandline: Boolean)
    {
        // With no numbers, only a toast is shown and the activity stays open.
        if (numbers.isEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.please_choose_a_valid_contact),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Each label is the number, followed by its type in brackets when the type is not empty,
        // e.g. "12345 (Mobile)". The labels and numberKeys are filled in the same map order, so a
        // list index maps to its number.
        val numberSegments: Array<String?> = arrayOfNulls(numbers.size)
        val numberKeys: MutableList<String> = ArrayList()

        var i = 0
        for ((key, type) in numbers) {
            numberKeys.add(key)
            numberSegments[i] = "$key${
                if (type.isEmpty()) "" else " ($type)"
            }"
            i++
        }

        // The first entry is preselected. Pressing Select without tapping a row therefore returns
        // the first number.
        selectedNumber = numberKeys[0]
        selectedIndex = 0

        AlertDialog.Builder(this).apply {
            setTitle(name)

            // Set up a list of options
            setSingleChoiceItems(numberSegments,
                selectedIndex,
                object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // `which` is the row index, which is also an index into numberKeys.
                    selectedIndex = which
                    selectedNumber = numberKeys[selectedIndex]
                }
            })

            // What to do when the positive button is pressed
            setPositiveButton(getString(R.string.select),
                object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Send an intent back to the calling activity
                    val x = Intent()
                    x.putExtra(
                            extraContactName,
                            name
                    )
                    x.putExtra(
                            extraContactNumber,
                            this@ContactPickerActivity.selectedNumber
                    )
                    // The result code is the companion resultCode, not RESULT_OK. Callers must
                    // compare against that value.
                    setResult(
                            resultCode,
                            x
                    )

                    finish()
                }
            })

            show()
        }
    }
}
