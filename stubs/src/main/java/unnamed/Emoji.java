package unnamed;

import java.io.Serializable;

/**
 * Stand-in for the emojicon library's emoji value, written for this project from its callers (the
 * emoji tables EmojiTable and EmojiTable2, the emoji grids and the screens that take a tapped
 * emoji): one emoji held as its text.
 */
public final class Emoji implements Serializable {

    private final String emoji;

    private Emoji(String emoji) {
        this.emoji = emoji;
    }

    public static Emoji fromCodePoint(int codePoint) {
        return new Emoji(new String(Character.toChars(codePoint)));
    }

    public static Emoji fromChar(char ch) {
        return new Emoji(String.valueOf(ch));
    }

    public static Emoji fromString(String text) {
        return new Emoji(text);
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Emoji && emoji.equals(((Emoji) other).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
