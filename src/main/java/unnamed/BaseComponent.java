package unnamed;

/**
 * Abstract base with no state of its own. Both constructors end in the no-arg one.
 */
public abstract class BaseComponent extends AnimationComponent implements AnimationLifecycle {
    public BaseComponent() {
    }

    // Marker-only constructor that delegates to the no-arg constructor.
    public BaseComponent(ConstructorMarker marker) {
        this();
    }
}
