/*
 * A form cell that lets the user pick a host from a dropdown built from a key-to-name map, and
 * passes the chosen host on. The converter fills the adapter from the input's hosts. It then
 * applies a pending key, or falls back to the first item, and returns the spinner's current
 * selection. setSelected keeps a key it cannot find yet in selectedKey, so a later converter run
 * applies it once the items arrive. Every selection event, whether from the user or from code,
 * reaches applyOutValue through the listener, with a flag saying which it was.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.components.UserSelectedSpinner
import unnamed.CallToIndex
import unnamed.HostModel
import unnamed.Logger
import unnamed.VmField

class EditCellHost @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<CallToIndex, HostModel>(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Forwards the rendered value to onPairChanged, which does nothing in this class.
     */
    override fun renderValue(value: HostModel?) {
        onPairChanged(value as HostModel?)
    }

    open fun onPairChanged(pair: HostModel?) {
    }

    override fun setTitle2(text: String?) {
        organizerText.text = text
    }

    /**
     * Default converter, which throws IllegalStateException through check for any field other than
     * HOST. A pending key takes priority over the first-item fallback. If that key is still
     * missing, setSelected keeps it pending and leaves the spinner where it was. With an empty map
     * it returns null.
     */
    private var hostConverter: ((contentType: VmField, CallToIndex) -> HostModel?)? =
            { contentType, input ->
                check(contentType == VmField.HOST)
                spinnerAdapter.setItems(input.hosts)
                selectedKey?.let {
                    setSelected(it)
                } ?: kotlin.run {
                    if (spinnerAdapter.count > 0) {
                        // With no pending key, selects the first host without animation; for
                        // example, hosts {a→Ann, b→Bob} select Ann at position 0.
                        spinner.setSelection(0, false)
                    }
                }

                spinner.selectedItem as? HostModel
            }

    override fun getInputOutputCellConverter(): ((VmField, CallToIndex) -> HostModel?)? = hostConverter

    /**
     * Replacing the converter also replaces the fill-and-select logic of the default one.
     */
    override fun setInputOutputCellConverter(converter: ((VmField, CallToIndex) -> HostModel?)?) {
        hostConverter = converter
    }

    /**
     * Key waiting for its host to appear in the adapter; null means nothing is pending.
     */
    private var selectedKey: String? = null

    /**
     * A null key only clears any pending key and leaves the spinner's position untouched.
     */
    fun setSelected(key: String?) {
        if (key == null) {
            selectedKey = null
            return
        }

        val selectedIndex = spinnerAdapter.indexOfKey(key)
        if (selectedIndex == -1) {
            // Not in the list yet; keep it until the items are loaded
            selectedKey = key
            return
        }

        // The key was found, so nothing stays pending and a later converter run will not reselect
        // it.
        selectedKey = null
        spinner.setSelection(selectedIndex, false)
    }

    /**
     * Lists hosts in the map's iteration order, and each item's ID is its position.
     */
    class SpinnerAdapter(private val context: Context) : BaseAdapter() {
        private var items = listOf<HostModel>()

        fun indexOfKey(key: String): Int {
            return items.indexOfFirst { it.key == key }
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): HostModel {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // An out-of-range position gives a null host, so the row shows no text.
            val view = DropdownFactory.createDropdownView(convertView, context)
            val item = getHostAt(position)
            view.setText(item?.displayName)
            return view
        }

        companion object DropdownFactory {
            @SuppressLint("InflateParams")
            private fun createDropdownView(view: View?, context: Context): TextView {
                return View.inflate(
                        context, R.layout.virtualmeeting_spinner_dropdown_item, null
                ) as TextView
            }
        }

        fun getHostAt(position: Int): HostModel? = items.getOrNull(position)

        /**
         * LinkedHashMap keeps insertion order, so position i matches the i-th entry. A null map
         * empties the list.
         */
        fun setItems(map: LinkedHashMap<String, String>?) {
            items = map?.map { (k, v) -> HostModel(Pair(k, v)) }
                    ?: emptyList()
            notifyDataSetChanged()
        }
    }

    /**
     * Only the spinner is enabled or disabled; the organizer text is not affected.
     */
    override fun setAllowModify(boolean: Boolean) {
        spinner.isEnabled = boolean
    }

    protected var organizerText: AppCompatTextView
    protected lateinit var spinner: UserSelectedSpinner
    private val spinnerAdapter =
            SpinnerAdapter(context)
    /**
     * Selection is handled only in onItemSelectedDetailed; the plain onItemSelected and
     * onNothingSelected callbacks do nothing.
     */
    private val itemSelectedListener = object : UserSelectedSpinner.SelectionListener {

        override fun onSpinnerOpened() {
            super.onSpinnerOpened()
            Logger.log("EditCellHost onUserOpenedMenu")
        }

        override fun onItemSelectedDetailed(parent: AdapterView<*>?, view: View?, byUser: Boolean, position: Int, id: Long) {
            super.onItemSelectedDetailed(parent, view, byUser, position, id)
            Logger.log("EditCellHost onItemSelected byUser:$byUser position:$position, ${parent?.adapter?.javaClass?.simpleName}")
            val host = spinnerAdapter.getHostAt(position)
            // byUser lets applyOutValue tell a tap apart from a selection made in code, such as
            // through setSelected or the converter.
            applyOutValue(host, byUser)
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    init {
        // Binds spinner and organizerText, which the converter, setSelected and setAllowModify all
        // use.
        inflate(this.context, R.layout.view_spinnercell_organizer, this)
        organizerText = findViewById(R.id.tvOrganizer)
        spinner = findViewById(R.id.spinOrganizer)
        spinner.onItemSelectedListener = itemSelectedListener
        spinner.adapter = spinnerAdapter
    }

}
