package unnamed;

/**
 * The flavour's phone book contact editor on its own page, as the base draws it.
 */
public class AppContactEditorFragment extends ContactEditorFragment {
}
