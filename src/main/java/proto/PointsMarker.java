/*
 * An empty type; PointsData passes a null of it when constructing a PointsBuilder.
 */
package proto;

public final class PointsMarker {
}
