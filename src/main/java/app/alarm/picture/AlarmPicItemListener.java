/*
 * Callbacks from each alarm picture or video list item to its owner: edit and select mode changes,
 * page selection, item taps and play taps.
 */
package app.alarm.picture;

import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

/**
 * 报警图片，报警视频 每条item
 */
public interface AlarmPicItemListener {


    // 编辑模式变化
    void onEditModeChanged(boolean isEditMode);

    void onPageSelected(int CheckPic);

    void onItemPlayClick(View v, AlarmPicVideoInfo item, int position);

    void onItemClick(View v, int CheckPic, int position);

    void onSelectModeChanged(boolean isSelectMode);
}
