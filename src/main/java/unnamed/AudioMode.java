package unnamed;

/**
 * How an invited participant joins a meet-me room: listening and talking, listening only, or
 * talking only.
 */
public final class AudioMode {
    public static final int LISTEN_AND_TALK = 0;
    public static final int LISTEN = 1;
    public static final int TALK = 2;

    private AudioMode() {
    }
}
