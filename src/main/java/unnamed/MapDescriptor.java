/*
 * Base SerialDescriptor for map structures, with kind MAP and a fixed count of two elements.
 * Element indexes alternate between two descriptors by parity. Element names are the decimal text
 * of the index, and getElementIndex parses that text back. Equality and hashing use the name and
 * both element descriptors, so two instances with equal parts compare equal.
 */
package unnamed;

public abstract class MapDescriptor implements SerialDescriptor {
    public final String name;
    public final SerialDescriptor evenElement;
    public final SerialDescriptor oddElement;
    /**
     * Fixed at 2 regardless of how many entries a map holds.
     */
    public final int elementCount = 2;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getElementsCount() {
        return this.elementCount;
    }

    @Override
    public String getElementName(int index) {
        return String.valueOf(index);
    }

    @Override
    public boolean isNullable() {
        return SerialDescriptor.DefaultImpls.isNullable(this);
    }

    @Override
    public SerialDescriptor getElementDescriptor(int index) {
        // Parity picks the descriptor: 0 and 4 give evenElement, 3 gives oddElement, and -3 gives
        // oddElement because -3 % 2 is -1.
        return index % 2 == 0 ? this.evenElement : this.oddElement;
    }

    @Override
    public SerialKind getKind() {
        return StructureKind.MAP.INSTANCE;
    }

    @Override
    public int getElementIndex(String name) {
        Intrinsics.b(name, "name");
        // "7" gives 7; "key" gives null and so the exception below. No range check follows, so "5"
        // returns 5 even though the element count is 2.
        Integer index = StringsKt.toIntOrNull(name);
        if (index == null) {
            throw new IllegalArgumentException(name + " is not a valid map index");
        }
        return index;
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares, with a factor of 31, so equal
        // descriptors hash equally.
        return (this.getName().hashCode() * 31 + this.evenElement.hashCode()) * 31 + this.oddElement.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MapDescriptor)) {
            return false;
        } else {
            MapDescriptor descriptor = (MapDescriptor) other;
            return Intrinsics.areEqual(this.getName(), descriptor.getName())
                    && Intrinsics.areEqual(this.evenElement, descriptor.evenElement)
                    && Intrinsics.areEqual(this.oddElement, descriptor.oddElement);
        }
    }

    public MapDescriptor(String name, SerialDescriptor evenElement, SerialDescriptor oddElement) {
        this.name = name;
        this.evenElement = evenElement;
        this.oddElement = oddElement;
    }

    /**
     * Ignores the marker and delegates to the three-argument constructor.
     */
    public MapDescriptor(String name, SerialDescriptor evenElement, SerialDescriptor oddElement, DefaultConstructorMarker $constructor_marker) {
        this(name, evenElement, oddElement);
    }
}
