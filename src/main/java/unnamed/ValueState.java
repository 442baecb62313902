package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * A value read from its source on update(): when it differs from the one held, it is kept and
 * the change action runs. Nothing is read before the first update(); until then the value is null.
 */
public final class ValueState<T> {

    private final Function0<? extends T> source;
    private final Function0<Unit> onChanged;
    private T value;

    public ValueState(Function0<? extends T> source, Function0<Unit> onChanged) {
        this.source = source;
        this.onChanged = onChanged;
    }

    public T getValue() {
        return value;
    }

    public void update() {
        T newValue = source.invoke();
        if (!Intrinsics.areEqual(value, newValue)) {
            value = newValue;
            onChanged.invoke();
        }
    }
}
