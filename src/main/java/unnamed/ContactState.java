/*
 * Three yes-or-no checks, ready, active and valid, that implementers answer.
 */
package unnamed;

public interface ContactState {
    boolean isReady();

    boolean isActive();

    boolean isValid();
}
