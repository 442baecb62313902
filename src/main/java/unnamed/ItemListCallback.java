/*
 * Extends ItemSource with a callback taking Account2 items plus an int named how.
 */
package unnamed;

import java.util.List;

public interface ItemListCallback extends ItemSource {
	void showItems(List<Account2> items, int how);
	
}
