/*
 * toString looks up the Kotlin class of the runtime object and returns its simple name, so each
 * subclass prints as its own class name; if no name is found, it throws.
 */
package unnamed;

public abstract class ClassNamedObject {
    public ClassNamedObject() {
    }

    @Override
    public String toString() {
        String name = ClassNames.simpleName(Reflections.kotlinClass(this.getClass()));
        if (name != null) {
            return name;
        }
        Checks.throwNullPointer();
        throw null;
    }

    public ClassNamedObject(ConstructorMarker marker) {
        this();
    }
}
