/*
 * Per-id boolean queries for the enabled, muted, blocked, pinned and hidden flags.
 */
package unnamed;

public interface ProfileFlags {
    boolean isEnabled(int id);

    boolean isMuted(int id);

    boolean isBlocked(int id);

    boolean isPinned(int id);

    boolean isHidden(int id);
}
