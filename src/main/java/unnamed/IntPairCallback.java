/*
 * Callback taking either an index pair, returning a boolean, or one index.
 */
package unnamed;

public interface IntPairCallback {
	boolean onIndexPair(int index1, int index2);

	void onIndex(int i);
}
