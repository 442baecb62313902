/*
 * Shows one contact's name, address and avatar, and lets the user block or unblock that contact
 * for chats, calls or both. The jid arrives as an intent extra and is copied into a single shared
 * BlockEntry. Each button listener sets that entry's type and then calls blockContact or
 * unblockContact. Those methods show the spinner and delegate to BlockManager or UnblockManager.
 * Both outcomes end in updateBlockButtons, which queries BlockListStore for the three block types,
 * rewires the buttons and hides the spinner.
 */
package com.welsanor.chat.conversation.details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import welsanor.com.root.R
import org.linphone.RootApplication
import unnamed.MessagingManager
import unnamed.AvatarLoader
import unnamed.BlockEntry
import unnamed.BlockListStore
import unnamed.BlockManager
import unnamed.JidUtils
import unnamed.UnblockManager

class RootConversationDetailsWithBlockageActivity : AppCompatActivity() {

  lateinit var   contactPictureImageView: ImageView
     lateinit var    blockIMButton: Button
  lateinit var      blockCallButton: Button
     lateinit var    blockAllButton: Button
     lateinit var    nameTextView: TextView
      lateinit var   jidTextView: TextView
   lateinit var    progressBarLoading: ProgressBar

    var jid = ""
    /**
     * One entry is reused for every block and unblock request. Only its type changes between
     * clicks, so the jid, bareJid, name and host set in onCreate are shared by all six listeners.
     */
    val blockItem = BlockEntry()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_conversation_details_with_blockage)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        val intent = intent
        val bundle = intent.extras
        jid = (bundle?.getString("com.welsanor.messaging.application.MessagingApplication.JID")).toString()

        blockIMButton = findViewById<View>(R.id.block_chat) as Button
        blockCallButton = findViewById<View>(R.id.block_call) as Button
        blockAllButton = findViewById<View>(R.id.block_all) as Button

        progressBarLoading = findViewById<View>(R.id.loading_view) as ProgressBar
        // This runs before the contact views are looked up. It touches only the three buttons and
        // the progress bar, which are assigned above; otherwise the lateinit access would throw.
        updateBlockButtons()

        contactPictureImageView = findViewById<View>(R.id.contactPicture) as ImageView
        nameTextView = findViewById<View>(R.id.name) as TextView
        jidTextView = findViewById<View>(R.id.jid) as TextView


        nameTextView.text =     (application as RootApplication).resolveAddress(jid)
        jidTextView.text = jid
        blockItem.jid = jid
        // bareJid is MessagingManager's own bare jid for this context, parsed by JidUtils, while
        // jid holds the address shown for this conversation.
        blockItem.bareJid = JidUtils.parseBareJid(MessagingManager.getInstance().getBareJid(this))
        blockItem.name = ""
        blockItem.host = ""

    }

    /**
     * The listeners are property initializers, so they already exist when onCreate calls
     * updateBlockButtons, which attaches them.
     */
    var blockCallListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.Call
        blockContact()
    }

    var unblockCallListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.Call
        unblockContact()
    }

    var blockIMListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.IM
        blockContact()
    }

    var unblockIMListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.IM
        unblockContact()
    }

    var blockAllListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.All
        blockContact()
    }
    var unblockAllListener = View.OnClickListener {
        blockItem.type = BlockEntry.BlockType.All
        unblockContact()
    }

    private fun blockContact() {
        progressBarLoading.visibility = View.VISIBLE
        // updateBlockButtons hides the spinner in both callbacks. The buttons shown afterwards
        // therefore always come from the store's lookups, not from the request's result.
        BlockManager.block(this, blockItem, object : BlockManager.BlockCallback {
            override fun onSuccess() {
                updateBlockButtons()
            }

            override fun onFailure() {
                Toast.makeText(this@RootConversationDetailsWithBlockageActivity, getString(R.string.block_failed_message),
                    Toast.LENGTH_LONG
                ).show()
                updateBlockButtons()
            }
        })
    }

   /**
    * Resets all three buttons to their block state, then overrides them according to each store
    * lookup. Order matters: the All entry is checked last and wins. Example: with both IM and All
    * entries stored, the IM and Call buttons are hidden, and the All button is made visible again
    * offering unblock all.
    */
   private fun updateBlockButtons() {
        val imBlocked = BlockListStore.findBlockEntry(
            this, jid,
            BlockEntry.BlockType.IM
        )
        val callBlocked = BlockListStore.findBlockEntry(
            this, jid,
            BlockEntry.BlockType.Call
        )
        val allBlocked = BlockListStore.findBlockEntry(
            this, jid,
            BlockEntry.BlockType.All
        )

        // Block buttons
        blockIMButton.setText(R.string.block_im)
        blockCallButton.setText(R.string.block_call)
        blockAllButton.setText(R.string.block_all)
        blockIMButton.setOnClickListener(blockIMListener)
        blockCallButton.setOnClickListener(blockCallListener)
        blockAllButton.setOnClickListener(blockAllListener)
        blockIMButton.visibility = View.VISIBLE
        blockCallButton.visibility = View.VISIBLE
        blockAllButton.visibility = View.VISIBLE

        // An individual IM or Call block hides the block-all button. Blocking everything is
        // therefore offered only when neither type is blocked on its own.
        if (imBlocked != null) {
            blockIMButton.setOnClickListener(unblockIMListener)
            blockIMButton.setText(R.string.unblock_im)
            blockAllButton.visibility = View.GONE
        }

        if (callBlocked != null) {
            blockCallButton.setText(getString(R.string.unblock_call))
            blockCallButton.setOnClickListener(unblockCallListener)
            blockAllButton.visibility = View.GONE
        }

        if (allBlocked != null) {
            blockIMButton.visibility = View.GONE
            blockCallButton.visibility = View.GONE
            blockAllButton.visibility = View.VISIBLE
            blockAllButton.setOnClickListener(unblockAllListener)
            blockAllButton.setText(R.string.unblock_all)
        }

        progressBarLoading.visibility = View.GONE
    }

    private fun unblockContact() {
        progressBarLoading.visibility = View.VISIBLE
        // Same flow as blockContact: the shared entry, typed by the clicked listener, goes to
        // UnblockManager, and either outcome redraws the buttons from the store.
        UnblockManager.unblock(this, blockItem, object : UnblockManager.UnblockCallback {
            override fun onSuccess() {
                updateBlockButtons()
            }

            override fun onFailure() {
                Toast.makeText(
                    this@RootConversationDetailsWithBlockageActivity,
                    getString(R.string.unblock_failed_message),
                    Toast.LENGTH_LONG
                ).show()
                updateBlockButtons()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the picture is reloaded whenever the screen returns to the
        // foreground.
        AvatarLoader.loadAvatar(
            this,
            contactPictureImageView,
            jid,
            R.drawable.uchat_incomingcall_avatar,
            false
        )
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up in the toolbar acts as back, and the superclass still handles the item and decides
        // the return value.
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
