package unnamed;

/**
 * Listener that receives a result.
 */
public interface d92<TResult> {

    void a(TResult result);
}
