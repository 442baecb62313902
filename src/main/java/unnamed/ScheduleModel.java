package unnamed;

/**
 * The override dialog that RootTodayScheduleActivity's subclasses supply.
 */
public abstract class ScheduleModel extends OverrideDialogFragment {
}
