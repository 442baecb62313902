package unnamed;

/**
 * What the answer and decline swipe buttons report to the call screen.
 */
public interface CallScreenCallbacks {
    /** false while a button is dragged, true once it springs back. */
    void setArrowsVisible(boolean visible);

    /** true: the answer button was swiped through; false: the decline button. */
    void onVideoToggled(boolean challenging);
}
