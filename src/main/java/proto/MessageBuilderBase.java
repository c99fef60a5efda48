/*
 * An empty public interface that declares no methods of its own.
 */
package proto;

public interface MessageBuilderBase {
}
