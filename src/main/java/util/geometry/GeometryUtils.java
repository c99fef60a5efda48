/*
 * Converts between a point offset and an angle in degrees, and tests whether points are close.
 * computeAngle and offsetPoint share one convention: 0° lies along negative y and 90° along
 * positive x. So offsetPoint(computeAngle(dx, dy), r, base) moves r units from base toward (dx,
 * dy).
 */
package util.geometry;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

public class GeometryUtils {
    /**
     * Returns an angle in [0, 360). asin(x/r) gives the offset from the y axis, and each quadrant
     * shifts it: (1,-1) gives 45, (1,1) gives 180-45 = 135, (-1,1) gives 180+45 = 225, and (-1,-1)
     * gives 360-45 = 315. At (0,0) the hypot is 0, so 0/0 makes the result NaN.
     */
    public static double computeAngle(double x, double y) {
        double angle;
        double angle_hudu;
        int quadrant = quadrantOf(x,y);
        switch (quadrant) {
            case 1://第一象限
                angle_hudu = Math.asin(x / Math.hypot(x,y));
                angle = angle_hudu*180/Math.PI;
                break;
            case 2://第二象限
                angle_hudu = Math.asin(x / Math.hypot(x,y));
                angle = 360 + angle_hudu*180/Math.PI;
                break;
            case 3://第三象限
                angle_hudu = Math.asin(x / Math.hypot(x,y));
                angle = 180 - angle_hudu*180/Math.PI;
                break;
            case 4://第四象限
                angle_hudu = Math.asin(x / Math.hypot(x,y));
                angle = 180 - angle_hudu*180/Math.PI;
                break;
            default:
                angle = 0;
                break;
        }
        return angle;
    }
    /**
     * Quadrants are numbered from negative y: 1 is x ≥ 0 with y < 0, 2 is both negative, 3 is x <
     * 0 with y ≥ 0, and 4 is both ≥ 0. Zero counts as non-negative, so points on the axes fall in
     * 1, 3 or 4.
     */
    public static int quadrantOf(double x, double y) {
        if (x >= 0) {
            if (y >= 0) {
                return 4;
            } else {
                return 1;
            }
        } else {
            if (y >= 0) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * 根据角度来计算坐标点
     */
    public static GeometryPoints offsetPoint(float angle, float distance,GeometryPoints basePoint) {
        // All four ranges use the same formula. An angle outside [0, 360) matches none of them,
        // and the result stays (0, 0) rather than basePoint. Example: angle 90 and distance 10
        // from (5, 5) give about (15, 5).
        GeometryPoints offsetP = new GeometryPoints(0,0);
        if (angle >= 0 && angle < 90) {
            offsetP.x = basePoint.x + (float)Math.sin(Math.toRadians(angle)) * distance;
            offsetP.y = basePoint.y + (float)Math.cos(Math.toRadians(angle)) * distance * -1;
        } else if (angle >= 90 && angle < 180) {
            offsetP.x = basePoint.x + (float)Math.sin(Math.toRadians(angle)) * distance;
            offsetP.y = basePoint.y + (float)Math.cos(Math.toRadians(angle)) * distance * -1;
        } else if (angle >= 180 && angle < 270) {
            offsetP.x = basePoint.x + (float)Math.sin(Math.toRadians(angle)) * distance;
            offsetP.y = basePoint.y + (float)Math.cos(Math.toRadians(angle)) * distance * -1;
        } else if (angle >= 270 && angle < 360) {
            offsetP.x = basePoint.x + (float)Math.sin(Math.toRadians(angle)) * distance;
            offsetP.y = basePoint.y + (float)Math.cos(Math.toRadians(angle)) * distance * -1;
        }
        return offsetP;
    }
    /**
     * 判断两点是否在一定区域内
     */
    public static boolean isNear(GeometryPoints oldP, GeometryPoints newP) {
        if (oldP != null && newP != null) {
            // Points count as near when their straight-line distance is at most 50; (0,0) and
            // (30,40) are exactly 50 apart and count. A null point gives false.
            final double dev = Math.hypot(newP.x - oldP.x, newP.y - oldP.y);
            if (dev <= 50)
                return true;
        }
        return false;
    }
    public static boolean isInRadius(GeometryPoints centerPoint, GeometryPoints tempPoint){
        // The boundary counts as inside: a distance equal to centerPoint.radius returns true.
        double abs = Math.hypot(tempPoint.x - centerPoint.x, tempPoint.y - centerPoint.y);
        if (abs <= centerPoint.radius){
            return true;
        }else {
            return false;
        }
    }
}
