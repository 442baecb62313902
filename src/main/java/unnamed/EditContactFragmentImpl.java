package unnamed;

/**
 * The flavour's contact editor, as the base draws it.
 */
public class EditContactFragmentImpl extends EditContactFragment {
}
