/*
 * Base for controllers that hold a VR render view, a native renderer id and a context, and turn
 * touch input into renderer parameters. Subclasses supply reset, animation state, touch handling
 * and applyToRenderer.
 */
package app.vr;

import android.content.Context;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftGLView;

public abstract class VrViewController {


	/** 渲染参数 */
	public VRSoftGLView renderView = null;
	public int id = -1;
	public Context context = null;

	public VrViewController(final Context context, final VRSoftGLView view, final int id) {
		this.context = context;
		this.renderView = view;
		this.id = id;
	}
	
	public abstract void reset();
	
	public abstract boolean isAnimating();
	
    /** 触摸事件 */
    public abstract boolean onTouchEvent(MotionEvent event);
    
    public abstract void applyToRenderer();

    /**
     * Does nothing while no view is attached.
     */
    public void requestRedraw() {
    	if (renderView != null) {
    		renderView.requestRender();
		}
    }
    


}
