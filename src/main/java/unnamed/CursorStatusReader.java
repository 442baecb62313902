/*
 * Turns the row under the cursor into a MsgStatus for the given chat table, finding each column by
 * name. MessageStatusHelper stores INSTANCE as its cursorReader, and readRows calls it once per
 * row; readRows moves the cursor, and this mapper never does.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import android.database.Cursor;
import kotlin.jvm.functions.Function2;

public final class CursorStatusReader extends Lambda<MessageStatusHelper.Companion.MsgStatus> implements Function2<Cursor, MessageStatusHelper.ChatType, MessageStatusHelper.Companion.MsgStatus> {
    public static final CursorStatusReader INSTANCE;

    @Override
    public final MessageStatusHelper.Companion.MsgStatus invoke(Cursor $receiver, MessageStatusHelper.ChatType table) {
        long id = $receiver.getLong($receiver.getColumnIndex("id"));
        String msgId = $receiver.getString($receiver.getColumnIndex("msg_id"));

        String byUser = $receiver.getString($receiver.getColumnIndex("by"));

        int index;
        index = $receiver.getColumnIndex("sent");

        // isNull is checked first because getLong returns 0 for an SQL NULL; a missing timestamp
        // stays null, not 0, and the null tests in MsgStatus depend on that.
        Long sentMillis = $receiver.isNull(index) ? null : $receiver.getLong(index);

        index = $receiver.getColumnIndex("delivered");

        Long deliveredMillis = $receiver.isNull(index) ? null : $receiver.getLong(index);
        index = $receiver.getColumnIndex("read");

        Long readMillis = $receiver.isNull(index) ? null : $receiver.getLong(index);

        return new MessageStatusHelper.Companion.MsgStatus(table, id, msgId, byUser, sentMillis, deliveredMillis, readMillis);
    }

    public CursorStatusReader() {
        super(2);
    }

    static {
        CursorStatusReader instance = new CursorStatusReader();
        INSTANCE = instance;
    }
}
