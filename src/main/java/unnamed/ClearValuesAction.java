/*
 * Empties a ContentValues and returns Unit; MessageStatusHelper hands the shared INSTANCE to its
 * contentValuesPool as the reset step, next to NewContentValues as the factory.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.ContentValues;

public final class ClearValuesAction extends Lambda implements Function1 {
    public static final ClearValuesAction INSTANCE;

    public final void clearValues(ContentValues $receiver) {
        $receiver.clear();
    }

    @Override
    public Object invoke(Object values) {
        // The argument is cast without a check, so anything other than a ContentValues throws
        // ClassCastException.
        clearValues((ContentValues) values);
        return Unit.INSTANCE;
    }

    public ClearValuesAction() {
        super(1);
    }

    static {
        ClearValuesAction instance = new ClearValuesAction();
        INSTANCE = instance;
    }
}
