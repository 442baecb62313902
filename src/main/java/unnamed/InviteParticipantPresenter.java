package unnamed;

/**
 * Presenter of a meet-me room's invite dialog: the invitation's options, the number and sending
 * it.
 */
public interface InviteParticipantPresenter extends Startable {
    boolean sendInvitation(TextInputValidator items);

    void setMode(int mode);

    void showError(String error);

    void switchJoinAsAdmin();

    void chooseContact();

    void switchMuteWhenJoin();

    void useNumber(String number);

}
