/*
 * Animates rotation and zoom of the VR renderer by easing current values toward target values.
 * Callers set targets through reset and setTargetZoom. Each applyToRenderer call advances every
 * current value by one step under the object lock and passes the results to the native layer.
 * Repeated frames therefore move the view gradually until isAnimating reports false. On release,
 * touch handling schedules handler messages 257 and 258 and makes the render view untouchable.
 */
package app.vr;

import android.os.Handler;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftJNI;

import android.view.GestureDetector;

/**
 * 旋转缩放控制器
 *
 */
public class ZoomRotateController extends VrViewController {

	public GestureDetector touchHelper;
	public int mode;
	public float lastY;
	public float lastX;
	public double targetZoom;
	public double currentZoom;
	public double targetRotX;
	public double targetRotY;
	public double targetRotZ;
	public double currentRotX;
	public double currentRotY;
	public double currentRotZ;
	public boolean slowMode;
	public Handler handler;

	/**
	 * Base fields start with a null context, a null view and id 0.
	 */
	protected ZoomRotateController() {
		super(null, null, 0);
	}

	@Override
	public void reset() {
		synchronized (this) {
			targetRotX = 0.0;
			targetRotY = 0.0;
			targetRotZ = 0.0;
			// Zoom 1 goes through setTargetZoom, so in mode 3 it is raised to the minimum of 10.
			this.setTargetZoom(1);
		}
	}

	@Override
	public boolean isAnimating() {
		// Exact comparisons work because the step methods snap to the target on overshoot, so each
		// value eventually equals its target.
		return (this.currentZoom != this.targetZoom)
				|| (this.currentRotY != this.targetRotY)
				|| (this.currentRotX != this.targetRotX)
				|| (this.currentRotZ != this.targetRotZ);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
		// Detector dispatch and the last-position update happen under the same lock that
		// applyToRenderer and reset hold.
		synchronized (this) {
		if (handler != null) {
			handler.removeMessages(257);
		}

		touchHelper.onTouchEvent(event);
		lastY = y;
		lastX = x;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(257, 120);
				// On release, touch is disabled on the view while messages 257 and 258 are queued
				// for 120 ms and 150 ms later.
				renderView.setTouchable(false);
				handler.sendEmptyMessageDelayed(258, 150);
			}
		}

		return true;
	}

	@Override
	public void applyToRenderer() {
		double rotX, rotZ, rotY, zoom;
		synchronized (this) {
			zoom = this.stepZoom();
			rotX = this.stepRotX();
			rotY = this.stepRotY();
			rotZ = this.stepRotZ();
		}
		VRSoftJNI.setRotateZoom(id, rotX, rotY, rotZ, zoom);
	}

	/**
	 * 根据当前值与目标值的距离计算步进值，距离越近步进值越小 <br>
	 * 
	 * @param current 当前值
	 * @param target 目标值
	 * @return 本次移动的步进值
	 */
	public final double computeStep(double current, double target) {

		final double INITIAL_SIZE = 50;

		double a0;

		// The step is 10 beyond a distance of 50 and otherwise 10 times the distance divided by
		// 50. It is then doubled, or divided by 3 in slowMode, and kept between 0.1 and 10. For
		// example, distance 20 gives 4, which becomes 8, or 1.33 in slowMode. Distance 0.2 gives
		// 0.04, doubled to 0.08 and raised to 0.1.
		if (Math.abs(current - target) > INITIAL_SIZE) {
			a0 = 10;
		} else {
			a0 = 10 - (INITIAL_SIZE - Math.abs(current - target)) * 10
					/ INITIAL_SIZE;
		}
		return Math.max(0.1f,
				Math.min(10, (slowMode ? a0 / 3 : a0 * 2)));
	}

	public final double stepZoom() {
		if (currentZoom > targetZoom) {
			// Zoom moves by a fixed step instead of computeStep, and snapping to the target stops
			// overshoot. For example, current 1.2 toward target 1 gives 0.82, which snaps to 1.
			currentZoom -= zoomStepSize(currentZoom, targetZoom);
			// 如果该角度已经到达目的值，则直接将本次移动直达目的位置；
			if (currentZoom < targetZoom) {
				currentZoom = targetZoom;
			}
		} else if (currentZoom < targetZoom) {
			currentZoom += zoomStepSize(currentZoom, targetZoom);
			if (currentZoom > targetZoom) {
				currentZoom = targetZoom;
			}
		}
		return currentZoom;
	}
	
	/**
	 * 缩放时，根据目标缩放值返回步进值 <br>
	 * @param current 当前缩放值
	 * @param target 目标缩放值
	 * @return 本次缩放的步进值
	 */
	public final double zoomStepSize(double current, double target) {

		// The step depends only on the target: 0.38 when zooming toward 1 or above, and 0.0375
		// toward values below 1.
		if (target >= 1) {
			return 0.38;
		} else {
			return 0.0375;
		}
	}

	public final double stepRotX() {
		// Follows the stepZoom pattern with the distance-based step; stepRotY and stepRotZ repeat
		// it for their axes.
		if (currentRotX > targetRotX) {
			currentRotX -= computeStep(currentRotX, targetRotX);
			// 如果该角度已经到达目的值，则直接将本次移动直达目的位置；
			if (currentRotX < targetRotX) {
				currentRotX = targetRotX;
			}
		} else if (currentRotX < targetRotX) {
			currentRotX += computeStep(currentRotX, targetRotX);
			if (currentRotX > targetRotX) {
				currentRotX = targetRotX;
			}
		}

		return currentRotX;
	}

	public final double stepRotY() {
		if (currentRotY > targetRotY) {
			currentRotY -= computeStep(currentRotY, targetRotY);
			// 如果该角度已经到达目的值，则直接将本次移动直达目的位置；
			if (currentRotY < targetRotY) {
				currentRotY = targetRotY;
			}
		} else if (currentRotY < targetRotY) {
			currentRotY += computeStep(currentRotY, targetRotY);
			if (currentRotY > targetRotY) {
				currentRotY = targetRotY;
			}
		}

		return currentRotY;
	}

	public final double stepRotZ() {
		if (currentRotZ > targetRotZ) {
			currentRotZ -= computeStep(currentRotZ, targetRotZ);
			// 如果该角度已经到达目的值，则直接将本次移动直达目的位置；
			if (currentRotZ < targetRotZ) {
				currentRotZ = targetRotZ;
			}
		} else if (currentRotZ < targetRotZ) {
			currentRotZ += computeStep(currentRotZ, targetRotZ);
			if (currentRotZ > targetRotZ) {
				currentRotZ = targetRotZ;
			}
		}

		return currentRotZ;
	}

	/**
	 * 设置缩放模式 <br>
	 * 
	 * @param modeValue
	 *            缩放模式
	 * @return 始终返回 true
	 */
	public boolean setMode(int modeValue) {
		// Changing the mode does not re-clamp the current target; the new bounds apply on the next
		// setTargetZoom.
		mode = modeValue;
		return true;
	}

	/**
	 * 设置目标缩放值
	 * 
	 * @param newZoom
	 *            缩放值
	 */
	public void setTargetZoom(double newZoom) {

		// Mode 3 raises the lower bound to 10, so setTargetZoom(1) stores 10 there. In other
		// modes, values are clamped to the range 0.25 to 20.
		double minZoom = (mode == 3) ? 10
				: 0.25;
		double maxZoom = 20;

		if (newZoom <= minZoom) {
			targetZoom = minZoom;
		} else if (newZoom >= maxZoom) {
			targetZoom = maxZoom;
		} else {
			targetZoom = newZoom;
		}

	}

}
