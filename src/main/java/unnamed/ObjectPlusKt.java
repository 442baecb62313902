/*
 * Combines two ev3 objects by handing fv3.a a one-argument block that calls the jv3 receiver's a()
 * with the left operand, then the right.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ObjectPlusKt {
    public static final ev3 plus(ev3 $this$plus, ev3 other) {
        Intrinsics.checkParameterIsNotNull($this$plus, "$this$plus");
        Intrinsics.checkParameterIsNotNull(other, "other");
        // Builder block that includes both modules
        final class ModuleCombiner extends Lambda implements Function1 {
            /**
             * Arity 1 matches the single jv3 argument that invoke casts and passes to configure.
             */
            public ModuleCombiner() {
                super(1);
            }

            public final void configure(jv3 $receiver) {
                Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
                $receiver.a($this$plus);
                $receiver.a(other);
            }

            @Override
            public Object invoke(Object o) {
                configure((jv3) o);
                return Unit.INSTANCE;
            }
        }
        return fv3.a(new ModuleCombiner());
    }
}
