/*
 * Creates a Handler bound to the main Looper; MessageStatusHelper runs INSTANCE through a lazy on
 * first use and then posts listener notifications from other threads to that Handler.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import android.os.Handler;
import android.os.Looper;
import kotlin.jvm.functions.Function0;

public final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory INSTANCE;

    @Override
    public final Handler invoke() {

        Handler handler = new Handler(Looper.getMainLooper());

        return handler;
    }

    public MainHandlerFactory() {
        super(0);
    }

    static {
        MainHandlerFactory instance = new MainHandlerFactory();
        INSTANCE = instance;
    }
}
