/*
 * A single shared dispatcher that reports itself as DefaultDispatcher and refuses to be closed.
 */
package unnamed;

public final class IoDispatcher extends qq3 {
	public static final IoDispatcher INSTANCE = new IoDispatcher();
	/**
	 * Created once at class load from the kotlinx.coroutines.io.parallelism setting;
	 * getDispatcher() returns this shared value.
	 */
	public static final sm3 dispatcher = INSTANCE.a(
			eq3.a("kotlinx.coroutines.io.parallelism", mk3.a(64, eq3.a()), 0, 0, 12, null));

	public IoDispatcher() {
		super(0, 0, null, 7, null);
	}

	public final sm3 getDispatcher() {
		return dispatcher;
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException("DefaultDispatcher cannot be closed");
	}

	@Override
	public String toString() {
		return "DefaultDispatcher";
	}
}
