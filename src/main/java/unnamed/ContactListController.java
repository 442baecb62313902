package unnamed;

/**
 * What the conversation creation screen asks of the contact list shown in it.
 */
public interface ContactListController {

    /**
     * Loads the contacts again and redraws them with their selection state.
     */
    void refresh();
}
