/*
 * Lists broadcast groups loaded from BlockListStore and keeps a toggled selection of them that the
 * hosting activity reads. Each tap on a row adds the group to selectedRooms or removes it, with
 * groups matched by id and not by object identity. The list is then redrawn so the adapter can
 * show the new state. The selection is cleared whenever the fragment's activity is created again.
 */
package com.welsanor.messaging.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.welsanor.messaging.R
import unnamed.GroupChat
import unnamed.BroadcastListAdapter
import unnamed.BlockListStore
import unnamed.EmptyUtils

/**
 * Purpose: To list all broadcast lists and let the user select rooms from them.
 */
class FrsipBroadcastListFragment : Fragment(), AdapterView.OnItemClickListener {

    // region View
    lateinit var chatsList: ListView
    // endregion

    // region Variables
    private var broadcastAdapter: BroadcastListAdapter? = null
    private var broadcastList = arrayListOf<GroupChat>()
    var selectedRooms = arrayListOf<GroupChat>()
    // endregion

    // region Fragment lifecycle methods
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_broadcast_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        chatsList = view?.findViewById<ListView>(R.id.chatsList) as ListView
        chatsList.onItemClickListener = this
        // A recreated view starts with an empty selection and does not keep earlier picks.
        selectedRooms = arrayListOf()
        loadBroadcastList()
    }
    // endregion

    // region Listener methods
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null item from the adapter, or no adapter yet, leaves the selection unchanged.
        broadcastAdapter?.getItem(position)?.let {
            val index = getSelectedPosition(it)

            // The tap toggles the room. For example, tapping a room with id "a" when selectedRooms
            // is [a, b] finds index 0 and leaves [b]. Tapping it again appends it, giving [b, a].
            if (index >= 0) {
                selectedRooms.removeAt(index)
            } else {
                selectedRooms.add(it)
            }
        }

        broadcastAdapter?.notifyDataSetChanged()
    }
    // endregion

    // region Helper methods
    private fun loadBroadcastList() {
        broadcastList = BlockListStore.loadBroadcastList(activity)
        // A new adapter is built if either reference is missing, for example after the ListView
        // was recreated. Otherwise the existing adapter is only notified. The adapter gets the
        // fragment itself as its third argument.
        if (broadcastAdapter == null || chatsList.adapter == null) {
            broadcastAdapter = BroadcastListAdapter(activity, broadcastList, this)
            chatsList.adapter = broadcastAdapter
        } else {
            broadcastAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the index of the first selected group with the same id, or -1 for a null room or an
     * empty selection.
     */
    private fun getSelectedPosition(room: GroupChat?): Int {
        if (EmptyUtils.isNotEmpty(selectedRooms) && room != null) {
            for (i in selectedRooms.indices) {
                if (selectedRooms[i].id == room.id) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Matches by id, so a different GroupChat instance with the same id counts as selected.
     */
    fun isRoomSelected(room: GroupChat?): Boolean {
        return (EmptyUtils.isNotEmpty(selectedRooms) && room != null
                && selectedRooms.any { it.id == room.id })
    }
    // endregion

}
