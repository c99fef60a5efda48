/*
 * Implements the inside test for a closed polygon by casting a ray downward from the point and
 * counting the edges it crosses. An odd count means the point is inside.
 */
package com.xm.ui.widget.drawgeometry.model;

/**
 * Area direction
 * 
 */
public class AreaDirectionPath extends DirectionPath {
    @Override
    public boolean isPointInGeometry(int numVertices, GeometryPoints[] vertices, GeometryPoints mPoint) {
        boolean inPartition;


        boolean lineUp;
        boolean lineDown;
        double k;
        int crossNum = 0;
        boolean isInGeometry = false;
        for (int i = 0; i < numVertices; i++) {
            int j = i + 1;
            // Wraps to vertex 0 so the closing edge from the last vertex back to the first is also
            // tested.
            if (j >= numVertices)
                j = 0;
            if (vertices[j].x != vertices[i].x) {
                k = (vertices[j].y - vertices[i].y) / (vertices[j].x - vertices[i].x);
            } else {
                k = 0;
            }
            // The half-open x ranges keep a vertex shared by two edges from being counted twice.
            // They also exclude vertical edges, where k is set to 0 and never used.
            lineUp = (vertices[i].x <= mPoint.x) && (mPoint.x < vertices[j].x);
            lineDown = (vertices[j].x <= mPoint.x) && (mPoint.x < vertices[i].x);
            // The point below the line
            inPartition = (mPoint.y < (k * (mPoint.x - vertices[i].x) + vertices[i].y));
            if ((lineUp || lineDown) && inPartition) {
                crossNum++;
            }

        }

        isInGeometry = (crossNum % 2 != 0);// an even crossing count means the point is outside
        return isInGeometry;
    }

}
