/*
 * Callbacks for a Request's success or failure, each returning a boolean to its caller.
 */
package unnamed;

public interface CompletionListener {
   boolean onSuccess(Request request);

   boolean onFailure(Request request, Exception e);
}
