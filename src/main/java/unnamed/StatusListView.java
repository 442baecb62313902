package unnamed;

/**
 * The status list tab as the app's status screen names it.
 */
public abstract class StatusListView extends StatusFragment {
}
