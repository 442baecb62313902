package unnamed;

/**
 * The page of today's schedule that RootTodayScheduleActivity's subclasses supply.
 */
public abstract class ScheduleAdapter extends ScheduleData {
}
