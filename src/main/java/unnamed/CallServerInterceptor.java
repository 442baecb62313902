/*
 * Sends one HTTP exchange over the codec held by the chain and builds the response from what comes
 * back. It writes the request headers first. If the request may have a body, it can wait for a
 * 100-continue reply, then streams the body through a counting sink. It then finishes the request
 * and reads the response headers, skipping one interim 100. Last, it attaches the body, or an
 * empty body for a web socket 101. Event listener callbacks mark each phase in call order. The
 * stream allocation is told to stop new streams when the connection must not be reused.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
public final class CallServerInterceptor implements HttpInterceptor {
    /**
     * When true, a 101 response gets Util.EMPTY_RESPONSE as its body instead of a body opened from
     * the codec.
     */
    public final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public CodedReader intercept(Chain chain) throws IOException {
        // The chain must be a RealInterceptorChain, since the exchange, allocation and connection
        // are reached only through that type.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        ExchangeCodec codec = realChain.getExchange();
        StreamAllocation streamAllocation = realChain.getStreamAllocation();
        RealConnection connection = (RealConnection) realChain.getConnection();
        HttpRequest request = realChain.getRequest();

        // This is taken before the headers are written, and the same value is stamped on both the
        // interim and the final response builders.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.getEventListener().requestHeadersStart(realChain.getCall());
        codec.writeRequestHeaders(request);
        realChain.getEventListener().requestHeadersEnd(realChain.getCall(), request);

        CodedReader.Builder responseBuilder = null;
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // whatever response we did get (such as a 4xx response).
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                codec.flushRequest();
                realChain.getEventListener().responseHeadersStart(realChain.getCall());
                responseBuilder = codec.readResponseHeaders(true);
            }

            // A null builder means either no expectation was sent or no early response was read,
            // and in both cases the body is written.
            if (responseBuilder == null) {
                // Write the request body if the "Expect: 100-continue" expectation was met.
                realChain.getEventListener().requestBodyStart(realChain.getCall());
                long contentLength = request.body().contentLength();
                // The counting wrapper sits under the buffer, so it sees the bytes the codec
                // actually receives. For example, a 300-byte body reports 300 to requestBodyEnd.
                CountingSink requestBodyOut =
                        new CountingSink(codec.createRequestBody(request, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);
                request.body().writeTo(bufferedRequestBody);
                // Closing flushes the buffered bytes into the counting sink, so bytesWritten is
                // only complete after this call.
                bufferedRequestBody.close();
                realChain
                        .getEventListener()
                        .requestBodyEnd(realChain.getCall(), requestBodyOut.bytesWritten);

            } else if (!connection.isMultiplexed()) {
                // The "Expect: 100-continue" expectation wasn't met: keep a non-multiplexed
                // connection from being reused.
                streamAllocation.noNewStreams();
            }
        }

        // This runs on every path, including the one where the body was withheld after an early
        // response.
        codec.finishRequest();

        // The headers are read here unless the 100-continue branch already produced a builder.
        if (responseBuilder == null) {
            realChain.getEventListener().responseHeadersStart(realChain.getCall());
            responseBuilder = codec.readResponseHeaders(false);
        }

        responseBuilder
                .request(request)
                .protocol(streamAllocation.connection().protocol())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis());

        CodedReader response = responseBuilder.build();
        int code = response.code();
        // One interim 100 is consumed. The headers read next replace it, and its code is re-read
        // for the checks below.
        if (code == 100) {
            // Got an interim 100 response; read the actual response.
            responseBuilder = codec.readResponseHeaders(false);

            responseBuilder
                    .request(request)
                    .protocol(streamAllocation.connection().protocol())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis());

            response = responseBuilder.build();
            code = response.code();
        }

        // This fires after the interim skip, so listeners get the final response.
        realChain.getEventListener().responseHeadersEnd(realChain.getCall(), response);

        if (forWebSocket && code == 101) {
            // Connection is upgrading; give the response an empty body.
            response =
                    response
                            .newBuilder()
                            .body(Util.EMPTY_RESPONSE)
                            .build();
        } else {
            // Every response other than a web socket 101 gets a body stream opened by the codec
            // for this response.
            response = response
                    .newBuilder()
                    .body(codec.openResponseBody(response))
                    .build();
        }

        // A "Connection: close" response stops new streams on this allocation, so the connection
        // is not handed out again.
        if ("close".equalsIgnoreCase(response.headers().get("Connection"))
                || "close".equalsIgnoreCase(response.header("Connection"))) {
            streamAllocation.noNewStreams();
        }

        // A 204 or 205 must not carry content. For example, a 204 whose body reports length 10
        // throws "HTTP 204 had non-zero Content-Length: 10", while a length of 0 or less passes.
        if ((code == 204 || code == 205) && response.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.body().contentLength());
        }

        return response;
    }

    /**
     * Forwards writes to the delegate sink and keeps a running total of bytes passed through.
     */
    public static final class CountingSink extends ForwardingSink {
        public long bytesWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The count is added only after the delegate write returns, so a write that throws is
            // not counted.
            bytesWritten += byteCount;
        }
    }
}
