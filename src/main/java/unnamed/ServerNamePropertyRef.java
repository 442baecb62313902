package unnamed;

import kotlin.jvm.internal.Reflection;

public final class ServerNamePropertyRef extends wj3 {
    public static final tk3 INSTANCE = new ServerNamePropertyRef();

    @Override
    public Object get(Object receiver) {
        // The receiver must be a SavedPin; any other type throws ClassCastException.
        return ((SavedPin) receiver).getServerName();
    }

    @Override
    public pk3 e() {
        return Reflection.getOrCreateKotlinClass(SavedPin.class);
    }

    @Override
    public String getName() {
        return "serverName";
    }

    @Override
    public String h() {
        // JVM signature of the getter.
        return "getServerName()Ljava/lang/String;";
    }
}
