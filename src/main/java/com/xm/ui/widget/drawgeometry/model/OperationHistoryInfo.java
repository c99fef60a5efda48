package com.xm.ui.widget.drawgeometry.model;

/**
 * One step of the drawing history: the points, their count, the direction and the shape type at
 * that step.
 */
public class OperationHistoryInfo {
    private GeometryPoints[] operationPoints;
    private int direction;
    private int pointsCount;
    private int geometryType;

    public GeometryPoints[] getOperationPoints() {
        return operationPoints;
    }

    public void setOperationPoints(GeometryPoints[] operationPoints) {
        this.operationPoints = operationPoints;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }
}
