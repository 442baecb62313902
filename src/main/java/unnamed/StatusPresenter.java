package unnamed;

/**
 * The step editor dialog of the status screens; the app's screens name this type.
 */
public abstract class StatusPresenter extends StepEditorFragment {
}
