/*
 * Adapts the AeadCrypto constructor to a one-argument Kotlin function object, so it can be passed
 * where a `Function1` is expected, as in AeadCrypto's `instanceProvider`.
 */
package unnamed;

import android.content.Context;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.Reflection;

/**
 * Reference to the {@link AeadCrypto} constructor.
 */
public final class AeadConstructorRef extends FunctionReference implements Function1 {

    @Override
    public final AeadCrypto invoke(Object p1) {

        // The argument is cast to Context, so passing any other type fails with a
        // ClassCastException before construction.
        return new AeadCrypto((Context) p1);
    }


    @Override
    public final KDeclarationContainer getOwner() {

        return Reflection.getOrCreateKotlinClass(AeadCrypto.class);
    }


    @Override
    public final String getName() {

        return "<init>";
    }


    @Override
    public final String getSignature() {

        return "<init>(Landroid/content/Context;)V";
    }

    public AeadConstructorRef() {
        // The arity of 1 matches the single Context argument that `invoke` takes.
        super(1);
    }

    static {
        INSTANCE = new AeadConstructorRef();
    }

    public static final AeadConstructorRef INSTANCE;
}
