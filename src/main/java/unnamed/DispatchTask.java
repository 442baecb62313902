/*
 * Holds an owner, a request and a response, and passes all three to DispatchOwner.dispatch on
 * whatever thread runs this Runnable.
 */
package unnamed;

public final class DispatchTask implements Runnable {
   public final DispatchOwner owner;
   public final Request2 request;
   public final Response2 response;

   public DispatchTask(DispatchOwner owner, Request2 request, Response2 response) {
      this.owner = owner;
      this.request = request;
      this.response = response;
   }

   @Override
   public final void run() {
      DispatchOwner.dispatch(this.owner, this.request, this.response);
   }
}
