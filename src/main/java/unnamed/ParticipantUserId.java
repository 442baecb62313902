package unnamed;

/**
 * Labels a participant by user id when group status mismatches are logged.
 */
public final class ParticipantUserId extends LambdaBase<String> implements ExceptionFunction<Participant2, String> {
    public static final ParticipantUserId INSTANCE;

    @Override
    public final String invoke(Participant2 it) {
        String user = it.getUser();

        return user;
    }

    public ParticipantUserId() {
        super(1);
    }

    static {
        ParticipantUserId instance = new ParticipantUserId();
        INSTANCE = instance;
    }
}
