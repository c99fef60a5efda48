package com.xm.ui.widget.drawgeometry.model;

/**
 * A point of a drawn geometry; radius is used when the point stands for a circle (centre and
 * radius).
 */
public class GeometryPoints implements Cloneable {
    public float x;
    public float y;
    public float radius;

    public GeometryPoints() {
    }

    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public GeometryPoints(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * Clamps the point into the area 0..width x 0..height.
     */
    public void checkLegality(int width, int height) {
        x = Math.max(0, Math.min(x, width));
        y = Math.max(0, Math.min(y, height));
    }

    @Override
    public GeometryPoints clone() throws CloneNotSupportedException {
        return (GeometryPoints) super.clone();
    }
}
