package ml.inference;

import java.util.Map;

/**
 * A multimap kept as a map from each key to the collection of its values; the wrapped
 * collections keep its total size and its map entries up to date.
 */
public class MapBackedMultimap {
  public final Map map;
  public int totalSize;

  public MapBackedMultimap(Map map) {
    this.map = map;
  }

  public static Map getMap(MapBackedMultimap multimap) {
    return multimap.map;
  }

  public static void incrementSize(MapBackedMultimap multimap) {
    multimap.totalSize++;
  }

  public static void decrementSize(MapBackedMultimap multimap) {
    multimap.totalSize--;
  }

  public static void adjustSize(MapBackedMultimap multimap, int delta) {
    multimap.totalSize += delta;
  }

  public static void reduceSize(MapBackedMultimap multimap, int count) {
    multimap.totalSize -= count;
  }
}
