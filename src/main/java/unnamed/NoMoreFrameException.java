/*
 * A WebSocketException fixed to the NO_MORE_FRAME error with a preset message.
 */
package unnamed;

import com.neovisionaries.ws.client.WebSocketError;
import com.neovisionaries.ws.client.WebSocketException;

public class NoMoreFrameException extends WebSocketException {
    public NoMoreFrameException() {
        super(WebSocketError.NO_MORE_FRAME, "No more WebSocket frame from the server.");
    }
}
