/*
 * Acts as a Kotlin function reference to the three-argument OverrideSettings constructor. It lets
 * OverrideSettings.Companion hand construction to SingletonFactory as a Function3 of context,
 * remote flag and UTC offset in seconds.
 */
package unnamed;

import android.content.Context;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ConstructorReference extends FunctionReference implements Function3 {
    public static final ConstructorReference INSTANCE = new ConstructorReference();

    /**
     * The typed entry point. It calls the constructor overload that takes the
     * DefaultConstructorMarker, passing null for the unused marker.
     */
    public final OverrideSettings invoke(Context context, boolean remote, int utcOffsetSeconds) {
        Intrinsics.checkParameterIsNotNull(context, "p1");
        return new OverrideSettings(context, remote, utcOffsetSeconds, null);
    }

    /**
     * The untyped Function3 entry point. It unboxes Boolean and Number, so a null or wrongly typed
     * argument throws before any construction happens.
     */
    @Override
    public Object invoke(Object context, Object remote, Object utcOffsetSeconds) {
        return invoke((Context) context, ((Boolean) remote).booleanValue(), ((Number) utcOffsetSeconds).intValue());
    }

    public ConstructorReference() {
        // The arity given here, 3, has to match the number of invoke parameters.
        super(3);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(OverrideSettings.class);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final String getSignature() {
        // A JVM method descriptor: a Context, a boolean and an int, returning void.
        return "<init>(Landroid/content/Context;ZI)V";
    }
}
