/*
 * Holds one editable shape on a drawing area: its vertices, a bounding-box center, a rotation
 * handle and an undo stack. setGeometryType sizes the arrays and clears state, then createGeometry
 * fills supplied or default vertices and derives the center and handle. Touch code calls
 * pointInside, pointIsIntersection or isRotate to choose an action, then moveAllPoints,
 * changeGeometry, rotateCenterOfGeometry or setScale to change the points, and createGeometryPath
 * to build the Android Path to draw. mAllPoints holds the shown positions, while mOriginalPoints
 * holds the same vertices with the current rotation mAngle taken out, so each rotation starts
 * again from the unrotated shape. addOperationPointsToHistory pushes a snapshot and
 * retreatToPreviousOperationPoints pops one and rebuilds the shape from it.
 */
package com.xm.ui.widget.drawgeometry.model;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import util.geometry.GeometryUtils;

/**
 * @ClassName: GeometryInfo
 * @Description: 几何图形
 */
public class GeometryInfo {

    /**
     * 所有几何图形类别
     */
    public static final int GEOMETRY_NULL = 0;       //空
    /**
     * setGeometryType also uses these values as array sizes, so GEOMETRY_TRIANGLE gets 3 slots,
     * GEOMETRY_CUSTOM gets 9 and GEOMETRY_TRAPEZOID gets 10, of which only 4 are used.
     */
    public static final int GEOMETRY_CIRCULAR = 1;   //圆
    public static final int GEOMETRY_LINE = 2;       //线
    public static final int GEOMETRY_TRIANGLE = 3;   //三角形
    public static final int GEOMETRY_RECTANGLE = 4;  //矩形
    public static final int GEOMETRY_PENTAGON = 5;   //五边形
    public static final int GEOMETRY_L = 6;          //L形
    public static final int GEOMETRY_AO = 8;         //凹字形
    public static final int GEOMETRY_CUSTOM = 9;     //自定义(多边形)
    public static final int GEOMETRY_TRAPEZOID = 10;     //梯形
    public static final int GEOMETRY_TRAPEZOID_SMALL = 11;     //梯形(较小)
    public static final int GEOMETRY_RECTANGLE_SMALL = 12;   //矩形(较小)
    public static final int GEOMETRY_TRAPEZOID_NO_MATCH = 13; //梯形

    /**
     * addCustomAllPoints closes the shape and turns on rotation once the count reaches this value.
     */
    public static final int MAX_CUSTOM_COUNT = 8;    //自定义时最大可添加的点

    private int mGeometryType = GEOMETRY_NULL;          //几何图形的类别
    /**
     * -1 means no vertex is selected; pointIsIntersection sets it only on a hit, and only reset
     * clears it back to -1.
     */
    private int mCheckedPointsItem = -1;        //操作过程中选中的点的下标
    /**
     * Degrees from the center to the unrotated first vertex; createOperationGeometry recomputes it
     * and rotateCenterOfGeometry subtracts it from the handle angle.
     */
    private float mOriginalAngle;               //操作中心点到第一个点的原始角度
    /**
     * Kept in the range 0 to 360 by the modulo in rotateCenterOfGeometry, and subtracted when the
     * unrotated points are rebuilt.
     */
    private float mAngle = 0;                   //操作的旋转角度
    private boolean isSupportRotate = false;          //是否支持旋转

    /**
     * Hit radius shared by vertex picking, the rotation handle and the line proximity test.
     */
    private static final int RADIUS = 50;       //允许拖动的范围
    /**
     * Extra gap placed between the first vertex's icon and the rotation handle.
     */
    private static final int DISTANCE = 30;     //操作中心点到第一个点的距离
    private static final int MIN_RADIUS = 200;  //允许最小的视图长度（以圆为参考）
    /**
     * createGeometry sets this to the area width; setScale refuses to enlarge once the center
     * radius is past it.
     */
    private float mMaxRadius;                   //允许最大的视图长度
    /**
     * setScale refuses to shrink once the center radius is below this.
     */
    private float mMinRadius = MIN_RADIUS;      //允许最小的视图长度（以圆为参考）
    /**
     * Set only by the icon-size createGeometry overloads, after the inner call has already placed
     * the handle.
     */
    private float mIconWidth;                   //操作点icon的宽度（以矩形为参考）
    /**
     * Last accepted scale factor; setScale compares each new factor with it to decide whether the
     * call enlarges or shrinks.
     */
    private float mScale;                       //缩放比例
    /**
     * 0 means no arrow, and createDirection then does nothing.
     */
    private int mDirection = 0; //视图箭头所在方向
    private DirectionPath mDirectionPath;       //视图的箭头方向
    /**
     * Set only by the five-argument createGeometry; every clamp through checkLegality uses these
     * bounds.
     */
    private int mAreaWidth;                    //绘制区域宽度
    private int mAreaHeight;                   //绘制区域高度
    /**
     * Undo stack whose newest entry is last.
     */
    private List<OperationHistoryInfo> mOperationHistoryList = new ArrayList<>(); //操作过程中的历史记录

    /**
     * 点的数量 所有点的坐标 记录初始点的坐标 记录中心点的坐标 绘制的路径 是否闭合 操作点的坐标
     */
    private int mAllPointsCount;
    /**
     * Slots are sized by setGeometryType, but only the first mAllPointsCount are in use; slots
     * after them can be null.
     */
    private GeometryPoints[] mAllPoints = new GeometryPoints[0];
    /**
     * Each entry is the matching vertex rotated back by mAngle around the center.
     */
    private GeometryPoints[] mOriginalPoints = new GeometryPoints[0];       //记录原始点的坐标，旋转过程中需要
    /**
     * Center of the bounding box; radius holds half the box diagonal, which setScale tests against
     * its limits.
     */
    private GeometryPoints mCenterPoints = new GeometryPoints(0, 0, 0);           //中心点的坐标
    /**
     * Rotation handle; its radius field stores the handle's distance from the center.
     */
    private GeometryPoints mOperationPoints;        //操作点的坐标
    private Path mPath;
    private boolean mIsClosed = false;

