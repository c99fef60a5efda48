/*
 * Declares a ValueMap for ParserTypeB and adds no members of its own.
 */
package proto;

public final class ParserFactoryB
  implements ValueMap<ParserTypeB>
{
}
