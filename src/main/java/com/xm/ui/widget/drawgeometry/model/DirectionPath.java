/*
 * Builds a small arrow across the first segment of a shape to show a direction. createDirection
 * places a short stem perpendicular to the segment vertices[0]→vertices[1] at its midpoint. It
 * asks the subclass's isPointInGeometry whether the stem's left end lies in the shape, and that
 * answer picks which end carries the arrowhead. It stores four points per arrow in
 * mDirectionPoints1, and also in mDirectionPoints2 for two-way. getDirectionPath must be called
 * afterwards; it turns those points into strokes on one reused Path.
 */
package com.xm.ui.widget.drawgeometry.model;

import android.graphics.Path;

import util.geometry.GeometryUtils;

/**
 * The direction path
 * 
 */

public abstract class DirectionPath {
    /** No direction */
    public static final int NO_DIRECTION = 0x0000;
    /** Forward direction */
    public static final int DIRECTION_FORWARD = 0x0001;
    /** Backward direction */
    public static final int DIRECTION_BACKWARD = 0x0002;
    /** Two way directions */
    public static final int TWO_WAY = 0x0003;
    /** The line length ratio */
    public static final float ARROW_LINE_RATIO = 0.1f;
    /** The arrow size relative to the line size */
    public static final float ARROW_RATIO = 0.05f;

    /** The direction path */
    public Path mDirectionPath;
    /** The direction points */
    public GeometryPoints[] mDirectionPoints1;
    /** The second direction field ( for two way) */
    public GeometryPoints[] mDirectionPoints2;
    /** Direction field */
    public int mDirection = NO_DIRECTION;

