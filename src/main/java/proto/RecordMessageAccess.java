/*
 * An empty type; RecordMessage passes a null of it to RecordMessageBuilder.
 */
package proto;

public final class RecordMessageAccess {
}
