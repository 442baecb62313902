package unnamed;

/**
 * What the in-call dialpad reports while the user presses its keys (DtmfController implements it).
 */
public interface DialpadListener {
    /** A key went down: play its tone locally. */
    void sendDigit(String digit);

    /** The press was cancelled: stop the tone. */
    void stopDigit(String digit);

    /** A key came up: stop the tone and send the digit over the call. */
    void sendDigitAndStop(String digit);

    /** The action button closes the dialpad. */
    void onFinished(String digit);

    /** The dialpad is showing. */
    void start();
}
