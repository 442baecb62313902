/*
 * Contract for a step that returns a Response and can pass a Request onward through its Chain.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Response proceed(Request request) throws IOException;
    }
}
