/*
 * Implements the "in the geometry" test for a segment from vertices[0] to vertices[1]; numVertices
 * is not used. A point counts as on the segment when it sits within a 50-unit margin of the
 * segment's bounding box and either lies within 50 of an exactly vertical or horizontal segment or
 * points from vertices[0] within 10 degrees of the segment's direction.
 */
package com.xm.ui.widget.drawgeometry.model;

import util.geometry.GeometryUtils;

/**
 * Line path direction
 * 
 */
public class LineDirectionPath extends DirectionPath {
    @Override
    public boolean isPointInGeometry(int numVertices, GeometryPoints[] vertices, GeometryPoints mPoint) {
        // Each of these four checks rejects a point lying more than 50 beyond both endpoints on
        // one side of one axis.
        if (((mPoint.x - vertices[0].x) > 50) && ((mPoint.x - vertices[1].x) > 50)) {
            return false;
        }

        if (((vertices[0].x - mPoint.x) > 50) && ((vertices[1].x - mPoint.x) > 50)) {
            return false;
        }

        if (((mPoint.y - vertices[0].y) > 50) && ((mPoint.y - vertices[1].y) > 50)) {
            return false;
        }

        if (((vertices[0].y - mPoint.y) > 50) && ((vertices[1].y - mPoint.y) > 50)) {
            return false;
        }

        if (vertices[1].x == vertices[0].x && Math.abs(vertices[0].x - mPoint.x) < 50f) {
            return true;
        }

        if (vertices[1].y == vertices[0].y && Math.abs(vertices[0].y - mPoint.y) < 50f) {
            return true;
        }

        // Only the direction of the point as seen from vertices[0] is compared, not its distance
        // from the line.
        float angleDiff = Math.abs((float) GeometryUtils.computeAngle(vertices[1].x - vertices[0].x, vertices[1].y - vertices[0].y)
                - (float) GeometryUtils.computeAngle(mPoint.x - vertices[0].x, mPoint.y - vertices[0].y));
        // The wrap-around is handled by taking the smaller of the two gaps. A raw difference of
        // 355 becomes min(355, 5) = 5, which passes.
        return (Math.min(angleDiff, 360f - angleDiff) < 10f);
    }

}
