/*
 * Runnable that hands its stored request to the dispatcher's static dispatch method, then calls
 * flush on that same dispatcher.
 */
package unnamed;

public final class DispatchTask2 implements Runnable {
    public final Dispatcher handler;
    public final Request3 request;

    public DispatchTask2(Dispatcher handler, Request3 request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void run() {
        Dispatcher.dispatch(this.handler, this.request);
        this.handler.flush();
    }
}
