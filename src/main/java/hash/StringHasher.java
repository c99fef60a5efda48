/*
 * Contract for turning an input string into a hashed string.
 */
package hash;

public interface StringHasher {
    String hash(String input);
}
