/*
 * Shows alarm thumbnails in a selectable list and fills them in as the loader delivers bitmaps.
 * The constructor creates an AlarmPicLoader for the device and registers this adapter as its
 * download callback. bindThumb tags each ImageView with "pic_thumb:" plus the row position and
 * shows whatever thumbnail the loader returns, or a placeholder. When the loader later reports a
 * quality-2 image, onThumbLoaded finds the view by that tag and swaps the bitmap in. pause and
 * resume forward to the loader, and refresh rebinds every row.
 */
package alarm;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.ArrayList;

import records.AlarmRecord;
import selectable.SelectableAdapter;
import app.alarm.picture.AlarmPicView;
import alarm.push.AlarmPicLoader;

public class AlarmThumbAdapter extends SelectableAdapter implements AlarmPicLoader.PicDownloadCallback {
    /**
     * Created once in the constructor and shared by bindThumb, which requests thumbnails, and by
     * onThumbLoaded, which receives them.
     */
    public AlarmPicLoader thumbLoader;

    public AlarmPicView host;
    public RecyclerView recyclerView;

    /**
     * The host must already expose its activity and RecyclerView, because both are read here; the
     * item list starts empty.
     */
    public AlarmThumbAdapter(String devId, int selectMode, AlarmPicView host) {
        super(host.getActivity(), new ArrayList<>(), selectMode);

        this.host = host;
        this.recyclerView = host.getRecyclerView();

        thumbLoader = new AlarmPicLoader(host.getActivity(), devId);
        thumbLoader.setDownloadCallback(this);
    }

    @Override
    public void onThumbLoaded(boolean ok, String imgId, Bitmap bitmap, int picquality, int alarmTime) {
        if (ok) {

            final ImageView imageView;
            switch (picquality) {
                case 2:
                    imageView = recyclerView.findViewWithTag("pic_thumb:" + alarmTime);
                    if (imageView != null) {
                        // A recycled bitmap cannot be drawn, so it is skipped and the view keeps
                        // its current image.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    break;
                // Results of quality 0 and 1 are ignored, because this adapter only requests
                // quality 2.
                case 0:
                case 1:
                default:
                    break;
            }
        }
    }

    @Override
    public void bindThumb(ImageView imageView, int position) {
        if (imageView == null) {
            return;
        }

        if (position < 0) {
            return;
        }

        if (items == null || position >= items.size()) {
            return;
        }

        final AlarmRecord alarmRecord = items.get(position);
        if (alarmRecord == null) {
            return;
        }

        AlarmInfo alarmInfo = (AlarmInfo) alarmRecord.getData();
        if (alarmInfo == null) {
            return;
        }

        // The tag is set before the request so that a later callback can find this view.
        imageView.setTag("pic_thumb:" + position);
        // When no usable bitmap comes back, the placeholder stays until onThumbLoaded replaces it.
        Bitmap thumb = thumbLoader.getThumbnail(alarmInfo, 2, position, 100, 62);
        if (thumb == null || thumb.isRecycled()) {
            imageView.setImageResource(R.drawable.pic_bg);
        } else {
            imageView.setImageBitmap(thumb);
        }

    }

    public void pause() {
        thumbLoader.pauseDownload();
    }

    public void resume() {
        thumbLoader.resumeDownload(true);
    }

    public void refresh(){
        // Rebinds every row, so bindThumb runs again for each visible thumbnail.
        notifyDataSetChanged();
    }

}
