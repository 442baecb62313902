package unnamed;

/**
 * The today schedule page as the app's schedule screen names it (ItemDelegate is this app's).
 */
public abstract class BaseListFragment extends ScheduleAdapter {
}
