package unnamed;

/**
 * Told by the ConferenceManager each time a conference's participants or lock state change.
 */
public interface ConferenceUpdateListener {
    void onConferenceUpdated(Conference conference);
}
