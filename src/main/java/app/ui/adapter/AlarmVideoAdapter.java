/*
 * Lists alarm picture and video entries as thumbnail rows and marks one of them as selected.
 * Binding asks an AlarmPicLoader for each entry's thumbnail and falls back to a placeholder image
 * when no usable bitmap comes back. The selected row gets a pause icon, and the list
 * smooth-scrolls to it. A tap on a row's root layout stores its position in selectedIndex, reports
 * it to the AlarmPicItemListener and rebinds every row, so both the old and the new selection
 * redraw. selectedIndex starts at 0, so the first entry shows as selected until a tap changes it.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import alarm.push.AlarmPicLoader;
import app.alarm.picture.AlarmPicItemListener;

public class AlarmVideoAdapter extends RecyclerView.Adapter<AlarmVideoAdapter.AlarmVideoViewHolder> implements AlarmPicLoader.PicDownloadCallback {
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Written by row taps and read during binding through getSelectedIndex.
     */
    public int selectedIndex;
    // image list
    public List<AlarmPicVideoInfo> items = new ArrayList<>();

    public AlarmPicLoader thumbLoader;
    public AlarmPicItemListener actionHandler;

    public AlarmVideoAdapter(Context ctx, List<AlarmPicVideoInfo> list, final RecyclerView recyclerView) {
        this.context = ctx;
        this.items = list;
        this.recyclerView = recyclerView;
        // One loader per adapter, with the adapter registered as its download callback.
        thumbLoader = new AlarmPicLoader(ctx);
        thumbLoader.setDownloadCallback(this);
    }


    //AlarmPicLoader.PicDownloadCallback
    @Override
    public void onPicDownloaded(boolean success, String filePath, Bitmap bm, int channel, int recordIndex) {

    }

    public class AlarmVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView playIcon;
        public ImageView plusIcon;
        public ImageView addIcon;
        public TextView timeText;
        public RelativeLayout rootLayout;

        public AlarmVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumb);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            plusIcon = (ImageView) itemView.findViewById(R.id.iv_plus);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout_root);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Guards against NO_POSITION (-1) and against positions beyond a list that has
                    // shrunk since the row was bound.
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    selectedIndex = position;
                    // actionHandler must be set through setActionHandler before rows are tapped,
                    // since it is called without a null check.
                    actionHandler.onItemClick(view, 1, selectedIndex);
                    // A full refresh is needed because the previously selected row also has to
                    // switch back to the play icon.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public AlarmVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_rv, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new AlarmVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmVideoViewHolder holder, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        AlarmPicVideoInfo item = items.get(position);
        if (item == null) {
            return;
        }

        // 加载缩略图
        Bitmap bitmap = thumbLoader.loadThumbnail(item.getAlarmInfo(), 1, position, 96, 54, true);
        holder.timeText.setText(item.getAlarmTime());
        // A null or already recycled bitmap cannot be drawn, so the row shows monitor_bg instead.
        if (null == bitmap || bitmap.isRecycled()) {
            holder.thumbnail.setImageResource(R.drawable.monitor_bg);
        } else {
            holder.thumbnail.setImageBitmap(bitmap);
        }
        // The scroll runs on every bind of the selected row, so the rebinding after a tap brings
        // the newly selected entry into view.
        if (getSelectedIndex() == position) {
            holder.playIcon.setImageResource(R.drawable.horizontal_item_pause);
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
        } else {
            holder.playIcon.setImageResource(R.drawable.hori_item_play);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Forwards the device serial to the thumbnail loader, if one exists.
     */
    public void setDevice(String devSn) {
        if (thumbLoader != null) {
            thumbLoader.setDeviceSn(devSn);
        }
    }

    public void setActionHandler(AlarmPicItemListener listener) {
        this.actionHandler = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
