package com.welsanor.meetMe.conference

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.meetMe.R
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity
import unnamed.ConferenceFragment
import unnamed.ConferenceListPresenter

/**
 * It shows the list of available conferences.
 */
abstract class FrsipConferenceActivity : AppCompatActivity(), ConferenceListPresenter.Listener {
    /**
     * Creates the fragment that lists the conferences.
     */
    abstract fun createListFragment(): ConferenceFragment

    /**
     * Returns the Class of the ConferenceDetailsActivity, which will be shown to display all the detailed information about the given conference.
     */
    abstract fun getDetailsActivityClass(): Class<out FrsipConferenceDetailsActivity>

    /**
     * Opens up the ConferenceFragement and allows the user to browse through the available confernces.
     */
    fun showConferenceFragment() {
        val fragment = createListFragment()
        // The presenter is not kept in a field. This activity is passed in as its Listener, and
        // that is how showConferenceDetails gets called.
        ConferenceListPresenter(this, fragment, this)

        supportFragmentManager.beginTransaction().apply {
            // This uses replace rather than add, so calling showConferenceFragment again still
            // leaves a single list fragment in flContainer.
            replace(R.id.flContainer, fragment)
            commit()
        }
    }

    override fun showConferenceDetails(conferenceNumber: String) {
        val intent = Intent(this, getDetailsActivityClass())
        // The details activity reads the number back under the key from getKey(), so both sides
        // must use that key.
        intent.putExtra(FrsipConferenceDetailsActivity.getKey(), conferenceNumber)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conference)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This also runs after recreation with a saved state. Because the fragment is replaced,
        // only one list fragment is shown.
        showConferenceFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
