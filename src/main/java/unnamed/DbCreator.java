/*
 * Builds the MessageStatusHelper from a Context; Companion passes INSTANCE to SingletonHolder as
 * the creator.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class DbCreator extends Lambda<MessageStatusHelper> implements Function1<Context, MessageStatusHelper> {
    public static final DbCreator INSTANCE;

    @Override
    public final MessageStatusHelper invoke(Context it) {

        // Mask 6 sets bits 2 and 4, so the name becomes message_status.db and the version 1; the
        // null and 0 passed are ignored.
        MessageStatusHelper helper = new MessageStatusHelper(it, null, 0, 6, null);
        return helper;
    }

    public DbCreator() {
        super(1);
    }

    static {
        DbCreator instance = new DbCreator();
        INSTANCE = instance;
    }
}
