package proto;

public final class MappedKindMap implements EnumValueMap<MappedKind> {
  }
