/*
 * Hosts the pickup-group selection screen: it adds the list fragment, creates the
 * PickupGroupPresenter that links to it, and runs a search box. Every text change sends the whole
 * query to presenter.search and shows a clear control only while the box holds text. The presenter
 * is built in showFragment at the end of onCreate, before any listener can fire.
 */
package com.welsanor.settings.pickupgroup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.settings.R
import unnamed.PickupGroupPresenter

class PickupGroupSelectionActivity : AppCompatActivity() {

    private lateinit var searchEditText: EditText
    private lateinit var layoutClear: FrameLayout
    /**
     * Assigned in showFragment, which runs at the end of onCreate. The text and clear listeners
     * only fire after that.
     */
    private lateinit var presenter: PickupGroupPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.activity_pickup_group_selection)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        layoutClear = findViewById<View>(R.id.flClear) as FrameLayout
        searchEditText = findViewById<View>(R.id.edtSearch) as EditText

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Searches on every keystroke with the full text, not just the change. An empty query
            // hides the clear control but keeps its space, because it uses INVISIBLE rather than
            // GONE.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.search(s.toString())
                if (s.isEmpty()) {
                    layoutClear.visibility = View.INVISIBLE
                } else {
                    layoutClear.visibility = View.VISIBLE
                }
            }

        })

        // setText("") fires onTextChanged, which runs search("") again and hides the clear
        // control.
        layoutClear.setOnClickListener {
            presenter.search("")
            searchEditText.setText("")
        }

        // creates an instance of the FrsipPickupGroupSelectionFragment and
        // associates it with a PickupGroupPresenter
        showFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showFragment() {
        val contactSelectionFragment = FrsipPickupGroupSelectionFragment()
        // The presenter takes the activity and the fragment. The fragment is expected to receive
        // it through setPresenter before onStart.
        presenter = PickupGroupPresenter(this, contactSelectionFragment)

        // display the fragment
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Uses replace, so any fragment already in container_body is removed. The transaction is
        // not added to the back stack.
        fragmentTransaction.replace(R.id.container_body, contactSelectionFragment)
        fragmentTransaction.commit()
    }
}
