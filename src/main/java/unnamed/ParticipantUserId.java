/*
 * Maps a participant to its user string; getGroupStatusById passes INSTANCE to joinToString when
 * logging the participants that outnumber the stored rows.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class ParticipantUserId extends Lambda<String> implements Function1<Participant2, String> {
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
