/*
 * Static helpers for map fields: one sums the encoded size of every entry, the other merges one
 * map into another.
 */
package proto;

import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MapEntryLite;

import java.util.Map;
import java.util.Set;

public final class MapHelper {

   public static final int computeMapFieldSize(int fieldNumber, Object map, Object entryInfo) {
      MapFieldLite mapField = (MapFieldLite) map;
      MapEntryLite entryLite = (MapEntryLite) entryInfo;
      boolean empty = mapField.isEmpty();
      int size = 0;
      // An empty map contributes 0 bytes.
      if(!empty) {
         for(Map.Entry entry : (Set<Map.Entry>) mapField.entrySet()) {
            // Each entry is sized as its own message under the same field number, and the entry
            // sizes are summed.
            size += entryLite.computeMessageSize(fieldNumber, entry.getKey(), entry.getValue());
         }
      }

      return size;
   }

   public static final Object mergeMaps(Object target, Object source) {
      MapFieldLite targetMap = (MapFieldLite) target;
      MapFieldLite sourceMap = (MapFieldLite) source;
      // With an empty source the target object itself is returned unchanged, even if it is
      // immutable.
      if(!sourceMap.isEmpty()) {
         if(!targetMap.isMutable()) {
            // An immutable target is replaced by a mutable copy, so callers must store the
            // returned map rather than keep the one they passed in.
            targetMap = targetMap.mutableCopy();
         }

         targetMap.mergeFrom(sourceMap);
      }

      return targetMap;
   }
}
