package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One meet-me conference room: its number (the title the list shows and the key it is opened
 * by), its name, the participant limit (0 means unlimited), its status, whether it is locked, and
 * the participants in it, keyed by their identifier in the order the server listed them.
 */
public final class Conference {
    public final String title;
    public final String secondaryTitle;
    public final int maxParticipants;
    public final String status;
    public boolean locked;
    public final Map<String, Participant> participantMap = new LinkedHashMap<String, Participant>();

    public Conference(String title, String secondaryTitle, int maxParticipants, String status, boolean locked) {
        this.title = title;
        this.secondaryTitle = secondaryTitle;
        this.maxParticipants = maxParticipants;
        this.status = status;
        this.locked = locked;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public String getStatus() {
        return status;
    }

    public boolean isLocked() {
        return locked;
    }

    public Map<String, Participant> getParticipantMap() {
        return participantMap;
    }

    /**
     * The participants in map order, so a position in this list is a position in the shown list.
     */
    public List<Participant> getParticipantsList() {
        return new ArrayList<Participant>(participantMap.values());
    }

    /**
     * Replaces the participants with the given ones.
     */
    public void setParticipants(List<Participant> participants) {
        participantMap.clear();
        for (Participant participant : participants) {
            participantMap.put(participant.identifier, participant);
        }
    }
}