    /**
     * 检查所有点的坐标是否合法，不合法的要重置坐标。
     */
    private void checkLegality() {
        // Null slots are skipped because the arrays can be larger than the number of points in
        // use.
        for (GeometryPoints allPoint : mAllPoints) {
            if (allPoint != null)
                allPoint.checkLegality(mAreaWidth, mAreaHeight);
        }

        for (GeometryPoints originalPoint : mOriginalPoints) {
            if (originalPoint != null)
                originalPoint.checkLegality(mAreaWidth, mAreaHeight);
        }
    }

    /**
     * The arrow is built from the current vertices, so this is re-run each time the path is
     * rebuilt.
     */
    private void createDirection() {
        if (mDirection != 0 && mDirectionPath != null) {
            mDirectionPath.createDirection(mAllPointsCount, mAllPoints, mDirection);
        }
    }

    /**
     * 创建操作点的坐标
     *
     * @param angle
     */
    private void createOperationGeometry(float angle) {
        // When rotation is off the handle is left as it was, which may be null.
        if (isSupportRotate) {
            // The handle sits past the first unrotated vertex: for example, a vertex 100 from the
            // center with a 40-wide icon gives 100 + 40 + 30 = 170.
            float btnDistance = (float) (Math.hypot(mOriginalPoints[0].x - mCenterPoints.x,
                    mOriginalPoints[0].y - mCenterPoints.y) + mIconWidth + DISTANCE);

            // The base angle comes from the unrotated first vertex, and the rotation is added to
            // it: for example, 350 + 20 gives 370 % 360 = 10 degrees.
            mOriginalAngle = (float) GeometryUtils
                    .computeAngle(mOriginalPoints[0].x - mCenterPoints.x,
                            mOriginalPoints[0].y - mCenterPoints.y);

            //计算移动后的角度
            float moveAngle = (angle + mOriginalAngle) % 360;
            //计算旋转后的xy
            GeometryPoints buttonPoint = GeometryUtils.offsetPoint(moveAngle, btnDistance, mCenterPoints);

            // After the first call the same object is updated in place, and its radius records the
            // handle distance.
            if(mOperationPoints==null){
                mOperationPoints = new GeometryPoints(buttonPoint.x, buttonPoint.y,btnDistance);
            }else{
                mOperationPoints.x = buttonPoint.x;
                mOperationPoints.y = buttonPoint.y;
                mOperationPoints.radius = btnDistance;
            }
        }
    }


    /**
     * 计算中心点坐标
     */
    private void findCenterPoints() {
        // Order of entries: min x, min y, max x, max y.
        final float[] points = new float[4];//左-上-右-下
        // The circle keeps the center that createGeometry set, and lines and open shapes keep
        // their last center.
        if (mGeometryType != GEOMETRY_CIRCULAR && mGeometryType != GEOMETRY_LINE && mIsClosed) {
            // Seeding with the first vertex lets the loop only widen the box.
            points[0] = mAllPoints[0].x;
            points[1] = mAllPoints[0].y;
            points[2] = mAllPoints[0].x;
            points[3] = mAllPoints[0].y;
            GeometryPoints currentPoint = mCenterPoints;
            float currentX = currentPoint.x;
            float currentY = currentPoint.y;
            // Stops at the first empty slot, so the unused tail of a larger array (for example
            // slots 4 to 9 of a trapezoid) is ignored.
            for (GeometryPoints geometryPoints : mAllPoints) {
                if (geometryPoints == null) {
                    break;
                }

                if (points[0] > geometryPoints.x) {
                    points[0] = geometryPoints.x;
                }

                if (points[1] > geometryPoints.y) {
                    points[1] = geometryPoints.y;
                }

                if (points[2] < geometryPoints.x) {
                    points[2] = geometryPoints.x;
                }

                if (points[3] < geometryPoints.y) {
                    points[3] = geometryPoints.y;
                }
            }

            // The box midpoint is used, not the vertex average: x from 100 to 300 and y from 50 to
            // 250 give (200, 150) with radius hypot(100, 100) ≈ 141.4.
            mCenterPoints.x = (points[0] + points[2]) / 2f;
            mCenterPoints.y = (points[1] + points[3]) / 2f;
            mCenterPoints.radius = (float) Math.hypot((points[0] - points[2]) / 2, (points[1] - points[3]) / 2);
        }
    }

