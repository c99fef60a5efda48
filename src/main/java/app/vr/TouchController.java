/*
 * Turns touch input on the GL view into calls to the native VR engine and drives shape switching
 * on renderView. onTouchEvent feeds each MotionEvent to the internal gestureDetector and, once
 * setGestureListener has supplied a listener, to gestureDetector2 as well. The inner
 * TouchGestureListener forwards down, one-finger move, two-finger pinch and fling to VRSoftJNI
 * under the controller's id. A finger-up queues delayed handler messages that auto-adjust the view
 * and make it touchable again. A double tap queues a message that picks the next shape from
 * shapeMode, shapeIndex and the alt/simple flags, which the setters store for the handler to read
 * when the message runs.
 */
package app.vr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftGLView;
import com.xmgl.vrsoft.VRSoftJNI;

import java.util.List;
import me.ListLayoutHelper;


public class TouchController extends VrViewController {

    /**
     * Caller-supplied listener; when set, it drives gestureDetector2, which receives the same
     * events as the internal detector.
     */
    public GestureDetector.OnGestureListener gestureListener;
    public TouchGestureListener simpleGestureListener = null;
    public GestureDetector gestureDetector = null;

    /**
     * shapeIndex is the shape the handler treats as current when cycling. shapeMode selects which
     * ListLayoutHelper list type-0 views cycle through (0 or 1).
     */
    public int shapeIndex = 0, shapeMode = 0;
    /**
     * Same values as the what codes that the handler switches on and that onTouchEvent and the
     * gesture listener send; those places use the literals 257 to 259 directly.
     */
    public final int msgAutoAdjust = 257;
    public final int msgResetTouch = 258, msgCycleShape = 259;

    /**
     * Only cycleOnDoubleTap has an initializer, so double taps cycle shapes by default, while
     * useSimpleShapes and useAltShapes start false.
     */
    public boolean useSimpleShapes, useAltShapes, cycleOnDoubleTap = true;

    public GestureDetector.OnDoubleTapListener doubleTapListener;
    public GestureDetector gestureDetector2 = null;


    public void setShapeMode(int mode) {
        shapeMode = mode;
    }

    public void setUseAltShapes(boolean useAlt) {
        useAltShapes = useAlt;
    }

    public void setCycleOnDoubleTap(boolean cycle) {
        cycleOnDoubleTap = cycle;
    }

