/*
 * Creates an empty ContentValues; MessageStatusHelper's contentValuesPool uses INSTANCE as its
 * factory, paired with ClearValuesAction for emptying.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import android.content.ContentValues;
import kotlin.jvm.functions.Function0;

public final class NewContentValues extends Lambda<ContentValues> implements Function0<ContentValues> {
    public static final NewContentValues INSTANCE;

    @Override
    public final ContentValues invoke() {

        ContentValues values = new ContentValues();

        return values;
    }

    public NewContentValues() {
        super(0);
    }

    static {
        NewContentValues instance = new NewContentValues();
        INSTANCE = instance;
    }
}
