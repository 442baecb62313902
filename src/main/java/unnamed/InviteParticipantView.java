package unnamed;

/**
 * The invite dialog of a meet-me room, driven by a ChatView presenter (AudioMode2).
 */
public interface InviteParticipantView extends PickerView<ChatView> {
    void setJoinAsAdmin(boolean value);

    void setMuteWhenJoin(boolean value);

    void updateMode(int mode);

    void setNumber(String number);
}
