/*
 * Converts the vertices of a GeometryView between view pixels and a fixed 0 to 8192 scale.
 * scalePoints reads the current vertices and scales them to that range. applyPoints maps scaled
 * points back to pixels for the given size and sets them on the view.
 */
package app.geometry;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

import app.drawing.GeometryView;

public class GeometryPointConverter {
    public GeometryView geometryView;

    public GeometryPointConverter(GeometryView geometryView) {
        this.geometryView = geometryView;
    }

    public List<Points> scalePoints(int width, int height) {
        List<Points> points = getPoints();
        for (Points point : points) {
            // Example: x 540 in a view 1080 wide gives 540 × 8192 / 1080 = 4096; the int cast
            // drops any fraction.
            point.setX((int) (point.getX() * 8192f / width));
            point.setY((int) (point.getY() * 8192f / height));
        }
        return points;
    }

    public final List<Points> getPoints() {
        List<Points> points = new ArrayList<>();
        // With no view attached, this returns an empty list, so scalePoints returns an empty list
        // too.
        if (geometryView != null) {
            for (GeometryPoints geometryPoints : geometryView.getVertex()) {
                points.add(new Points(geometryPoints.x, geometryPoints.y));
            }
        }
        return points;
    }

    public void applyPoints(List<Points> points, int width, int height) {
        GeometryPoints[] geometryPoints = new GeometryPoints[points.size()];
        for (int i = 0; i < points.size(); i++) {
            // Inverse of scalePoints: 4096 with width 1080 gives 4096 × 1080 / 8192 = 540, kept as
            // a float.
            geometryPoints[i] = new GeometryPoints(
                    (points.get(i).getX() * width) / 8192f,
                    (points.get(i).getY() * height) / 8192f);
        }
        geometryView.setGeometryPoints(geometryPoints);
    }
}
