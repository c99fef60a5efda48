/*
 * Base ListFragment whose subclasses build the content view through createContentView.
 * onCreateView then styles the status bar and passes the layout root to
 * BaseActivity.translateViews before returning the view.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.ListFragment;

import com.cz.czeye.R;

import app.util.StatusBarUtils;

/**
 * 基类
 */
public abstract class BaseListFragment extends ListFragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListFragment view is built first and then replaced by the subclass view, so only the
        // result of createContentView is returned.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = createContentView(inflater, container, savedInstanceState);
        setupStatusBar();
        BaseActivity.translateViews(findLayoutRoot(rootView));
        return rootView;
    }

    /**
     * Prefers the view with id layoutRoot. Otherwise it climbs from the activity's focused view to
     * its topmost ViewGroup ancestor, or uses the focused view itself when that view has no
     * parent. With neither, it returns null.
     */
    public ViewGroup findLayoutRoot(View view) {
        ViewGroup layoutRoot = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (layoutRoot == null) {
            View currentFocus = this.getActivity().getCurrentFocus();
            if (currentFocus != null) {
                ViewParent parent = currentFocus.getParent();
                if (parent != null) {
                    layoutRoot = (ViewGroup) parent;

                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        layoutRoot = (ViewGroup) parent;
                    }
                } else {
                    layoutRoot = (ViewGroup) currentFocus;
                }
            }
        }
        return layoutRoot;
    }

    /**
     * From API 23 the bar gets dark icons and is made translucent; below that it is black. In both
     * cases rootView gets top padding for the bar, and any exception is printed and skips the
     * remaining steps.
     */
    private void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
                StatusBarUtils.setTranslucentStatusBar(getActivity());
            } else {
                // 其他版本使用默认的深色
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
            // 让内容增加 paddingTop = 状态栏高度
            StatusBarUtils.applyFitsSystemWindows((ViewGroup) rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

}
