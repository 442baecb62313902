package unnamed;

/**
 * The failure half that every schedule request callback shares. noPermission is set when the
 * server refused the request for lack of permission (its 403), and error is the message to show.
 */
public interface ItemSource {
    void onError(boolean noPermission, String error);
}
