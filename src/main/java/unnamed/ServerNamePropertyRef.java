/*
 * Kotlin reflection reference to SavedPin's serverName property. get reads it from a receiver, and
 * owner, name and JVM signature describe its getter.
 */
package unnamed;

import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;

public final class ServerNamePropertyRef extends PropertyReference1 {
    public static final KProperty1 INSTANCE = new ServerNamePropertyRef();

    @Override
    public Object get(Object receiver) {
        // A receiver that is not a SavedPin throws ClassCastException.
        return ((SavedPin) receiver).getServerName();
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SavedPin.class);
    }

    @Override
    public String getName() {
        return "serverName";
    }

    @Override
    public String getSignature() {
        return "getServerName()Ljava/lang/String;";
    }
}
