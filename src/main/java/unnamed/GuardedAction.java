package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs an action between a set-up and a tear-down: the tear-down gets the set-up's result and runs
 * even when the action throws.
 */
public final class GuardedAction {

    private GuardedAction() {
    }

    public static <T, R> R run(Function0<? extends T> setUp, Function1<? super T, ?> tearDown, Function0<? extends R> action) {
        T state = setUp.invoke();
        try {
            return action.invoke();
        } finally {
            tearDown.invoke(state);
        }
    }
}
