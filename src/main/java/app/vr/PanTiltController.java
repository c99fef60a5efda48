/*
 * Drives a pan-tilt-zoom view of the VR renderer. Touch events go to a gesture detector, and the
 * angle fields are kept within ranges chosen by view mode and preset. applyToRenderer pushes the
 * angles to the native layer under the controller id. requestRedraw clamps the angles before
 * asking the base class to render, so reset always leaves them in range. Handler message 257 is
 * cancelled on each accepted touch and rescheduled 120 ms after ACTION_UP in mode 0.
 */
package app.vr;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftJNI;

import android.view.GestureDetector;

/**
 * 平移控制器
 *
 */
public class PanTiltController extends VrViewController {

	//单指/双指触摸控制
	public GestureDetector touchHelper;
	public int touchCount;

	//平移参数的设置
	public int lastAction = MotionEvent.ACTION_UP;
	public int viewMode;
	public double panAngle;
	public double tiltAngle;
	public double zoomLevel;
	public double rollAngle;
	public int presetIndex;
	public double tiltLimit;
	public boolean ignoreTouch;
	
	public Handler handler;

	/**
	 * The base gets no context, no view and id 0, so requestRedraw renders nothing until
	 * renderView is assigned.
	 */
	protected PanTiltController() {
		super(null, null, 0);
	}

	@Override
	public void requestRedraw() {
		clampAngles();
		super.requestRedraw();
	}

	@Override
	public void reset() {
		panAngle = 90.0;
		tiltLimit = 90.0;

		// Sets the starting tilt for each mode. For example, mode 0 with preset 1 starts at 75,
		// which the preset-1 clamp range of 60 to 100 keeps. Modes outside 0 to 3 keep their
		// previous tilt.
		if (viewMode == 0) {
			if (presetIndex == 1) {
				tiltAngle = 75.0;
			} else if (presetIndex == 2) {
				tiltAngle = -75.0;
			} else {
				tiltAngle = 0.0;
			}
		} else if (viewMode == 1) {
			tiltAngle = 90.0;
		} else if (viewMode == 2) {
			tiltAngle = 90.0;
		} else if (viewMode == 3) {
			tiltAngle = -90.0;
		}

		requestRedraw();
	}

	@Override
	public boolean isAnimating() {
		return false;
	}


	/**
	 * 触摸事件 <br>
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A new press is consumed without any handling while the previous gesture has not ended
		// with ACTION_UP, and lastAction is not updated for it.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& lastAction != MotionEvent.ACTION_UP) {
			return true;
		}

		lastAction = event.getAction();

		int pointerCount = event.getPointerCount();


		if (handler != null) {
			handler.removeMessages(257);
		}
			
		// With ignoreTouch set, events are consumed after the pending 257 message is cancelled but
		// before reaching the gesture detector.
		if (ignoreTouch) {
		    return true;
        }

		Log.d("XMVREvent", " onTouch : action = " + event.getAction());
		Log.d("XMVREvent", " onTouch : touchEventFingerCount = " + touchCount + " pointerCount = " + pointerCount);

		if (touchCount == 1 && pointerCount == 2) { // 单指变双指
			throw null;
		}
		if (touchCount == 2 && pointerCount == 1) { // 双指变单指
			event.getX();
			throw null;
		}
		
		// The pointer count is remembered so that the next event can detect a change in finger
		// count.
		touchCount = pointerCount;
		touchHelper.onTouchEvent(event);

		// 只有 viewMode 为 0 时才延迟发送 257 消息
		if (event.getAction() == MotionEvent.ACTION_UP && viewMode == 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(257, 120);
			}
		}

		return true;
	}

	
	@Override
	public void applyToRenderer() {
		VRSoftJNI.setPTZ(id, panAngle, tiltAngle, tiltLimit, zoomLevel,
				rollAngle);
	}

	/**
	 * 更新坐标的值，需要判断不能超过范围 <br>
	 */
    public final void clampAngles() {
    	// Modes 2 and 3 limit pan to 0..180 and tilt to 0..180 (mode 3: -180..0, around its -90
    	// of reset); the other branches choose the tilt range by preset and leave pan untouched.
    	if (viewMode == 2 || viewMode == 3) {
    		panAngle = clamp(panAngle, 0, 180.0);
    		tiltAngle = viewMode == 3 ? clamp(tiltAngle, -180.0, 0) : clamp(tiltAngle, 0, 180.0);
    		tiltLimit = clamp(tiltLimit, 5.0, 90.0);
    	} else if (presetIndex == 0) {
    		tiltAngle = clamp(tiltAngle, 0.0, 85.0);
    		tiltLimit = clamp(tiltLimit, 5.0, 90.0);
    	} else if (presetIndex == 1) {
    		tiltAngle = clamp(tiltAngle, 60.0, 100.0);
    		tiltLimit = 90;
    	} else if (presetIndex == 2) {
    		tiltAngle = clamp(tiltAngle, -100.0, -60.0);
    		tiltLimit = 90;
    	} else if (presetIndex == 3) {
    		tiltAngle = clamp(tiltAngle, -45.0, 45.0);
    		tiltLimit = 90;
    	} else if (presetIndex == 4) {
    		tiltAngle = clamp(tiltAngle, -10.0, 10.0);
    		tiltLimit = 90;
    	} else {
    		tiltAngle = clamp(tiltAngle, 0.0, 85.0);
    		tiltLimit = clamp(tiltLimit, 5.0, 90.0);
    	}
    	
	}

	/**
	 * Bounds a to the range min to max and assumes min is not above max; for example, clamp(120,
	 * 0, 85) returns 85.
	 */
	public final double clamp(double a, double min, double max) {
		double myValue = a;
		if (a < min) {
			myValue = min;
		} else if (a > max) {
			myValue = max;
		}
		return myValue;
	}

	/**
	 * Setting the mode or preset neither resets nor clamps; the new ranges apply on the next
	 * requestRedraw.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	public void setPresetIndex(int presetIndex) {
	    this.presetIndex  = presetIndex;
    }
	
}
