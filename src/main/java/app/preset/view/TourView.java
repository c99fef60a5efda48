/*
 * Interface for views that show tour state, tour options and a tour loading indicator.
 */
package app.preset.view;

import android.content.Context;

public interface TourView {
    Context getContext();

    void showTourOptions(int id, int presetId);

    //轮巡状态 true:轮巡中 false:非轮巡状态
    void setTourState(boolean tourState);

    void showTourLoading();

    void hideTourLoading();
}