    /**
     * A null listener is ignored and any earlier one is kept. Each non-null call builds a new
     * detector from the inherited context, replacing the previous detector and its gesture state.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        if (listener != null) {
            gestureListener = listener;
            gestureDetector2 = new GestureDetector(context, gestureListener);
        }
    }

    public void setShapeIndex(int index) {
        shapeIndex = index;
    }
    public void setUseSimpleShapes(boolean useSimple) {
        useSimpleShapes = useSimple;
    }
    /**
     * Receives onDoubleTapEvent after the internal listener has queued the shape change, and its
     * return value becomes that method's result.
     */
    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    // 257: auto-adjust the view, 258: make the view touchable again, 259: switch to the next shape
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Any other what value matches no case and is ignored.
            switch (message.what) {
                case 257:
                    // onTouchEvent cancels this message if it has not run yet, so the adjust
                    // happens only once the finger has stayed up for 120 ms.
                    VRSoftJNI.autoAdjust(TouchController.this.id);
                    TouchController.this.requestRedraw();
                    break;
                case 258:
                    // With no renderView the message is dropped and the view is left as it was.
                    if (TouchController.this.renderView != null) {
                        TouchController.this.renderView.setTouchable(true);
                        break;
                    } else {
                        return;
                    }
                case 259:
                    if (TouchController.this.renderView != null) {
                        // Type 0 views cycle through a list chosen by shapeMode and useAltShapes.
                        // Type 1 views follow a fixed order. Any other type is left unchanged.
                        int type = TouchController.this.renderView.getType();
                        if (type == 0) {
                            if (TouchController.getShapeMode(TouchController.this) == 0) {
                                List<Integer> list = ListLayoutHelper.mode0Shapes;
                                if (!list.isEmpty()) {
                                    // Finds shapeIndex in the list and moves to the next element,
                                    // wrapping at the end. With list [2, 4, 6]: 4 gives 6 and 6
                                    // gives 2. A value not in the list yields -1, which is never
                                    // size - 1 here, so it gives element 1, i.e. 4. The handler
                                    // does not write shapeIndex itself, so each cycle starts from
                                    // whatever setShapeIndex last stored.
                                    int indexOfShape = TouchController.findShapeIndex(TouchController.this, Integer.valueOf(TouchController.getShapeIndex(TouchController.this)), list);
                                    if (indexOfShape == list.size() - 1) {
                                        TouchController.this.renderView.setShape(list.get(0));
                                    } else {
                                        TouchController.this.renderView.setShape(list.get(indexOfShape + 1));
                                    }
                                }
                            } else if (TouchController.getShapeMode(TouchController.this) == 1) {
                                // Same wrap rule as mode 0, applied to the alternate or the
                                // regular mode-1 list.
                                if (TouchController.isUseAltShapes(TouchController.this)) {
                                    List<Integer> altShapes = ListLayoutHelper.mode1AltShapes;
                                    if (!altShapes.isEmpty()) {
                                        int altShapeIndex = TouchController.findShapeIndex(TouchController.this, Integer.valueOf(TouchController.getShapeIndex(TouchController.this)), altShapes);
                                        if (altShapeIndex == altShapes.size() - 1) {
                                            TouchController.this.renderView.setShape(altShapes.get(0));
                                        } else {
                                            TouchController.this.renderView.setShape(altShapes.get(altShapeIndex + 1));
                                        }
                                    }
                                } else {
                                    List<Integer> mode1Shapes = ListLayoutHelper.mode1Shapes;
                                    if (!mode1Shapes.isEmpty()) {
                                        int mode1ShapeIndex = TouchController.findShapeIndex(TouchController.this, Integer.valueOf(TouchController.getShapeIndex(TouchController.this)), mode1Shapes);
                                        if (mode1ShapeIndex == mode1Shapes.size() - 1) {
                                            TouchController.this.renderView.setShape(mode1Shapes.get(0));
                                        } else {
                                            TouchController.this.renderView.setShape(mode1Shapes.get(mode1ShapeIndex + 1));
                                        }
                                    }
                                }
                            }
                        } else if (1 == type) {
                            // Simple shapes toggle between 0 and 5. Otherwise the order is 0, 5,
                            // 3, 7, 10 and back to 0. Any other shapeIndex leaves the shape
                            // unchanged.
                            if (TouchController.isUseSimpleShapes(TouchController.this)) {
                                if (TouchController.getShapeIndex(TouchController.this) == 0) {
                                    TouchController.this.renderView.setShape(5);
                                } else if (TouchController.getShapeIndex(TouchController.this) == 5) {
                                    TouchController.this.renderView.setShape(0);
                                }
                            } else if (TouchController.getShapeIndex(TouchController.this) == 0) {
                                TouchController.this.renderView.setShape(5);
                            } else if (TouchController.getShapeIndex(TouchController.this) == 5) {
                                TouchController.this.renderView.setShape(3);
                            } else if (TouchController.getShapeIndex(TouchController.this) == 3) {
                                TouchController.this.renderView.setShape(7);
                            } else if (TouchController.getShapeIndex(TouchController.this) == 7) {
                                TouchController.this.renderView.setShape(10);
                            } else if (TouchController.getShapeIndex(TouchController.this) == 10) {
                                TouchController.this.renderView.setShape(0);
                            }
                        }
                    } else {
                        return;
                    }
            }
        }
    };

    /**
     * Because TouchGestureListener extends SimpleOnGestureListener, GestureDetector also registers
     * it for double-tap callbacks, which is how onDoubleTapEvent is reached.
     */
    public TouchController(Context context, VRSoftGLView gLSurfaceView, int i) {
        super(context, gLSurfaceView, i);
        TouchGestureListener listener = new TouchGestureListener();
        this.simpleGestureListener = listener;
        this.gestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A new touch drops a pending auto-adjust, but a queued touchable reset (258) is not
        // removed.
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeMessages(257);
        }
        // Each non-null detector gets the event, the internal one first.
        GestureDetector detector = this.gestureDetector;
        if (detector != null) {
            detector.onTouchEvent(motionEvent);
        }
        GestureDetector detector2 = this.gestureDetector2;
        if (detector2 != null) {
            detector2.onTouchEvent(motionEvent);
        }
        // Auto-adjust is queued for 120 ms and the touchable reset for 150
        // ms, so the reset always fires after the adjust.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            VRSoftJNI.onTouchUp(this.id, motionEvent.getX(), motionEvent.getY());
            this.handler.sendEmptyMessageDelayed(257, 120);
            this.handler.sendEmptyMessageDelayed(258, 150);
        }
        // Returns true for every event, whatever the detectors returned.
        return true;
    }

    /**
     * Forwards recognized gestures to the native engine under the outer controller's id. Long
     * press does nothing beyond the base class, whose handler is empty.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            // GestureDetector calls this for the down, moves and up of the second tap. Removing
            // and re-posting 259 each time leaves a single shape change, run 120 ms after the last
            // of those events.
            if (TouchController.isCycleOnDoubleTap(TouchController.this) && TouchController.getHandler(TouchController.this) != null) {
                TouchController.getHandler(TouchController.this).removeMessages(259);
                TouchController.getHandler(TouchController.this).sendEmptyMessageDelayed(259, 120);
            }
            if (TouchController.getDoubleTapListener(TouchController.this) != null) {
                return TouchController.getDoubleTapListener(TouchController.this).onDoubleTapEvent(motionEvent);
            }
            return false;
        }


        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Reports the press position. The true return only reaches the detector's result,
            // which onTouchEvent ignores.
            VRSoftJNI.onTouchDown(TouchController.this.id, motionEvent.getX(), motionEvent.getY());
            return true;
        }


        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // Only the velocities reach the engine; the start and end events are not passed on.
            VRSoftJNI.onTouchFling(TouchController.this.id, velocityX, velocityY);
            return true;
        }


        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }


        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // The second argument is the current event. Its pointer count selects a one-finger
            // move or a two-finger pinch.
            if (motionEvent2 == null) {
                return false;
            }
            int pointerCount = motionEvent2.getPointerCount();
            if (pointerCount != 1) {
                // Three or more pointers send nothing but still return true.
                if (pointerCount == 2) {
                    MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                    MotionEvent.PointerCoords pointerCoords2 = new MotionEvent.PointerCoords();
                    motionEvent2.getPointerCoords(0, pointerCoords);
                    motionEvent2.getPointerCoords(1, pointerCoords2);
                    VRSoftJNI.onTouchPinch(TouchController.this.id, pointerCoords.x, pointerCoords.y, pointerCoords2.x, pointerCoords2.y);
                }
            } else {
                VRSoftJNI.onTouchMove(TouchController.this.id, motionEvent2.getX(), motionEvent2.getY());
            }
            return true;
        }
    }

    /**
     * Returns the position of shape compared by int value, or -1. A null list counts as empty, and a
     * null shape matches the first null element. A non-null shape that is not an Integer throws
     * ClassCastException.
     */
    public final int indexOfShape(Object shape, List<Integer> list) {
        int size;
        int i = 0;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        if (shape != null) {
            int i2 = 0;
            while (i2 < size) {
                // When shape is non-null, a null element in the list throws NullPointerException
                // on unboxing.
                if (((Integer) shape).intValue() == list.get(i2).intValue()) {
                    return i2;
                }
                i2++;
            }
            return -1;
        }
        while (i < size) {
            if (list.get(i) == null) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Static accessors used by the handler and the inner listener; each reads one field of the
     * controller passed in.
     */
    public static int getShapeMode(TouchController controller) {
        return controller.shapeMode;
    }

    public static int getShapeIndex(TouchController controller) {
        return controller.shapeIndex;
    }

    /**
     * Passes the raw List on as List<Integer>; its elements are unboxed inside indexOfShape.
     */
    public static int findShapeIndex(TouchController controller, Object shape, List list) {
        return controller.indexOfShape(shape, list);
    }

    public static boolean isUseAltShapes(TouchController controller) {
        return controller.useAltShapes;
    }

    public static boolean isUseSimpleShapes(TouchController controller) {
        return controller.useSimpleShapes;
    }

    public static boolean isCycleOnDoubleTap(TouchController controller) {
        return controller.cycleOnDoubleTap;
    }

    public static Handler getHandler(TouchController controller) {
        return controller.handler;
    }

    public static GestureDetector.OnDoubleTapListener getDoubleTapListener(TouchController controller) {
        return controller.doubleTapListener;
    }

    /**
     * reset and applyToRenderer do nothing, and isAnimating reports false.
     */
    @Override
    public void reset() {
    }

    @Override
    public void applyToRenderer() {
    }

    @Override
    public boolean isAnimating() {
        return false;
    }
}
