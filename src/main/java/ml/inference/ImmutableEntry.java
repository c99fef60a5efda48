package ml.inference;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**  An {@code Entry} maintaining a key and a value. */
public final class ImmutableEntry<K, V> extends EntryBase<K, V> implements Serializable {
  @NullableDecl public final K key;
  @NullableDecl public final V value;

  /**
   * Creates a new entry with the specified key and value.
   *
   * @param key the key to be associated with the returned entry
   * @param value the value to be associated with the returned entry
   */
  public ImmutableEntry(@NullableDecl K key, @NullableDecl V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  @NullableDecl
  public final K getKey() {
    return key;
  }

  @Override
  @NullableDecl
  public final V getValue() {
    return value;
  }

  @Override
  public final V setValue(V value) {
    throw new UnsupportedOperationException();
  }
}
