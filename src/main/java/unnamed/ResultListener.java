/*
 * Callback interface with one method, which receives a ResultData object.
 */
package unnamed;

public interface ResultListener {
    void onResult(ResultData result);
}
