/*
 * Operations needed from the alarm picture and video screen: its activity, its list, its refresh
 * indicator and its scroll state.
 */
package app.alarm.picture;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 报警图片，报警视频 页面View
 */
public interface AlarmPicView {

    Activity getActivity();

    RecyclerView getRecyclerView();

    void setRefreshing(boolean refreshing);

    void updateScrollState(boolean isTop, int totalItemCount,int viewItemCount);
}