    /**
     * 判断点是否在圆形内
     *
     * @param point
     * @return
     */
    private boolean pointInCircular(GeometryPoints point) {
        // A hit inside any point's radius counts, and only the first mAllPointsCount points are
        // checked.
        for (int i = 0; i < mAllPointsCount; i++) {
            if (Math.hypot(point.x - mAllPoints[i].x, point.y - mAllPoints[i].y) <= mAllPoints[i].radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断点是否在图形内
     *
     * @param point
     * @return
     */
    private boolean pointInGeometry(GeometryPoints point) {
        // Even-odd ray test: each edge i→n (n wraps back to 0) flips the result when the point's x
        // lies in the edge's half-open x span and the point lies above the edge (smaller y).
        int i, n=0;
        boolean res = false;
        for (i = 0; i < mAllPointsCount; i++) {
            n=i+1;
            if(n>=mAllPointsCount){
                n=0;
            }
            // For a vertical edge r stays 0, but the half-open span test already excludes it.
            // Example square (0,0),(0,10),(10,10),(10,0) with point (5,5): only edge
            // (0,10)-(10,10) flips, since 5 < 10, so the result is true.
            double r = 0;
            if (mAllPoints[n].x != mAllPoints[i].x) {
                r = (mAllPoints[n].y - mAllPoints[i].y) / (mAllPoints[n].x - mAllPoints[i].x);
            }
            if (((mAllPoints[i].x <= point.x && point.x < mAllPoints[n].x) ||
                    (mAllPoints[n].x <= point.x && point.x < mAllPoints[i].x)) &&
                    (point.y < r * (point.x - mAllPoints[i].x) + mAllPoints[i].y)) {
                res = !res;
            }
        }
        return res;
    }

    /**
     * 判断点是否点在线上
     *
     * @param point
     * @return
     */
    private boolean pointInLine(GeometryPoints point) {
        // Quick rejection: the point lies more than RADIUS beyond both endpoints on one side in x.
        if ((point.x - mAllPoints[0].x > RADIUS && point.x - mAllPoints[1].x > RADIUS) || (mAllPoints[0].x - point.x > RADIUS && mAllPoints[1].x - point.x > RADIUS)) {
            return false;
        }
        // The same rejection test in y.
        if ((point.y - mAllPoints[0].y > RADIUS && point.y - mAllPoints[1].y > RADIUS) || (mAllPoints[0].y - point.y > RADIUS && mAllPoints[1].y - point.y > RADIUS)) {
            return false;
        }

        // Vertical and horizontal segments are accepted within RADIUS across them, which avoids
        // the angle test for them.
        if (mAllPoints[1].x == mAllPoints[0].x && Math.abs(mAllPoints[0].x - point.x) < RADIUS) {
            return true;
        }

        if (mAllPoints[1].y == mAllPoints[0].y && Math.abs(mAllPoints[0].y - point.y) < RADIUS) {
            return true;
        }
        // Otherwise the point is accepted when its direction from point 0 is within 10 degrees of
        // the segment's direction, so the allowed sideways distance grows with distance from point
        // 0.
        float angleA = (float) GeometryUtils.computeAngle(mAllPoints[1].x - mAllPoints[0].x, mAllPoints[1].y - mAllPoints[0].y);
        float angleB = (float) GeometryUtils.computeAngle(point.x - mAllPoints[0].x, point.y - mAllPoints[0].y);
        float value = Math.abs(angleA - angleB);
        // Wraps across 0/360: angles 355 and 3 differ by 352, which becomes min(352, 8) = 8, so
        // the test passes.
        value = Math.min(value, 360 - value);

        if (value < 10.0f) {
            return true;
        }
        return false;
    }

    /**
     * 重置
     */
    private void reset() {
        // Clears only the shape state; direction, arrow path, scale, history and area size keep
        // their values. setGeometryType rebuilds the arrays and center right after calling this.
        this.mIsClosed = false;
        this.mCenterPoints = null;
        this.mOperationPoints = null;
        this.mOriginalPoints = null;
        this.mAllPoints = null;
        this.mAllPointsCount = 0;
        this.mPath = null;
        this.mCheckedPointsItem = -1;
        this.mOriginalAngle = 0f;
        this.mAngle = 0;
        this.isSupportRotate = false;
    }

    /**
     * 设置points
     *
     * @param index
     * @param points
     */
    private void setPoints(int index, GeometryPoints points) {
        // Indexes at or past the count are ignored. Both arrays receive separate clones, so the
        // caller's object is not shared with either array.
        if (mAllPoints != null && index < mAllPointsCount) {
            try {
                mAllPoints[index] = points.clone();
                mOriginalPoints[index] = points.clone();
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the slot keeps its previous value.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加点
     *
     * @param point
     * @return
     */
    public boolean addCustomAllPoints(GeometryPoints point) {
        // Stores the given object itself, not a clone, and changes neither mOriginalPoints nor the
        // center.
        if (mGeometryType == GEOMETRY_CUSTOM && !mIsClosed) {
            mAllPoints[mAllPointsCount] = point;
            mAllPointsCount++;
            // Reaching MAX_CUSTOM_COUNT closes the shape; the handle is not built here.
            if (mAllPointsCount >= MAX_CUSTOM_COUNT) {
                this.mIsClosed = true;
                this.isSupportRotate = true;
            }
            return true;
        }

        return false;
    }

    /**
     * 添加操作历史点
     *
     * @return
     */
    public boolean addOperationPointsToHistory() {
        // Needs at least one point and an array that holds the counted slots.
        if (mAllPoints != null && mAllPoints.length >= mAllPointsCount && mAllPointsCount > 0) {
            if (mOperationHistoryList == null) {
                return false;
            }
            OperationHistoryInfo operationHistoryInfo = new OperationHistoryInfo();
            GeometryPoints[] clones = new GeometryPoints[mAllPointsCount];
            for (int i = 0; i < mAllPointsCount; i++) {
                try {
                    // A null among the counted slots discards the whole snapshot and adds nothing
                    // to the stack.
                    if(mAllPoints[i]==null){
                        return false;
                    }
                    // Clones keep later edits from changing the snapshot.
                    clones[i] = mAllPoints[i].clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            // Type, direction and count are stored with the points so that undo can rebuild the
            // same kind of shape.
            operationHistoryInfo.setOperationPoints(clones);
            operationHistoryInfo.setDirection(mDirection);
            operationHistoryInfo.setPointsCount(mAllPointsCount);
            operationHistoryInfo.setGeometryType(mGeometryType);
            mOperationHistoryList.add(operationHistoryInfo);
            return true;
        }
        return false;
    }

    /**
     * 改变point点，用于自定义的移动操作，自定时调用
     *
     * @param point
     */
    public void changeGeometry(GeometryPoints point) {
        // Uses the vertex picked by the last pointIsIntersection hit; when nothing is selected the
        // index is -1 and the call returns without change.
        changeGeometry(mCheckedPointsItem, point);
    }

    /**
     * For a circle the point sets the radius of the chosen circle to its distance from the center
     * and leaves the center in place; for other shapes the given object replaces the vertex.
     */
    public void changeGeometry(int index, GeometryPoints point) {
        if (index < 0) {
            return;
        }

        // Points are clamped before the edit, and the new point itself is not clamped here.
        this.checkLegality();
        if (index < this.mAllPointsCount) {
            if (this.mGeometryType == GEOMETRY_CIRCULAR) {
                float radius = (float) Math.hypot((double) (point.x - this.mAllPoints[index].x), (double) (point.y - this.mAllPoints[index].y));
                this.mAllPoints[index].radius = radius;
                this.mOriginalPoints[index].radius = radius;
            } else {
                this.mAllPoints[index] = point;
            }
        }

        // The center is recomputed first because the unrotated points below are measured around
        // it.
        this.findCenterPoints();

        int i;
        // Each unrotated point keeps its distance and has mAngle taken from its angle: with mAngle
        // 30, a vertex at 100° around the center maps to 70°.
        for (i = 0; i < this.mAllPointsCount; ++i) {
            float adline = (float) GeometryUtils.computeAngle(this.mAllPoints[i].x - this.mCenterPoints.x, this.mAllPoints[i].y - this.mCenterPoints.y) - this.mAngle;
            // Negative angles wrap around: -20 becomes 340.
            if (adline < 0.0F) {
                adline += 360.0F;
            }

            GeometryPoints point1 = GeometryUtils.offsetPoint(adline, (float) Math.hypot((double) (this.mAllPoints[i].x - this.mCenterPoints.x), (double) (this.mAllPoints[i].y - this.mCenterPoints.y)), this.mCenterPoints);
            this.mOriginalPoints[i] = point1;
        }

        // Moves the handle to follow the new first vertex and center.
        this.createOperationGeometry(this.mAngle);
    }


    /**
     * Empties the undo stack.
     */
    public void clearOperationHistory(GeometryPoints[] hasRemovePoints) {
        if (mOperationHistoryList != null) {
            mOperationHistoryList.clear();
        }
    }

    /**
     * 创建多边形
     */
    public void createGeometry(GeometryPoints[] mPoint, int areaWidth, int areaHeight) {
        // Bounds the maximum size used by setScale.
        this.mMaxRadius = areaWidth;
        // Stays true only when the caller's array length matches the point count of the type;
        // otherwise the branch lays out defaults as fractions of the area.
        boolean hasConfigurePoints = true;
        if (this.mGeometryType == GEOMETRY_LINE) {
            this.mAllPointsCount = 2;
            if (mPoint == null || mPoint.length != 2) {
                hasConfigurePoints = false;
                // Integer division happens before conversion: on an 800 by 600 area the endpoints
                // are (600,150) and (200,450).
                this.setPoints(0, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));
                this.setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
            }
            isSupportRotate = false;
        } else if (this.mGeometryType == GEOMETRY_TRIANGLE) {
            this.mAllPointsCount = 3;
            this.mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 3) {
                hasConfigurePoints = false;
                // Three vertices at 0, 240 and 120 degrees around the area center, each height/3
                // away (200 on a 600-high area).
                float radius = areaHeight / 3;
                float x = areaWidth / 2;
                float y = areaHeight / 2;
                this.setPoints(0, GeometryUtils.offsetPoint((float) 0, radius, new GeometryPoints(x, y)));
                this.setPoints(1, GeometryUtils.offsetPoint((float) (240), radius, new GeometryPoints(x, y)));
                this.setPoints(2, GeometryUtils.offsetPoint((float) (120), radius, new GeometryPoints(x, y)));
            }
            isSupportRotate = true;
        } else if (this.mGeometryType == GEOMETRY_CIRCULAR) {
            this.mAllPointsCount = 1;
            this.mIsClosed = true;
            // Set here because findCenterPoints skips circles; the default radius is a quarter of
            // the height.
            this.mCenterPoints.x = areaWidth / 2;
            this.mCenterPoints.y = areaHeight / 2;
            isSupportRotate = false;
            if (mPoint == null || mPoint.length != 1) {
                hasConfigurePoints = false;
                this.setPoints(0, new GeometryPoints(this.mCenterPoints.x, this.mCenterPoints.y, areaHeight / 4));
            }
        } else if (this.mGeometryType == GEOMETRY_RECTANGLE) {
            this.mAllPointsCount = 4;
            this.mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 4) {
                hasConfigurePoints = false;
                // Vertex order is top-left, bottom-left, bottom-right, top-right.
                this.setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                this.setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
                this.setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 4));
                this.setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));
            }
        } else if (mGeometryType == GEOMETRY_PENTAGON) {
            mAllPointsCount = 5;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 5) {
                hasConfigurePoints = false;
                float radius = areaHeight / 3;
                float x = areaWidth / 2;
                float y = areaHeight / 2;
                // Five vertices in 72-degree steps around the area center, each height/3 away.
                setPoints(0, GeometryUtils.offsetPoint((float) 0, radius, new GeometryPoints(x, y)));
                setPoints(1, GeometryUtils.offsetPoint((float) (288), radius, new GeometryPoints(x, y)));
                setPoints(2, GeometryUtils.offsetPoint((float) (216), radius, new GeometryPoints(x, y)));
                setPoints(3, GeometryUtils.offsetPoint((float) (144), radius, new GeometryPoints(x, y)));
                setPoints(4, GeometryUtils.offsetPoint((float) (72), radius, new GeometryPoints(x, y)));
            }

        } else if (mGeometryType == GEOMETRY_L) {
            mAllPointsCount = 6;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 6) {
                hasConfigurePoints = false;
                // Six corners of an L with the top-right quarter cut out.
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 3 / 4));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 4));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 2));
                setPoints(4, new GeometryPoints(areaWidth / 2, areaHeight / 2));
                setPoints(5, new GeometryPoints(areaWidth / 2, areaHeight / 4));
            }
        } else if (mGeometryType == GEOMETRY_AO) {
            mAllPointsCount = 8;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 8) {
                hasConfigurePoints = false;
                // Eight corners with a notch cut from the right side, from half width out to three
                // quarters, between 2/5 and 3/5 of the height.
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 3 / 5));
                setPoints(4, new GeometryPoints(areaWidth / 2, areaHeight * 3 / 5));
                setPoints(5, new GeometryPoints(areaWidth / 2, areaHeight * 2 / 5));
                setPoints(6, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 2 / 5));
                setPoints(7, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 5));
            }

        } else if (mGeometryType == GEOMETRY_TRAPEZOID) {
            mAllPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 4) {
                hasConfigurePoints = false;
                // The top edge (from 1/3 to 2/3 of the width) is shorter than the bottom edge
                // (from 1/4 to 3/4).
                setPoints(0, new GeometryPoints(areaWidth / 3, areaHeight * 1 / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 1 / 5));
            }
        } else if (mGeometryType == GEOMETRY_TRAPEZOID_SMALL) {
            mAllPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 4) {
                hasConfigurePoints = false;
                // Same as the trapezoid above, but the top edge sits at 2/5 of the height, so the
                // shape is shorter.
                setPoints(0, new GeometryPoints(areaWidth / 3, areaHeight * 2 / 5));
                setPoints(1, new GeometryPoints(areaWidth / 4, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 2 / 5));
            }
        } else if (mGeometryType == GEOMETRY_TRAPEZOID_NO_MATCH) {
            mAllPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 4) {
                hasConfigurePoints = false;
                // Uneven sides: the top-left corner is at 1/4 of the width and the bottom-left at
                // 7/24.
                setPoints(0, new GeometryPoints(areaWidth * 1 / 4, areaHeight * 1 / 5));
                setPoints(1, new GeometryPoints(areaWidth * 7 / 24, areaHeight * 4 / 5));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaHeight * 4 / 5));
                setPoints(3, new GeometryPoints(areaWidth * 2 / 3, areaHeight * 1 / 5));
            }
        } else if (mGeometryType == GEOMETRY_RECTANGLE_SMALL) {
            mAllPointsCount = 4;
            mIsClosed = true;
            isSupportRotate = true;
            if (mPoint == null || mPoint.length != 4) {
                hasConfigurePoints = false;
                setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
                // The bottom y comes from the area width, so an area 800 wide puts the bottom edge
                // at y = 400 whatever the height.
                setPoints(1, new GeometryPoints(areaWidth / 4, areaWidth / 2));
                setPoints(2, new GeometryPoints(areaWidth * 3 / 4, areaWidth / 2));
                setPoints(3, new GeometryPoints(areaWidth * 3 / 4, areaHeight / 4));
            }
        } else if (mPoint != null && mPoint.length >= 1 && mPoint.length <= MAX_CUSTOM_COUNT) {
            mAllPointsCount = mPoint.length;
            mIsClosed = true;
            isSupportRotate = true;
        } else {
            // Fallback: a single open starting point at the quarter position, which
            // addCustomAllPoints can then extend.
            mAllPointsCount = 1;
            this.mIsClosed = false;
            isSupportRotate = false;
            hasConfigurePoints = false;
            this.setPoints(0, new GeometryPoints(areaWidth / 4, areaHeight / 4));
        }

        // Reached only when mPoint is non-null and its length equals the count, so setPoints
        // covers every slot.
        if (hasConfigurePoints) {
            for (int i = 0; i < mPoint.length; i++) {
                setPoints(i, mPoint[i]);
            }
        }

        // The center must exist before the handle is placed; the handle uses angle 0 even if
        // mAngle is nonzero.
        this.findCenterPoints();
        this.createOperationGeometry(0f);
    }

    /**
     * 创建图形轨迹
     *
     * @return
     */
    public Path createGeometryPath() {
        // Without points there is nothing to draw.
        if (this.mAllPointsCount <= 0) {
            return null;
        }
        // A single Path object is reused and cleared on each call.
        if (this.mPath == null) {
            this.mPath = new Path();
        }
        this.mPath.reset();
        // Points are clamped to the area before they are drawn.
        this.checkLegality();
        if (mGeometryType == GEOMETRY_CIRCULAR) {
            mPath.addCircle(this.mAllPoints[0].x, this.mAllPoints[0].y, this.mAllPoints[0].radius, Path.Direction.CCW);
        } else if (mGeometryType == GEOMETRY_CUSTOM) {
            // Custom shapes connect their points in index order, skipping nulls, and return to the
            // first point only when the shape is closed.
            this.mPath.moveTo(this.mAllPoints[0].x, this.mAllPoints[0].y);
            for (int i = 1; i < mAllPointsCount; i++) {
                if (this.mAllPoints[i] != null) {
                    this.mPath.lineTo(this.mAllPoints[i].x, this.mAllPoints[i].y);
                }
            }
            if (mIsClosed) {
                this.mPath.lineTo(this.mAllPoints[0].x, this.mAllPoints[0].y);
                isSupportRotate = true;
            }
        } else {
            // Other shapes walk from point 0 through the rest in reverse: with 4 points the path
            // is 0→3→2→1, then closes to 0.
            this.mPath.moveTo(this.mAllPoints[0].x, this.mAllPoints[0].y);

            for (int i = mAllPointsCount - 1; i < mAllPointsCount && (i >= 0); i--) {
                this.mPath.lineTo(this.mAllPoints[i].x, this.mAllPoints[i].y);
            }
            this.mPath.close();
        }

        this.mPath.close();
        // Rebuilds the arrow for the new vertices.
        createDirection();
        return this.mPath;
    }

    /**
     * 获取所有点
     *
     * @return
     */
    public List<GeometryPoints> getAllPoint() {
        // Walks the whole array, not just the counted slots; each point is clamped in place, and
        // the live objects are returned.
        List<GeometryPoints> points = new ArrayList<>();
        for (int i = 0; i < mAllPoints.length; i++) {
            if (mAllPoints[i] != null) {
                mAllPoints[i].checkLegality(mAreaWidth, mAreaHeight);
                points.add(mAllPoints[i]);
            }
        }

        return points;
    }

    /**
     * 获取所有点
     *
     * @return
     */
    public GeometryPoints[] getAllPoints() {
        // Returns the live array; slots past the count can be null.
        return mAllPoints;
    }

    /**
     * 获取中心点
     *
     * @return
     */
    public GeometryPoints getCenterPoints() {
        return mCenterPoints;
    }

    /**
     * 获取视图朝向
     *
     * @return
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 获取方向箭头path
     *
     * @return
     */
    public Path getDirectionPath() {
        // Null until setGeometryType has created an arrow path.
        return mDirectionPath != null ? mDirectionPath.getDirectionPath() : null;
    }

    /**
     * 获取图形类别
     *
     * @return
     */
    public int getGeometryType() {
        return mGeometryType;
    }

    /**
     * 获取操作点
     *
     * @return
     */
    public GeometryPoints getOperationPoints() {

        // When no handle exists a new zero point is returned, so writing to it changes nothing
        // here.
        return mOperationPoints == null ? new GeometryPoints(0, 0, 0) : mOperationPoints;
    }

    /**
     * 获取指定点位置
     *
     * @param index 点下标
     * @return
     */
    public GeometryPoints getPoints(int index) {
        // Indexes at or past the count return null.
        if (mAllPoints != null && index < mAllPointsCount) {
            return mAllPoints[index];
        }
        return null;
    }

    /**
     * 获取所有点数量
     *
     * @return
     */
    public int getPointsCount() {
        return mAllPointsCount;
    }

    /**
     * 是否存在操作历史位置
     *
     * @return
     */
    public boolean hasOperationHistoryPoints() {

        // True when at least one undo step is stored.
        return mOperationHistoryList != null ? !mOperationHistoryList.isEmpty() : false;
    }

    /**
     * 是否闭合
     *
     * @return boolean
     */
    public boolean isClosed() {
        return mIsClosed;
    }

    /**
     * 是否是旋转,在图形闭合的前提下
     *
     * @return
     */
    public boolean isRotate(GeometryPoints downPoint) {
        if (isSupportRotate && mOperationPoints != null) {
            // Needs mOperationPoints to be set. createOperationGeometry only builds it while
            // rotation is enabled, so enabling rotation through setSupportRotate or setClosed
            // alone leaves it null, and then no touch counts as a rotation.
            double btnRadius = Math.hypot(downPoint.x - mOperationPoints.x, downPoint.y - mOperationPoints.y);
            // A touch within 50 units of the handle starts a rotation: 30 away counts, 60 away
            // does not.
            return btnRadius <= RADIUS;
        }
        return false;
    }

    /**
     * 指定的是第一个点
     *
     * @return
     */
    public boolean isSelectedFirstItem() {
        // Reflects the last hit from pointIsIntersection; a miss does not clear it.
        return mCheckedPointsItem == 0;
    }

    public boolean isSupportRotate() {
        return isSupportRotate;
    }

    /**
     * 移动所有的点
     *
     * @param x x
     * @param y y
     */
    public void moveAllPoints(float x, float y) {
        // Translates every non-null slot of both arrays and clamps each one.
        for (GeometryPoints point : mAllPoints) {
            if (point != null) {
                point.x += x;
                point.y += y;
                point.checkLegality(mAreaWidth, mAreaHeight);
            }
        }
        for (GeometryPoints point : mOriginalPoints) {
            if (point != null) {
                point.x += x;
                point.y += y;
                point.checkLegality(mAreaWidth, mAreaHeight);
            }
        }
        // The center follows the moved points.
        this.findCenterPoints();

        // For counted slots, the translated unrotated points are replaced by the current points
        // rotated back by mAngle around the new center, so the two arrays stay consistent after
        // clamping.
        for (int i = 0; i < mAllPointsCount; i++) {
            float angle = (float) GeometryUtils
                    .computeAngle(mAllPoints[i].x - mCenterPoints.x,
                            mAllPoints[i].y - mCenterPoints.y) - mAngle;
            if (angle < 0) {
                angle = 360 + angle;
            }

            GeometryPoints geometryPoints = GeometryUtils
                    .offsetPoint(angle,
                            (float) Math.hypot(mAllPoints[i].x - mCenterPoints.x,
                                    mAllPoints[i].y - mCenterPoints.y),
                            mCenterPoints);

            mOriginalPoints[i] = geometryPoints;
        }

        // Moves the handle to follow the shape.
        createOperationGeometry(mAngle);
    }

    /**
     * 点是否在图形内部
     *
     * @param downPoint
     * @return
     */
    public boolean pointInside(GeometryPoints downPoint) {
        // Circles and lines are tested whatever their closed flag; other shapes must be closed, so
        // an open custom outline never counts as hit inside.
        boolean isInner = false;
        if (mGeometryType == GEOMETRY_CIRCULAR) {
            isInner = pointInCircular(downPoint);
        } else if (mGeometryType == GEOMETRY_LINE) {
            isInner = pointInLine(downPoint);
        } else if (mIsClosed && pointInGeometry(downPoint)) {
            isInner = true;
        }

        return isInner;
    }

    /**
     * 点是否是某条线的交点
     *
     * @param downPoint
     * @return
     */
    public boolean pointIsIntersection(GeometryPoints downPoint) {
        // A null touch never hits.
        if (downPoint == null) {
            return false;
        }

        if (mGeometryType == GEOMETRY_CIRCULAR) {
            // A circle counts as hit when the touch's distance from the center is within 5000 of
            // the radius: radius 150 with a touch 200 away gives 50, which is a hit. The selection
            // index is not set in this case.
            double length = Math
                    .hypot(downPoint.x - mAllPoints[0].x, downPoint.y - mAllPoints[0].y);
            return Math.abs(length - mAllPoints[0].radius) <= 5000;
        } else {
            // The first vertex within RADIUS wins, so lower indexes take priority; a null slot
            // ends the search with no hit.
            for (int i = 0; i < mAllPointsCount; i++) {
                if (mAllPoints[i] == null) {
                    return false;
                }

                if (Math.hypot(downPoint.x - mAllPoints[i].x, downPoint.y - mAllPoints[i].y) <= RADIUS) {
                    mCheckedPointsItem = i;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 回退到上一步
     *
     * @return
     */
    public boolean retreatToPreviousOperationPoints() {
        if (mOperationHistoryList != null) {
            // Takes the newest snapshot.
            int index = mOperationHistoryList.size() - 1;
            if (index >= 0) {
                OperationHistoryInfo historyInfo = mOperationHistoryList.get(index);
                if (historyInfo != null) {
                    GeometryPoints[] points = historyInfo.getOperationPoints();
                    if (points != null) {
                        // The two array copies share the snapshot's point objects until
                        // createGeometry's setPoints puts separate clones into each slot; the
                        // arrays now have exactly the snapshot's length.
                        mAllPoints = points.clone();
                        mOriginalPoints = points.clone();
                        mAllPointsCount = historyInfo.getPointsCount();
                        mOperationHistoryList.remove(historyInfo);

                        mDirection = historyInfo.getDirection();
                        // The type is restored from the history entry, so a trapezoid or a custom
                        // shape keeps its type. createGeometry then rebuilds it using the history
                        // points.
                        mGeometryType = historyInfo.getGeometryType();
                        // Recomputes the center and handle from the restored points; mAngle keeps
                        // its value.
                        createGeometry(mAllPoints, mAreaWidth, mAreaHeight);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据指定点，旋转整个图形，中心点为轴
     *
     * @param point 触摸点
     */
    public void rotateCenterOfGeometry(GeometryPoints point) {
        //操作点和触摸点到中心点的距离,操作点按两者比例移动
        float operationRadius = (float) Math.hypot(mOperationPoints.x - mCenterPoints.x,
                mOperationPoints.y - mCenterPoints.y);
        // The handle moves along the ray toward the touch but keeps its distance: with the center
        // at (0,0), a handle radius of 200 and a touch at (30,40) (distance 50), the handle goes
        // to (120,160).
        float touchRadius = (float) Math.hypot(point.x - mCenterPoints.x, point.y - mCenterPoints.y);
        mOperationPoints.x = (point.x - mCenterPoints.x) * operationRadius / touchRadius + mCenterPoints.x;
        mOperationPoints.y = (point.y - mCenterPoints.y) * operationRadius / touchRadius + mCenterPoints.y;

        //计算移动后的角度
        mAngle = ((float) GeometryUtils.computeAngle(mOperationPoints.x - mCenterPoints.x,
                mOperationPoints.y - mCenterPoints.y) - mOriginalAngle + 360) % 360;

        // Each vertex is rebuilt from its unrotated copy turned by mAngle, written into the
        // existing objects, so errors do not build up across moves.
        for (int i = 0; i < mAllPointsCount; i++) {
            System.out.println("----x:" + mOriginalPoints[i].x + "y:" + mOriginalPoints[i].y);
            System.out.println("----x2:" + mAllPoints[i].x + "y2:" + mAllPoints[i].y);
            float distanceX = mOriginalPoints[i].x - mCenterPoints.x;
            float distanceY = mOriginalPoints[i].y - mCenterPoints.y;

            // A vertex exactly at the center has no angle and stays where it is.
            if (distanceX != 0 || distanceY != 0) {
                //计算每个点的旋转后的角度
                float oldAngle = (float) GeometryUtils.computeAngle(distanceX, distanceY);
                float totalAngel = (mAngle + oldAngle) % 360;

                //计算每个点的半径
                float radius = (float) Math.hypot(mOriginalPoints[i].x - mCenterPoints.x,
                        mOriginalPoints[i].y - mCenterPoints.y);
                System.out.println("angle:" + mAngle + "oldAngle:" + oldAngle + "totalAngel:" + totalAngel);
                GeometryPoints operationPoints = GeometryUtils.offsetPoint(totalAngel, radius, mCenterPoints);
                mAllPoints[i].x = operationPoints.x;
                mAllPoints[i].y = operationPoints.y;
            }
        }
    }


    /**
     * 根据角度，旋转指定所有点
     *
     * @param centerPoint 中心点
     */
    public void rotateCenterOfPoints(GeometryPoints centerPoint, float angle) {
        // Loops over the point count, so every counted slot must be non-null. The radius comes
        // from the current point, but the angle comes from the original point.
        for (int i = 0; i < mAllPointsCount; i++) {
            //计算每个点的旋转后的角度
            float oldAngle = (float) GeometryUtils
                    .computeAngle(mOriginalPoints[i].x - centerPoint.x,
                            mOriginalPoints[i].y - centerPoint.y);
            // Example: an original angle of 350 plus 30 gives 380 % 360 = 20 degrees.
            float totalAngel = (angle + oldAngle) % 360;

            //计算每个点的半径
            float radius = (float) Math.hypot(mAllPoints[i].x - centerPoint.x,
                    mAllPoints[i].y - centerPoint.y);

            GeometryPoints operationPoints = GeometryUtils
                    .offsetPoint(totalAngel, radius, centerPoint);
            // The slot receives a new object, so references to the old point no longer follow the
            // shape.
            mAllPoints[i] = operationPoints;
        }
    }

    /**
     * 设置中心点的坐标
     *
     * @param point 坐标点
     */
    public void setCenterPoints(GeometryPoints point) {
        // Stores the reference itself; findCenterPoints later writes into this object for closed
        // polygon shapes.
        this.mCenterPoints = point;
    }

    /**
     * 设置是否闭合
     *
     * @param isClosed boolean
     */
    public void setClosed(boolean isClosed) {
        // For custom shapes closing also turns rotation on.
        this.mIsClosed = isClosed;
        if (mGeometryType == GEOMETRY_CUSTOM) {
            isSupportRotate = true;
        }
    }

    /**
     * 设置朝向
     *
     * @param direction 朝向
     */
    public boolean setDirection(int direction) {
        // The arrow is rebuilt on the next createGeometryPath; this returns true on every call.
        this.mDirection = direction;
        return true;
    }

    /**
     * 设置图形类别
     *
     * @param type
     */
    public void setGeometryType(int type) {
        // Both arrays are sized by the type value, and the count set here is replaced by
        // createGeometry.
        this.reset();
        this.mGeometryType = type;
        this.mAllPoints = new GeometryPoints[type];
        this.mAllPointsCount = type;
        this.mOriginalPoints = new GeometryPoints[type];
        this.mCenterPoints = new GeometryPoints(0, 0, 0);

        // Lines get a line arrow path; every other type gets an area arrow path.
        if (this.mGeometryType == GEOMETRY_LINE) {
            mDirectionPath = new LineDirectionPath();
        } else {
            mDirectionPath = new AreaDirectionPath();
        }
    }

    /**
     * 设置缩放
     *
     * @param scale 缩放的系数
     */
    public boolean setScale(float scale) {
        // Only polygon types scale; lines, circles and the empty type are refused.
        if (mGeometryType == GEOMETRY_NULL || mGeometryType == GEOMETRY_LINE || mGeometryType == GEOMETRY_CIRCULAR) {
            return false;
        }
        // Enlarging versus shrinking is judged against the last accepted factor, which starts at
        // 0, so the first positive factor counts as enlarging.
        if (mScale < scale && mCenterPoints.radius > mMaxRadius) {
            return false;
        }

        if (mScale > scale && mCenterPoints.radius < mMinRadius) {
            return false;
        }

        mScale = scale;
        System.out.println("scale:" + scale + "radius:" + mCenterPoints.radius);
        for (int i = 0; i < mAllPointsCount; i++) {
            //计算每个点离中心点的距离
            float length = (float) Math.hypot(mAllPoints[i].x - mCenterPoints.x, mAllPoints[i].y - mCenterPoints.y);
            float newAlgle = (float) GeometryUtils.computeAngle(mAllPoints[i].x - mCenterPoints.x, mAllPoints[i].y - mCenterPoints.y);
            // Distances grow by the square root of the factor, so the area grows by the factor: 4
            // doubles each distance. Each accepted call scales the current points again, so two
            // calls with 1.21 give 1.1 × 1.1.
            float newRadius = (float) (length * Math.sqrt(scale));

            mAllPoints[i] = GeometryUtils.offsetPoint(newAlgle, newRadius, mCenterPoints);
            // The unrotated copy gets the same distance, with mAngle taken from the angle.
            mOriginalPoints[i] = GeometryUtils.offsetPoint((newAlgle - mAngle + 360) % 360, newRadius, mCenterPoints);
        }
        // Keeps the size limits in step with the new points.
        mCenterPoints.radius = (float) (mCenterPoints.radius * Math.sqrt(scale));
        createOperationGeometry(mAngle);
        return true;
    }

    /**
     * 设置支持旋转
     *
     * @param supportRotate boolean
     */
    public void setSupportRotate(boolean supportRotate) {
        isSupportRotate = supportRotate;
    }

    public void createGeometry(int areaWidth, int areaHeight) {
        // Passing no points makes each type use its default layout.
        createGeometry(null, areaWidth, areaHeight);
    }

    /**
     * 创建多边形
     */
    public void createGeometry(int areaWidth, int areaHeight, int iconWidth, int iconHeight) {
        createGeometry(areaWidth, areaHeight);
        // Stored after the handle has been placed, so it affects only later handle placements.
        this.mIconWidth = iconWidth;

    }

    /**
     * 创建多边形
     */
    public void createGeometry(GeometryPoints[] mPoint, int areaWidth, int areaHeight, int iconWidth, int iconHeight) {
        createGeometry(mPoint, areaWidth, areaHeight);
        this.mIconWidth = iconWidth;
        // The area size is stored for later clamping, after the inner call has laid out the
        // points.
        this.mAreaWidth = areaWidth;
        this.mAreaHeight = areaHeight;
    }
}
