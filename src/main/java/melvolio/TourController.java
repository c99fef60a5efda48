/*
 * Declares the calls that send tour and preset control for a device serial and channel, fetch a
 * tour, register for tour end and remove callbacks. Results come back through the nested generic
 * TourCallback as success data or an SDK error.
 */
package melvolio;

import android.os.Message;

import com.lib.MsgContent;

public interface TourController {
    void controlTour(String sn, final int channelId, String jsonName, final int presetId, final int tourId, int speed, TourCallback callback);

    void controlTour(String sn, int channelId, String jsonName, int tourId, int speed, TourCallback callback);

    void controlPreset(String sn, int channelId, String jsonName, int presetId, int speed, TourCallback callback);

    void getTour(String sn, int channelId, TourCallback callback);

    void registerTourEnd(TourCallback callback);

    void removeAllCallback();

    /**
     * onError carries the raw SDK Message and MsgContent alongside the error text.
     */
    interface TourCallback<T> {
        void onSuccess(T data);

        void onError(Message msg, MsgContent content, String error);
    }
}