    /**
     * Create direction
     * 
     * @param numVertices
     *            int
     * @param vertices
     *            {@link GeometryPoints} vertex points
     * @param direction
     *            int
     * @return boolean create direction
     */
    public boolean createDirection(int numVertices, GeometryPoints[] vertices, int direction) {
        // The direction is stored before the checks below, so even a call rejected by them changes
        // the value getDirectionPath reads.
        mDirection = direction;
        if (mDirection == NO_DIRECTION) {
            return false;
        }

        if (vertices == null) {
            return false;
        }

        // Only the first segment is used, so at least two non-null vertices are required.
        // numVertices is not checked against the array length here.
        if (vertices.length <= 1) {
            return false;
        }

        if ((vertices[0] == null) || (vertices[1] == null)) {
            return false;
        }


        // The arrays are allocated once and kept. The placeholder points are later replaced by
        // references to newly computed points.
        if (mDirectionPoints1 == null) {
            mDirectionPoints1 = new GeometryPoints[4];
            mDirectionPoints1[0] = new GeometryPoints();
            mDirectionPoints1[1] = new GeometryPoints();
            mDirectionPoints1[2] = new GeometryPoints();
            mDirectionPoints1[3] = new GeometryPoints();
        }


        GeometryPoints mainPoint = new GeometryPoints();
        GeometryPoints leftPoint = new GeometryPoints();
        GeometryPoints rightPoint = new GeometryPoints();

        // Define arrow line (perpendicular to initial segment)

        mainPoint.x = (vertices[0].x + vertices[1].x) / 2f;
        mainPoint.y = (vertices[0].y + vertices[1].y) / 2f;

        // The segment length scales the arrow. A 200-unit segment gives a stem reaching 20 on each
        // side of the midpoint and barbs 10 long.
        float length = (float) Math.hypot(vertices[0].x - vertices[1].x, vertices[0].y - vertices[1].y);

        // The angle runs from vertices[1] toward vertices[0]. The offsets below treat it as
        // degrees in the 0–360 range.
        float angle = (float) GeometryUtils.computeAngle(vertices[0].x - vertices[1].x, vertices[0].y - vertices[1].y);

        // Adding 360 before the modulo keeps the result non-negative. For example, an angle of 30
        // gives (30-90+360)%360 = 300.
        leftPoint = GeometryUtils.offsetPoint((angle - 90 + 360) % 360, length * ARROW_LINE_RATIO,
                new GeometryPoints(mainPoint.x, mainPoint.y));

        rightPoint = GeometryUtils.offsetPoint((angle + 90) % 360, length * ARROW_LINE_RATIO,
                new GeometryPoints(mainPoint.x, mainPoint.y));

        // The subclass decides what "in the geometry" means: inside the polygon for an area, or
        // near the segment for a line.
        boolean isLeftSide = isPointInGeometry(numVertices, vertices, leftPoint);

        // In each case, index 0 is the arrow tip, index 1 the tail, and indices 2 and 3 the barbs
        // drawn from the tip. FORWARD puts the tip on the end that tested inside, and BACKWARD
        // puts it on the other end.
        switch (mDirection) {
        case DIRECTION_FORWARD:
            if (isLeftSide) {
                mDirectionPoints1[0] = leftPoint;
                mDirectionPoints1[1] = rightPoint;
                // With the tip at angle-90, barbs at angle+60 and angle+120 lie 30 degrees either
                // side of angle+90, the direction back toward the tail. For an angle of 0, the
                // barbs point at 60 and 120 around the tail at 90.
                mDirectionPoints1[2] = GeometryUtils.offsetPoint((angle + 60) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
                mDirectionPoints1[3] = GeometryUtils.offsetPoint((angle + 120) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
            } else {
                mDirectionPoints1[0] = rightPoint;
                mDirectionPoints1[1] = leftPoint;
                mDirectionPoints1[2] = GeometryUtils.offsetPoint((angle - 60 + 360) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
                mDirectionPoints1[3] = GeometryUtils.offsetPoint((angle - 120 + 360) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
            }
            break;

        case DIRECTION_BACKWARD:
            if (isLeftSide) {
                mDirectionPoints1[0] = rightPoint;
                mDirectionPoints1[1] = leftPoint;
                mDirectionPoints1[2] = GeometryUtils.offsetPoint((angle - 60 + 360) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
                mDirectionPoints1[3] = GeometryUtils.offsetPoint((angle - 120 + 360) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
            } else {
                mDirectionPoints1[0] = leftPoint;
                mDirectionPoints1[1] = rightPoint;
                mDirectionPoints1[2] = GeometryUtils.offsetPoint((angle + 60) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
                mDirectionPoints1[3] = GeometryUtils.offsetPoint((angle + 120) % 360, length * ARROW_RATIO,
                        new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
            }
            break;

        // TWO_WAY ignores isLeftSide. Both arrows share the same stem, with one tip at each end.
        case TWO_WAY:
            if (mDirectionPoints2 == null) {
                mDirectionPoints2 = new GeometryPoints[4];
                mDirectionPoints2[0] = new GeometryPoints();
                mDirectionPoints2[1] = new GeometryPoints();
                mDirectionPoints2[2] = new GeometryPoints();
                mDirectionPoints2[3] = new GeometryPoints();
            }

            mDirectionPoints1[0] = leftPoint;
            mDirectionPoints1[1] = rightPoint;
            mDirectionPoints1[2] = GeometryUtils.offsetPoint((angle + 60) % 360, length * ARROW_RATIO,
                    new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));
            mDirectionPoints1[3] = GeometryUtils.offsetPoint((angle + 120) % 360, length * ARROW_RATIO,
                    new GeometryPoints(mDirectionPoints1[0].x, mDirectionPoints1[0].y));

            mDirectionPoints2[0] = rightPoint;
            mDirectionPoints2[1] = leftPoint;
            mDirectionPoints2[2] = GeometryUtils.offsetPoint((angle - 60 + 360) % 360, length * ARROW_RATIO,
                    new GeometryPoints(mDirectionPoints2[0].x, mDirectionPoints2[0].y));
            mDirectionPoints2[3] = GeometryUtils.offsetPoint((angle - 120 + 360) % 360, length * ARROW_RATIO,
                    new GeometryPoints(mDirectionPoints2[0].x, mDirectionPoints2[0].y));
            break;

        // Any other nonzero value still returns true and leaves the stored points as they were.
        default:
            break;
        }

        return true;
    }

    /**
     * Get direction path
     * 
     * @return {@link Path} direction path
     */
    public Path getDirectionPath() {
        // Returns null until createDirection has reached the point where the arrays are allocated.
        if (mDirectionPoints1 == null) {
            return null;
        }

        if (mDirectionPath == null) {
            mDirectionPath = new Path();
        }

        // The same Path object is cleared and refilled on each call, so a caller holding an
        // earlier result sees it change.
        mDirectionPath.reset();
        // Each arrow is three separate strokes from the tip: the stem and two barbs.
        mDirectionPath.moveTo(mDirectionPoints1[0].x, mDirectionPoints1[0].y);
        mDirectionPath.lineTo(mDirectionPoints1[1].x, mDirectionPoints1[1].y);

        mDirectionPath.moveTo(mDirectionPoints1[0].x, mDirectionPoints1[0].y);
        mDirectionPath.lineTo(mDirectionPoints1[2].x, mDirectionPoints1[2].y);

        mDirectionPath.moveTo(mDirectionPoints1[0].x, mDirectionPoints1[0].y);
        mDirectionPath.lineTo(mDirectionPoints1[3].x, mDirectionPoints1[3].y);

        if (mDirection == TWO_WAY) {
            // If mDirection is TWO_WAY but the second arrow was never built, null is returned even
            // though the first arrow was already added.
            if (mDirectionPoints2 == null) {
                return null;
            }
            mDirectionPath.moveTo(mDirectionPoints2[0].x, mDirectionPoints2[0].y);
            mDirectionPath.lineTo(mDirectionPoints2[1].x, mDirectionPoints2[1].y);

            mDirectionPath.moveTo(mDirectionPoints2[0].x, mDirectionPoints2[0].y);
            mDirectionPath.lineTo(mDirectionPoints2[2].x, mDirectionPoints2[2].y);

            mDirectionPath.moveTo(mDirectionPoints2[0].x, mDirectionPoints2[0].y);
            mDirectionPath.lineTo(mDirectionPoints2[3].x, mDirectionPoints2[3].y);
        }

        return mDirectionPath;
    }

    /**
     * The point in area or line?
     * 
     * @param numVertices
     *            int
     * @param vertices
     *            {@link GeometryPoints} vertex points
     * @param mPoint
     *            {@link GeometryPoints} point
     * @return boolean point in area or line?
     */
    public abstract boolean isPointInGeometry(int numVertices, GeometryPoints[] vertices, GeometryPoints mPoint);
}
