/*
 * Shows the shortcut texts from the activity-scoped ShortcutsViewModel in a plain list and turns
 * taps into selection events on that model. Opening the edit screen is left to whoever observes
 * the selection. The list is redrawn in full each time the stored shortcuts change.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.welsanor.messaging.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reply message shortcuts; a tap opens one for editing, the add button opens a new one.
 */
public class ShortcutListFragment extends Fragment {
    private ShortcutsViewModel shortcutsViewModel;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shortcut_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, which owns the selection and the toasts.
        shortcutsViewModel = ViewModelProviders.of(requireActivity()).get(ShortcutsViewModel.class);
        // Loads the stored shortcuts only if none are loaded yet, so returning to this screen
        // keeps the shared list.
        shortcutsViewModel.initialize(requireContext());

        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = view.findViewById(R.id.shortcut_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The row position is the shortcut's index, because the adapter holds the list in
                // its stored order.
                shortcutsViewModel.selectShortcut(position);
            }
        });
        view.findViewById(R.id.add_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 asks for a new shortcut instead of an existing one.
                shortcutsViewModel.selectShortcut(-1);
            }
        });

        // Bound to the view lifecycle, so a recreated view does not keep an old observer.
        shortcutsViewModel.getShortcuts().observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> shortcuts) {
                // Cleared first so the rows always match the latest list; a null list leaves the
                // list empty.
                adapter.clear();
                if (shortcuts != null) {
                    adapter.addAll(shortcuts);
                }
            }
        });
    }
}
