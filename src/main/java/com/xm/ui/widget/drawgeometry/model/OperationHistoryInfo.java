package com.xm.ui.widget.drawgeometry.model;

/**
 * One step of the drawing history: the points, their count and the direction at that step.
 */
public class OperationHistoryInfo {
    private GeometryPoints[] operationPoints;
    private int direction;
    private int pointsCount;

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
}
