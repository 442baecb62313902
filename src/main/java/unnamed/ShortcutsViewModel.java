package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welsanor.messaging.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the reply message shortcuts, kept in the app preferences as a JSON array of strings,
 * for the edit reply message screens of one activity.
 */
public class ShortcutsViewModel extends ViewModel {
    private static final String PREFS_NAME = "message_shortcuts";
    private static final String KEY_SHORTCUTS = "shortcuts";

    private final MutableLiveData<List<String>> shortcuts = new MutableLiveData<>();
    private final MutableLiveData<Event<Integer>> selectedShortcutId = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> toastMessage = new MutableLiveData<>();

    public MutableLiveData<List<String>> getShortcuts() {
        return shortcuts;
    }

    public MutableLiveData<Event<Integer>> getSelectedShortcutId() {
        return selectedShortcutId;
    }

    public MutableLiveData<Event<String>> getToastMessage() {
        return toastMessage;
    }

    /**
     * Loads the stored shortcuts once; later calls keep the list already loaded.
     */
    public void initialize(Context context) {
        if (shortcuts.getValue() == null) {
            shortcuts.setValue(load(context));
        }
    }

    /**
     * Opens the shortcut at the given index, -1 for a new one.
     */
    public void selectShortcut(int shortcutId) {
        selectedShortcutId.setValue(new Event<>(shortcutId));
    }

    public void showMessage(String message) {
        toastMessage.setValue(new Event<>(message));
    }

    /**
     * Stores the text as a new shortcut (index -1) or in place of the one at the index.
     *
     * @return false when the text is empty or already stored, with a message shown.
     */
    public boolean saveShortcut(Context context, String text, int shortcutId) {
        List<String> list = new ArrayList<>(current(context));
        if (text.isEmpty()) {
            showMessage(context.getString(R.string.shortcut_empty));
            return false;
        }
        int existing = list.indexOf(text);
        if (existing != -1 && existing != shortcutId) {
            showMessage(context.getString(R.string.shortcut_exists));
            return false;
        }
        if (shortcutId >= 0 && shortcutId < list.size()) {
            list.set(shortcutId, text);
        } else {
            list.add(text);
        }
        store(context, list);
        return true;
    }

    public void removeShortcut(Context context, int shortcutId) {
        List<String> list = new ArrayList<>(current(context));
        if (shortcutId < 0 || shortcutId >= list.size()) {
            return;
        }
        list.remove(shortcutId);
        store(context, list);
    }

    private List<String> current(Context context) {
        initialize(context);
        return shortcuts.getValue();
    }

    private void store(Context context, List<String> list) {
        prefs(context).edit().putString(KEY_SHORTCUTS, new JSONArray(list).toString()).apply();
        shortcuts.setValue(list);
    }

    private static List<String> load(Context context) {
        List<String> list = new ArrayList<>();
        String stored = prefs(context).getString(KEY_SHORTCUTS, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error("Stored message shortcuts unreadable: " + e.getMessage());
        }
        return list;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
