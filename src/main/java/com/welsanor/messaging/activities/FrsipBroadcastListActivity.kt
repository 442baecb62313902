/*
 * Shows a broadcast-list screen whose fragment holds the user's room selection, and passes the ids
 * of the selected rooms to a chat window. On create, the activity looks up the fragment by its
 * layout id and keeps it. The broadcast menu action reads the fragment's selectedRooms, and only
 * when at least one room is selected does it start the class given by chatWindowClass() and close
 * itself. Subclasses supply that chat window class.
 */
package com.welsanor.messaging.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.messaging.R
import com.welsanor.messaging.fragments.FrsipBroadcastListFragment
import unnamed.EmptyUtils

abstract class FrsipBroadcastListActivity : AppCompatActivity() {

    lateinit var fragmentBroadcastList: FrsipBroadcastListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast_list)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The fragment is declared in the layout, so it exists once setContentView returns. The
        // cast throws if the id is missing or holds another fragment type.
        fragmentBroadcastList =
            supportFragmentManager.findFragmentById(R.id.fBroadcastList) as FrsipBroadcastListFragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_broadcast_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override
    fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item?.itemId == android.R.id.home) {
            this.onBackPressed()
        } else if (item?.itemId == R.id.action_broadcast) {
            val groups = ArrayList<String>()
            // Selection lives only in the fragment. The list is rebuilt from it on each tap, so it
            // matches what is checked at that moment.
            if (EmptyUtils.isNotEmpty(fragmentBroadcastList.selectedRooms)) {
                for (group in fragmentBroadcastList.selectedRooms) {
                    groups.add(group.id)
                }
            }
            // With no rooms selected the tap does nothing and the screen stays open.
            if (groups.size > 0) {
                val intent = Intent(this, chatWindowClass())
                // The ids go as a String array under "broadcastGroups", with "isBroadcasting" as
                // the flag. For example, two selected rooms give a two-element array.
                intent.putExtra("broadcastGroups", groups.toTypedArray())
                intent.putExtra("isBroadcasting", true)
                startActivity(intent)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Subclasses pick which chat window activity the broadcast opens.
     */
    abstract fun chatWindowClass(): Class<out FrsipChatWindowActivity>
}
