/*
 * Declares a callback that receives a Void result and a completion notice.
 */
package unnamed;

public interface Callback2 {
	void onResult(Void result);
	void onFinished();
}
