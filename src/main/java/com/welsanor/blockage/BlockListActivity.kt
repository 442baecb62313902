/*
 * Hosts the block list screen. It inflates the block list layout, installs the toolbar as the
 * action bar with an up arrow, and treats a tap on that arrow like the back button.
 */
package com.welsanor.blockage

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.meetMe.R

class BlockListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the welsanor.com.root R class, while the toolbar id comes from
        // com.welsanor.meetMe.R.
        setContentView(welsanor.com.root.R.layout.activity_block_list)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home item runs onBackPressed and then still falls through to the superclass, whose
        // return value becomes the result.
        if (item != null) if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
