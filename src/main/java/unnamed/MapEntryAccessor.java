package unnamed;

import java.util.Map;

/** Accessor for map field data and its entry metadata. */
public interface MapEntryAccessor {
  Object forMapData(Object mapData);

  Map<?, ?> getMapFromObject(Object mapField);

  MapFieldInfo<?, ?> getMapEntryMetadata(Object defaultEntry);

  /**
   * The merged result is the return value, typed only as Object.
   */
  Object mergeMaps(Object destMap, Object srcMap);

  int entrySize(int num, Object mapField, Object defaultEntry);
}
