/*
 * An empty public interface with no methods declared.
 */
package proto;

public interface MessageValue {
}
