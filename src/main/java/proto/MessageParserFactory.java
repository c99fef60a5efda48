package proto;

/**
 * Declares an EnumLiteMap for ParserFactoryValue with no members of its own.
 */
public final class MessageParserFactory implements EnumLiteMap<ParserFactoryValue> {
}
