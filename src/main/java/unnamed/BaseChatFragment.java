package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Base of the messaging fragments: the screen that opens a conversation and the colour of the
 * title bar (0 for the default).
 */
public abstract class BaseChatFragment extends Fragment {

    public abstract Class<?> getChatActivityClass();

    public int getTitleBarColor() {
        return 0;
    }
}
