/*
 * Declares an interceptor that maps a Chain to a CodedReader; the Chain offers the request, three
 * timeouts and proceed.
 */
package unnamed;

import java.io.IOException;

public interface HttpInterceptor {
	CodedReader intercept(Chain chain) throws IOException;

	interface Chain {
		int readTimeout();

		CodedReader proceed(HttpRequest request) throws IOException;

		int writeTimeout();

		int connectTimeout();

		HttpRequest request();
	}
}
