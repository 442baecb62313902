package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the emojicon library's list of recently used emoji, written for this project from
 * its caller (EmojiGridFragment, which shows it as a grid): one list for the process, newest
 * first, each emoji once. It is not saved across restarts.
 */
public final class EmojiManager extends ArrayList<Emoji> {

    private static EmojiManager instance;

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    public void addRecentEmoji(Emoji emoji) {
        remove(emoji);
        add(0, emoji);
    }
}
