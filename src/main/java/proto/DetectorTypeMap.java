package proto;

/**
 * Implements EnumLiteMap for DetectorType while declaring no members itself.
 */
public final class DetectorTypeMap implements EnumLiteMap<DetectorType> {
}
