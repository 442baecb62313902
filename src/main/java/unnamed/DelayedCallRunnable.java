/*
 * Runnable that stores a ChatManager, a tag and a long at construction and, when run, passes
 * exactly those values to ChatManager.dispatch.
 */
package unnamed;

public final class DelayedCallRunnable implements Runnable {
    public final ChatManager owner;
    public final String tag;
    public final long delay;

    public DelayedCallRunnable(ChatManager channel, String name, long key) {
        this.owner = channel;
        this.tag = name;
        this.delay = key;
    }

    @Override
    public final void run() {
        ChatManager.dispatch(this.owner, this.tag, this.delay);
    }
}
