/*
 * Declares a ValueMap for ParserType and adds no members of its own.
 */
package proto;

public final class ParserFactory
  implements ValueMap<ParserType>
{
}
