/*
 * Base for map entries whose subclasses supply getKey and getValue. Equality, hash and text are
 * computed from those two on every call, so an entry equals any Map.Entry with an equal key and
 * value.
 */
package ml.inference;

import java.util.Map;
import java.util.Objects;

/** A map entry whose equality, hash and text follow {@link Map.Entry}'s contract. */
public abstract class EntryBase<K, V> implements Map.Entry<K, V> {
  @Override
  public boolean equals(Object object) {
    if (object instanceof Map.Entry) {
      Map.Entry<?, ?> that = (Map.Entry<?, ?>) object;
      return Objects.equals(getKey(), that.getKey()) && Objects.equals(getValue(), that.getValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    K key = getKey();
    V value = getValue();
    // A null part counts as 0: a key hashing to 7 with a null value gives 7 ^ 0 = 7.
    return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return getKey() + "=" + getValue();
  }
}
