/*
 * Creates a new one-element String array for singleArgPool; queryStatuses fills it with msg_id
 * when no by user is given.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class SingleArgsProvider extends Lambda<String[]> implements Function0<String[]> {
    public static final SingleArgsProvider INSTANCE;

    public SingleArgsProvider() {
        super(0);
    }

    @Override
    public final String[] invoke() {

        return new String []{""};
    }

    static {
        SingleArgsProvider instance = new SingleArgsProvider();
        INSTANCE = instance;
    }
}
