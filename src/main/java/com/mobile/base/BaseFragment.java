/*
 * Extends BaseEventFragment: it records the host activity and screen size on attach and builds the
 * view through createContentView. It then styles the activity's status bar, translates text under
 * a located root layout, and consumes stray touches. onCreateView fixes the order: create the
 * view, style, translate, then attach the touch listener.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;

import com.cz.czeye.R;

import app.util.StatusBarUtils;

public abstract class BaseFragment extends BaseEventFragment implements View.OnTouchListener {
    /**
     * Pixel size of the default display captured once in onAttach. These values are not refreshed
     * later in this class.
     */
    public int screenWidth;
    public int screenHeight;
    public Activity activity;
    public View contentView;

    /**
     * Read in onCreateView, so setStatusBarEnabled must be called before the view is created to
     * have an effect.
     */
    public boolean statusBarEnabled = true;

    /**
     * Subclasses must return a non-null view, because onCreateView calls setOnTouchListener on the
     * result.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Changes the host activity's window, not only this fragment's view. Exceptions are printed
     * and ignored.
     */
    private void applyStatusBar() {
        if (!statusBarEnabled) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0以上
                StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
                StatusBarUtils.setTranslucentStatusBar(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }

            // The cast requires contentView to be a ViewGroup, but a failed cast is caught by the
            // block above.
            StatusBarUtils.applyFitsSystemWindows((ViewGroup) contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity field used by findRootLayout is set in onAttach, which the framework calls
        // before this method.
        contentView = createContentView(inflater, container, savedInstanceState);

        applyStatusBar();

        //翻译
        BaseActivity.translateViews(findRootLayout(contentView));

        //消费触摸事件，防止点击穿透到下层
        contentView.setOnTouchListener(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public ViewGroup findRootLayout(View contentView) {
        // Prefers the view with id layoutRoot. Without one, it falls back to the outermost
        // ViewGroup above the activity's focused view. It returns null when there is neither a
        // layoutRoot nor a focused view.
        ViewGroup root = contentView.findViewById(R.id.layoutRoot);
        if (root == null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ViewParent parent = currentFocus.getParent();
                if (parent instanceof ViewGroup) {
                    root = (ViewGroup) parent;
                    // Climbs until a parent is not a ViewGroup, so root ends as the topmost
                    // ViewGroup in the focused view's hierarchy.
                    while (true) {
                        ViewParent p = parent.getParent();
                        if (p instanceof ViewGroup) {
                            root = (ViewGroup) p;
                            parent = p;
                        } else {
                            break;
                        }
                    }
                } else {
                    // When the focused view's parent is not a ViewGroup, the focused view itself
                    // is taken as the root.
                    root = (ViewGroup) currentFocus;
                }
            }
        }
        return root;
    }

    /**
     * 判断这个fragment是否被回收或者脱离activity
     */
    public boolean isDestroyedOrDetached() {
        Lifecycle lifecycle = getLifecycle();
        // True once the lifecycle reaches DESTROYED, or whenever no activity is attached, even if
        // the fragment's own state is alive.
        if (Lifecycle.State.DESTROYED == lifecycle.getCurrentState()) return true;
        return getActivity() == null;
    }

    /**
     * 判断这个fragment是否已经消亡(需要谨慎使用)
     * 例如 Activity.isDestroyed(),Fragment.isDetached()
     */
    public boolean isGone() {
        // On Android 4.2 and later a destroyed host activity counts as gone. Below that, only
        // isDetached decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //android 4.2
            if (null != getActivity() && getActivity().isDestroyed()) return true;
        }

        return isDetached();
    }

    public void setStatusBarEnabled(boolean enabled) {
        statusBarEnabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each touch that reaches contentView unhandled by its children,
        // so it does not fall through to views underneath.
        return true;
    }
}
