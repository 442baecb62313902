package unnamed;

public final class NamedTypesKt {
    /**
     * pr3 takes the name first, then the descriptor.
     */
    public static final rr3 withName(mt3 descriptor, String name) {
        rj3.b(descriptor, "$this$withName");
        rj3.b(name, "name");
        return new pr3(name, descriptor);
    }
}
