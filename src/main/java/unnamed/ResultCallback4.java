/*
 * Callback with success and failure notifications that take no arguments.
 */
package unnamed;

public interface ResultCallback4 {
    void onFailure();

    void onSuccess();
}
