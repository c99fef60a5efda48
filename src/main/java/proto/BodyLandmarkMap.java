/*
 * Declares EnumLiteMap for BodyLandmark and adds no members of its own.
 */
package proto;

public final class BodyLandmarkMap implements EnumLiteMap<BodyLandmark> {
}
