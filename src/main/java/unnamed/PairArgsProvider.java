/*
 * Creates a new two-element String array on each call for pairArgPool; queryStatuses fills it with
 * msg_id and by before querying.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class PairArgsProvider extends Lambda<String[]> implements Function0<String[]> {
    public static final PairArgsProvider INSTANCE;

    @Override
    public final String[] invoke() {

        String[] temp = { "", "" };

        return temp;
    }

    public PairArgsProvider() {
        super(0);
    }

    static {
        PairArgsProvider instance = new PairArgsProvider();
        INSTANCE = instance;
    }
}
