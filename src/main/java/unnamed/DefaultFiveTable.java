/*
 * A DeflateTree built from 32 entries all set to 5, with one shared instance reachable through
 * INSTANCE or getInstance().
 */
package unnamed;

public class DefaultFiveTable extends DeflateTree {
	
	public static final DefaultFiveTable INSTANCE = new DefaultFiveTable();
	
	public DefaultFiveTable() {
		super(createDefaults());
	}
	
	public static int[] createDefaults() {
		final int[] defs = new int[32];

		for (int i = 0; i < defs.length; i++) {
			defs[i] = 5;
		}

		return defs;
	}
	
	public static DefaultFiveTable getInstance() {
		return INSTANCE;
	}

}
