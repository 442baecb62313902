package unnamed;

/**
 * Result of a schedule change (create, cancel or remove an override, save a number or status)
 * that answers with nothing but success.
 */
public interface ActionCallback extends ItemSource {
    void onSuccess();
}
