package ml.inference;

public final class ValueConverter implements EnumLookup<StatusCode> {
}
