/*
 * Keeps the ServiceComponent from the first successful init; later calls leave it unchanged.
 */
package unnamed;

public final class ComponentHolder {
	public static ServiceComponent instance;

	public static void init(ServiceComponent component) {
		if (instance != null) return;
		Preconditions2.checkNotNull(component);
		instance = component;
	}
}
