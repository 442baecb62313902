/*
 * Shows the stored block entries in a list and lets a tapped entry be removed after a confirmation
 * dialog. Once the view exists, loadBlockList reads the entries from BlockListStore, wraps them in
 * a new adapter and attaches it to the list. The dialog's unblock button hands the entry to
 * UnblockManager. Only a successful unblock reloads the list, while a failure shows a toast.
 * Unblocking a wildcard entry also turns off the matching global preference.
 */
package com.welsanor.blockage

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import welsanor.com.root.R
import org.linphone.RootApplication
import unnamed.BlockEntry
import unnamed.BlockListAdapter
import unnamed.BlockListStore
import unnamed.UnblockManager

class BlockListFragment : Fragment(), AdapterView.OnItemClickListener {
    /**
     * Reassigned, together with blockList, on every loadBlockList call rather than updated in
     * place.
     */
    lateinit var blockListAdapter: BlockListAdapter

    var blockList = ArrayList<BlockEntry?>()
    private lateinit var blockListView: ListView
    private var viewCache: HashMap<Any, Any>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs in onActivityCreated because the view returned by onCreateView must already
        // exist. The list has to be found before loadBlockList sets its adapter, or the lateinit
        // access would throw.
        blockListView = view?.findViewById<View>(R.id.chatsList) as ListView
        blockListView.onItemClickListener = this
        loadBlockList()
    }

    /**
     * Resolves a jid to a display name through the application object. The cast requires the
     * hosting application to be a RootApplication.
     */
    fun getFullName2(jid: String): String {
        return (activity?.application as RootApplication).resolveAddress(jid)
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val blockItem = blockListAdapter.getItem(position)
        // A null entry at the tapped position opens no dialog.
        if (blockItem == null)
            return

        val builder =   AlertDialog.Builder(activity)
        builder.setPositiveButton(R.string.unblock_button_title, UnblockClickListener(blockItem))
        // Cancel only dismisses the dialog
        builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ -> })
        builder.create().show()
    }

    fun loadBlockList() {
        blockList = BlockListStore.loadBlockList(activity)

        blockListAdapter = BlockListAdapter(activity, blockList ,  this)
        blockListView.adapter = blockListAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_block_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Does nothing while viewCache is null.
     */
    fun clearViewCache() {
        val cache = viewCache ?: return
        cache.clear()
    }

    inner class UnblockClickListener(val blockItem: BlockEntry) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

            UnblockManager.unblock(requireContext(), blockItem,
                object : UnblockManager.UnblockCallback {
                    override fun onFailure() {
                        Toast.makeText(activity, getString(R.string.unblock_failed_message), Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess() {
                        val preferences = PreferenceManager
                            .getDefaultSharedPreferences(context)
                        val editor = preferences.edit()
                        // Unblocking the wildcard entry also clears the matching global block preference
                        if (blockItem.jid == "*") {
                            // Only the IM and Call types map to a preference. Any other type
                            // leaves the editor untouched, but apply is still called.
                            if (blockItem.type == BlockEntry.BlockType.IM) {
                                editor.putBoolean(requireContext().getString(R.string.pref_block_incoming_message), false)
                            } else if (blockItem.type == BlockEntry.BlockType.Call) {
                                editor.putBoolean(requireContext().getString(R.string.pref_block_voice_and_video), false)
                            }
                            editor.apply()
                        }
                        // Reloading builds a new adapter from the store's current contents, so the
                        // list changes only after a successful unblock.
                        loadBlockList()
                    }
                })
        }
    }

}
