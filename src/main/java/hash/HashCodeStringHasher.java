/*
 * Hashes a string to the decimal text of hashCode; null throws.
 */
package hash;

public class HashCodeStringHasher implements StringHasher {

    @Override
    public String hash(String input) {
        return String.valueOf(input.hashCode());
    }
}
