/*
 * Empty class; EntryMessage casts null to it to choose a builder constructor.
 */
package proto;

public final class EntryMessageAccess {
}
