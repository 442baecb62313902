/*
 * Loads and stores Record lists by RecordKey. EMPTY loads an empty list for any key and discards
 * every store.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface RecordStore {
  RecordStore EMPTY = new RecordStore() {
    @Override
    public List<Record> load(RecordKey k) {
      return Collections.emptyList();
    }
    @Override
    public void store(RecordKey k, List<Record> records) {}
  };
  List<Record> load(RecordKey k);
  void store(RecordKey k, List<Record> records);
}
