/*
 * Callbacks for progress, completion and errors, with codes and sizes.
 */
package unnamed;

public interface ProgressListener extends Listener.Presenter {
    void onProgress(int progress, int size);
    void onComplete();
    void onError3(int errorCode, int size);
}
