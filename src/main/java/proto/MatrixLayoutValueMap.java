/*
 * Final EnumValueMap over MatrixLayout that declares no members itself.
 */
package proto;

public final class MatrixLayoutValueMap implements EnumValueMap<MatrixLayout> {
}
