package app.drawing;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.List;

/**
 * A view on which the user draws a polygon (e.g. a detection area), in view coordinates.
 */
public interface GeometryView {
    List<GeometryPoints> getVertex();

    void setGeometryPoints(GeometryPoints[] points);
}
