package unnamed;

/**
 * Result of assigning a time slot. onSuccess(true) means the slot was saved and no status was
 * assigned to it; onSuccess(false) means its status assignment ran too.
 */
public interface SlotUpdateCallback extends ItemSource {
    void onSuccess(boolean statusSkipped);
}
