/*
 * A horizontal pair of spinners lets the user pick a CallTo: the first spinner picks a CallType,
 * and the second picks one entry from the list the map holds for that type. Three ValueState
 * objects chain the selection: the type state reads the type spinner, its follow-up refreshes the
 * value-list state, and that state's follow-up refreshes the value state. Both adapters read
 * through these states, so the second spinner lists the entries for the chosen type. setCallTos
 * loads the map. setInitialCallTo selects an entry, and if it is called before any map is loaded
 * the entry is cached and applied when a map arrives.
 */
package com.welsanor.virtualmeeting.ui.edit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.components.UserSelectedSpinner
import unnamed.CallTo
import unnamed.CallType
import unnamed.MapUtils
import unnamed.Logger
import unnamed.ValueState

class EditCallTo constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        /**
         * Fixed order for the known types; setCallToMap lists the map's types in this order first,
         * then any others.
         */
        val defaultTypes = listOf(
            CallType.MY_EXTENSION,
            CallType.AUDIO_CONFERENCE,
            CallType.VIDEO_CONFERENCE,
            CallType.SFBGatewayVMR,
        )
    }

    interface CallToSetListener {
        fun onCallToSet(callTo: CallTo?)
    }

    /**
     * Holds a CallTo given to setInitialCallTo while callToMap is still null; setCallToMap
     * consumes and clears it.
     */
    private var pendingCallTo: CallTo? = null
    private var callToMap: ArrayMap<CallType, List<CallTo>>? = null
    /**
     * Index in this list equals the type spinner position, so typeState and TypeAdapter both index
     * into it.
     */
    private val types = mutableListOf<CallType>()
    /**
     * Reads the CallType at the type spinner's position, or null when that position is outside
     * types, for example when types is empty.
     */
    private val typeState = ValueState(
        {
            types.getOrNull(typeSpinner.selectedItemPosition)
        },
        {
            valueListState.update()
            typeAdapter.notifyDataSetChanged()
        },
    )
    /**
     * The CallTo list for the current type, or null when no type is selected or no map is loaded;
     * ValueAdapter counts and reads its rows from it.
     */
    private val valueListState: ValueState<List<CallTo>?> = ValueState(
        {
            typeState.value?.let {
                callToMap?.get(it)
            }
        },
        {
            valueState.update()
            valueAdapter.notifyDataSetChanged()
        },
    )

    /**
     * The chosen CallTo is the value spinner position looked up in the current list;
     * getCurrentCallTo returns it.
     */
    private val valueState = ValueState(
        {
            val position = valueSpinner.selectedItemPosition
            valueListState.value?.getOrNull(position)
        },
        {},
    )

    private val typeAdapter = TypeAdapter()
    private val valueAdapter = ValueAdapter()
    private val itemSelectedListener = object : UserSelectedSpinner.SelectionListener {
        override fun onItemSelectedDetailed(
            parent: AdapterView<*>?,
            view: View?,
            byUser: Boolean,
            position: Int,
            id: Long,
        ) {
            super.onItemSelectedDetailed(parent, view, byUser, position, id)
            // Both spinners share this listener, so the parent decides which state is refreshed.
            when (parent) {
                typeSpinner -> {
                    typeState.update()
                    // MY_EXTENSION hides the value spinner, but valueState still reads that
                    // spinner's position in the type's list.
                    valueSpinner.visibility =
                        when (typeState.value) {
                            CallType.MY_EXTENSION -> GONE
                            else -> VISIBLE
                        }
                    valueAdapter.notifyDataSetChanged()
                }

                valueSpinner -> {
                    valueState.update()
                }
            }
            if (byUser) {
                // The listener gets valueState's result, which is null when the current type has
                // no list or the position is outside it.
                onCallToSetListener?.onCallToSet(getCurrentCallTo())
            } else {
                Logger.debug("mOnItemSelectedListener from view: ${view?.javaClass?.simpleName} adapter:${parent?.adapter} ignored due to not byUser")
            }
        }
    }

    var onCallToSetListener: CallToSetListener? = null

    private lateinit var typeSpinner: UserSelectedSpinner
    private lateinit var valueSpinner: UserSelectedSpinner

    init {
        // **1. Inflate the XML layout into this custom view**
        View.inflate(context, R.layout.view_spinnercell_callto, this)

        // **2. Find the UI components by their IDs**
        typeSpinner = findViewById(R.id.spinType)
        valueSpinner = findViewById(R.id.spinValue)

        // **3. Set up adapters for the spinners**
        typeSpinner.adapter = typeAdapter
        valueSpinner.adapter = valueAdapter

        // **4. Configure the main layout (LinearLayout)**
        orientation = HORIZONTAL // **Arrange spinners horizontally**

        typeSpinner.setOnItemSelectedListener(itemSelectedListener)
        valueSpinner.setOnItemSelectedListener(itemSelectedListener)
    }

    @Synchronized
    fun setCallTos(callTos: ArrayMap<CallType, List<CallTo>>?) {
        setCallToMap(callTos)
    }

    private fun setCallToMap(callToMap: ArrayMap<CallType, List<CallTo>>?) {
        this.callToMap = callToMap
        types.clear()
        // A null or empty map leaves types empty, so both adapters report zero rows.
        if (!callToMap.isNullOrEmpty()) {
            val keys = callToMap.keys
            // Known types come first in their default order, the rest follow
            for (type in defaultTypes) {
                // For example, keys {VIDEO_CONFERENCE, X, MY_EXTENSION} give types [MY_EXTENSION,
                // VIDEO_CONFERENCE, X].
                if (keys.contains(type)) types.add(type)
            }
            for (type in keys) {
                if (!types.contains(type)) types.add(type)
            }
        }
        // A pending callTo without a label is matched against the new map by name and type
        val existingCallTo = pendingCallTo?.let { pending ->
            if (pending.label != null) {
                pending
            } else {
                callToMap?.get(pending.type)?.firstOrNull { callTo ->
                    callTo.name == pending.name && callTo.type == pending.type
                }
            }
        }
        // When nothing pending matches, both spinners go back to their first row without
        // animation.
        if (existingCallTo == null) {
            typeAdapter.notifyDataSetChanged()
            // The position is set only when the adapter has rows, so an empty map selects nothing.
            if (typeAdapter.count > 0) {
                typeSpinner.setSelection(0, false)
            }
            valueAdapter.notifyDataSetChanged()
            if (valueAdapter.count > 0) {
                valueSpinner.setSelection(0, false)
            }
        } else {
            typeAdapter.notifyDataSetChanged()
            valueAdapter.notifyDataSetChanged()
            // The cached callTo is dropped and then applied once, so a later map does not reapply
            // it unless a null map caches it again.
            pendingCallTo = null
            // A labelled pending CallTo is passed on as is; if the new map lacks it,
            // setInitialCallTo logs an error and the selection is left unchanged.
            setInitialCallTo(existingCallTo)
        }
    }

    fun getCurrentCallTo(): CallTo? {
        return valueState.value
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        typeSpinner.isEnabled = enabled
        valueSpinner.isEnabled = enabled
    }

    fun setInitialCallTo(callTo: CallTo) {
        if (callToMap == null) {
            // callToMap not initialized yet, cache the callTo for later
            pendingCallTo = callTo
        } else {
            // A type missing from types is logged, and the method returns before either spinner
            // moves.
            val typeIndex =
                MapUtils.INSTANCE.takeIf(types.indexOf(callTo.type)) { it != -1 } ?: return Logger.error(
                    "unable to find typeIndex for callTo type: ${callTo.type} in ${types.joinToString {
                        it.name
                    }}"
                )
            // indexOf matches by equality, so callTo must equal an entry in its type's list, not
            // only share its name.
            val valueIndex = MapUtils.INSTANCE.takeIf(callToMap?.getValue(callTo.type)?.indexOf(callTo)) { it != -1 }
                ?: return Logger.error(
                    "unable to find valueIndex for callTo type: $callTo in ${
                        callToMap?.get(callTo.type)?.joinToString { it.name }
                    }"
                )
            typeSpinner.setSelection(typeIndex, false)
            // The type state is refreshed before the value is selected, so valueIndex is applied
            // to the new type's list rather than the old one.
            typeState.update()
            valueSpinner.setSelection(valueIndex, false)
        }
    }

    /**
     * Inflates a new TextView from the dropdown layout; both adapters build their rows with it.
     */
    fun createDropdownItem(convertView: View?): TextView =
        View.inflate(context, R.layout.virtualmeeting_spinner_dropdown_item, null) as TextView

    inner class TypeAdapter : BaseAdapter() {
        override fun getCount(): Int = types.size

        /**
         * A position outside types throws instead of returning null.
         */
        override fun getItem(position: Int): CallType = types.getOrNull(position)
            ?: throw IndexOutOfBoundsException("unable to getItem at:${position}, totalSize:${types.size}")

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createDropdownItem(convertView).apply {
                // Each row shows the text CallType.labelOf gives for the type.
                text = CallType.labelOf(getItem(position))
            }
        }
    }

    inner class ValueAdapter : BaseAdapter() {
        /**
         * Zero when no type is selected, no map is loaded, or the type has no list.
         */
        override fun getCount(): Int = valueListState.value?.size ?: 0

        override fun getItem(position: Int): CallTo = valueListState.value?.getOrNull(position)
            ?: throw IndexOutOfBoundsException("unable to getItem at:${position}, totalSize:${valueListState.value?.size}")

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createDropdownItem(convertView).apply {
                // Each row shows the CallTo's label.
                text = getItem(position).label
            }
        }
    }
}
