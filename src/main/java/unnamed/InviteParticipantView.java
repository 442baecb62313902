package unnamed;

/**
 * The invite dialog of a meet-me room, driven by an InviteParticipantPresenter.
 */
public interface InviteParticipantView extends PickerView<InviteParticipantPresenter> {
    void setJoinAsAdmin(boolean value);

    void setMuteWhenJoin(boolean value);

    void updateMode(int mode);

    void setNumber(String number);
}
