package unnamed;

/**
 * The flavour's phone book contact editor, as the base draws it.
 */
public class ContactEditorFragmentImpl extends ContactEditorFragment {
}
