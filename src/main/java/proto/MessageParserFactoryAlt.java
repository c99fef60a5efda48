package proto;

/**
 * Declares an EnumLiteMap for ParserFactoryAltValue with no members of its own.
 */
public final class MessageParserFactoryAlt implements EnumLiteMap<ParserFactoryAltValue> {
}
