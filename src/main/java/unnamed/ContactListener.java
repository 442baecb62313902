package unnamed;

/**
 * Hears which contact the user tapped in the attendee search list.
 */
public interface ContactListener {
    void onContactSelected(BaseContact contact);
}
