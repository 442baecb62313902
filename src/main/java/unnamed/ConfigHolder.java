/*
 * Holds a lifecycle state and shadow settings, both read through static accessors that take the
 * holder.
 */
package unnamed;

public final class ConfigHolder {
	public Lifecycle2.LifecycleState callback;
	public ShadowSettings settings;

	public static final ShadowSettings getSettings(ConfigHolder holder) {
		return holder.settings;
	}

	public static final Lifecycle2.LifecycleState getCallback(ConfigHolder holder) {
		return holder.callback;
	}

	public final void update() {
		throw null;
	}
}
