/*
 * Reports page enter and exit analytics events only when the fragment is really visible: resumed,
 * hinted visible, not hidden, and with any BaseEventFragment parent visible as well. Resume,
 * pause, hidden changes and visible-hint changes all funnel into updateVisibility. There the
 * pageEntered flag pairs each reported enter with exactly one exit. Hidden and visible-hint
 * changes are pushed recursively to child BaseEventFragments, so nested pages follow their parent.
 */
package com.mobile.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

public class BaseEventFragment extends Fragment {

    /**
     * True between a reported enter and its matching exit. It stops repeated callbacks from
     * reporting twice.
     */
    public boolean pageEntered = false;
    public boolean hiddenByParent = false;
    public boolean firstShow = true;
    /**
     * Set at construction and reset by each reportEnter, so dTime measures the current visit.
     */
    public long enterTime = System.currentTimeMillis();
    public boolean resumed = false;
    public boolean viewDestroyed = false;

    public boolean isPageVisible() {
        //这三个状态都满足且父页面可见，才是页面上用户可见状态
        Fragment parent = getParentFragment();
        // The check walks up the chain: each ancestor BaseEventFragment applies the same test to
        // its own parent.
        if (parent instanceof BaseEventFragment && !((BaseEventFragment) parent).isPageVisible()) {
            return false;
        }
        return resumed && getUserVisibleHint() && !hiddenByParent;
    }

    /**
     * dTime truncates each time to whole seconds before subtracting. For example, entering at
     * 10999 ms and exiting at 12001 ms reports 12 − 10 = 2, although about 1 s passed.
     */
    public void reportExit() {
        //退出页面
        new AnalyticsEvent(TrackEvent.PAGE)
                .put("pageName", getClass().getSimpleName())
                .put("action", "exit")
                .put("dTime", "" + (System.currentTimeMillis() / 1000 - enterTime / 1000))
                .report();
    }

    /**
     * Subclasses overriding this can use firstShow and viewDestroyed to tell a first appearance
     * from a return after the view was rebuilt.
     */
    public void reportEnter(boolean firstShow, boolean viewDestroyed) {
        enterTime = System.currentTimeMillis();
        new AnalyticsEvent(TrackEvent.PAGE)
                .put("pageName", getClass().getSimpleName())
                .put("action", "into")
                .report();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the tracking flags for a new instance state. enterTime is left as it is until the
        // next enter.
        super.onCreate(savedInstanceState);
        pageEntered = false;
        hiddenByParent = false;
        firstShow = true;
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHidden(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility(true);
    }

    public void dispatchHidden(boolean hidden) {
        // Being hidden marks this fragment and, through the loop below, every nested
        // BaseEventFragment, so none of them can count as visible.
        hiddenByParent = hidden;
        updateVisibility(!hidden);

        // Recursion into children is skipped until the fragment is added, because the child
        // manager is only used once the fragment is attached.
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            if (children != null) {
                for (Fragment child : children) {
                    if (child instanceof BaseEventFragment) {
                        ((BaseEventFragment) child).dispatchHidden(hidden);
                    }
                }
            }
        }
    }

    public final void dispatchVisible(boolean visible) {
        updateVisibility(visible);

        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            if (children != null) {
                for (Fragment child : children) {
                    if (child instanceof BaseEventFragment) {
                        ((BaseEventFragment) child).dispatchVisible(visible);
                    }
                }
            }
        }
    }

    /**
     * The argument only selects which transition to test. The decision comes from isPageVisible,
     * so a pause while hidden reports no second exit. For example, after onResume with pageEntered
     * false, the enter is reported only if the hint and the parent also say visible.
     */
    public final void updateVisibility(boolean visible) {
        if (pageEntered) {
            if (visible) {
                return;
            }
            if (!isPageVisible()) {
                reportExit();
                pageEntered = false;
            }
        } else {
            if (!visible) {
                return;
            }
            if (isPageVisible()) {
                reportEnter(firstShow, viewDestroyed);
                pageEntered = true;
                firstShow = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is added, so the dispatch then
        // updates only this fragment.
        dispatchVisible(isVisibleToUser);
    }
}
