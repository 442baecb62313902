package unnamed;

/**
 * The flavour's contact options page, as the base draws it.
 */
public class FrsipContactOptionsFragmentImpl extends ContactOptionsFragment {
}
