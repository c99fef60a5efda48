/*
 * Empty final class with no members, holding no state or behavior.
 */
package proto;

public final class EmptyMessageC
{
}
