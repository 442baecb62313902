/*
 * Stateless singleton factory whose create passes the container to ComponentBuilder.build and
 * returns what it builds.
 */
package unnamed;

public final class ComponentFactory implements ComponentFactory2 {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    public static ComponentFactory2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return ComponentBuilder.build(container);
    }
}
