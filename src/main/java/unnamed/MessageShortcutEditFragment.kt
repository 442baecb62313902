/*
 * Edits one message shortcut. The index comes from the "content_shortcut" argument, the existing
 * text is loaded from the activity-scoped ShortcutsViewModel, and Save hands the trimmed text back
 * to that view model. onViewCreated binds the views before setupViewModel and setupListeners
 * because both read the lateinit fields.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.welsanor.messaging.R

class MessageShortcutEditFragment : Fragment() {
    /**
     * Stays -1 only when the fragment has no arguments, since Bundle.getInt yields 0 for a missing
     * key.
     */
    private var shortcutIndex: Int = -1

    private lateinit var etShortcut: EditText
    private lateinit var btSave: Button
    private lateinit var shortcutsViewModel: ShortcutsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        shortcutIndex = arguments?.getInt("content_shortcut") ?: -1
        return inflater.inflate(R.layout.fragment_message_shortcut_edit, container, false)
    }

    fun bindViews(rootView: View) {
        etShortcut = rootView.findViewById<View>(R.id.content_shortcut) as EditText
        btSave = rootView.findViewById<View>(R.id.save_shortcut) as Button
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)
        setupViewModel()
        setupListeners()
        super.onViewCreated(view, savedInstanceState)
    }

    fun setupViewModel() {
        // Scoped to the activity, so fragments of the same activity get the same
        // ShortcutsViewModel instance.
        shortcutsViewModel = ViewModelProviders.of(requireActivity()).get(ShortcutsViewModel::class.java)

        val shortcuts = shortcutsViewModel.shortcuts.value

        // Only when a shortcut index was given and there are shortcuts
        if (shortcuts != null && shortcutIndex != -1 && shortcuts.isNotEmpty()) {
            // The index must be below the list size, or this throws.
            etShortcut.setText(shortcuts[shortcutIndex])
        }
    }

    fun setupListeners() {
        btSave.setOnClickListener {
            val wasSuccess = shortcutsViewModel.saveShortcut(requireActivity(), etShortcut.text.toString().trim(), shortcutIndex)
            // Navigation happens only when saveShortcut reports success, so a rejected shortcut
            // keeps the editor open.
            if (wasSuccess) navigateBack()
        }

        etShortcut.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Tell the user once the shortcut reaches the maximum length
                if (s!!.length >= 500) {
                    shortcutsViewModel.showMessage(resources.getString(R.string.max_length_notice))
                }
            }

        })
    }

    fun navigateBack() {
        requireActivity().onBackPressed()
    }
}
