package unnamed;

public final class NamedElementDescriptor extends zs3 {
    @Override
    public String getName() {
        // The name comes from the constructor argument, not from the element descriptor.
        return name;
    }

    public final String name;

    public NamedElementDescriptor(String name,
                                  rr3 elementDescriptor) {
        super(elementDescriptor, null);
        rj3.b(name, "name");
        rj3.b(elementDescriptor, "elementDescriptor");
        this.name = name;

    }
}
