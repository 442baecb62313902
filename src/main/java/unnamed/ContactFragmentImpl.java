package unnamed;

/**
 * The flavour's contact page, as the base draws it.
 */
public class ContactFragmentImpl extends ContactFragment {
}
