/*
 * Turns a MsgStatus into its by text for log output; getGroupStatusById passes INSTANCE to
 * joinToString when it finds fewer rows than participants.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class StatusUserName extends Lambda<CharSequence> implements Function1<MessageStatusHelper.Companion.MsgStatus, CharSequence> {
    public static final StatusUserName INSTANCE;

    @Override
    public final CharSequence invoke(MessageStatusHelper.Companion.MsgStatus it) {
        String byUser = it.getByUser();

        CharSequence name;
        if (byUser != null) {
            name = byUser;
        } else {
            // A row with a NULL by column, as written when no user is given, prints as [null].
            name = "[null]";
        }

        return name;
    }

    public StatusUserName() {
        super(1);
    }

    static {
        StatusUserName instance = new StatusUserName();
        INSTANCE = instance;
    }
}
