/*
 * A RecyclerView adapter that shows download tasks from a shared DownloadInfo list as swipeable
 * rows, each with a progress bar and a state button. Every row view is tagged with a string of the
 * form prefix_position. The click handlers split that tag on "_" to recover the row index.
 * updateItemProgress uses the same tags to find the on-screen views of one row and refresh them
 * without a full rebind. Each bind also reconciles a task's state with whether its file name
 * passes FileUtils.isFilePath. A scroll listener records the visible range in two public fields.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import listener.ItemClickListener;
import listener.ItemLongClickListener;
import storage.FileUtils;
import common.DeviceUtils;

import java.util.List;

/**
 * 下载任务
 */
public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.DownloadViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, ButtonCheck.ButtonCheckListener {
    /**
     * Set in init from 80dp. thumbnailHeight is derived from it by dividing by 0.618.
     */
    public int thumbnailWidth;  //缩略图宽度
    public int thumbnailHeight;  //缩略图高度
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    /**
     * A separate cache sized the same way as in BitmapCacheAdapter, in kilobytes and at a third of
     * the heap limit.
     */
    public LruCache<Object, Bitmap> bitmapCache;
    public List<DownloadInfo> downloadList;
    public Activity activity;
    public LayoutInflater inflater;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Both fields are refreshed by the scroll listener from the layout manager.
     */
    public int firstVisiblePosition; // 屏幕中第一个item的位置
    /**
     * Holds the last visible position minus the first, not an absolute index. For example, with
     * rows 3 to 9 on screen, first is 3 and this field is 6.
     */
    public int lastVisiblePosition; // 屏幕中最后一个item的位置
    /**
     * While true, the first onScrolled call made with a non-empty list records the visible range,
     * then clears this flag so later scroll callbacks leave the range to onScrollStateChanged.
     */
    public boolean autoLoad = true; //自动加载
    //滑动监听
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - firstVisiblePosition;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            /**
             * 初始化 监听
             */
            if (autoLoad && getItemCount() > 0) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - firstVisiblePosition;
                autoLoad = false;
            }
        }
    };

    public DownloadFileAdapter(Activity activity, List<DownloadInfo> downloadList
            , RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.downloadList = downloadList;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        inflater = LayoutInflater.from(activity);
        // init reads activity, recyclerView and layoutManager, so it must run after these
        // assignments.
        init();
    }

    /**
     * 初始化缩略图尺寸、缓存和滑动监听
     */
    public final void init() {

        thumbnailWidth = DeviceUtils.dp2px(80.0F, activity);
        // The height is the width divided by the golden ratio. For example, a width of 160px gives
        // (int)(160 / 0.618) = 258px.
        thumbnailHeight = (int) (thumbnailWidth / 0.618f);
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMem / 3;
        bitmapCache = new LruCache<Object, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(Object key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Calling the listener directly with state 0 (idle) seeds the visible range before the
        // user scrolls at all.
        scrollListener.onScrollStateChanged(recyclerView, 0);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
        DownloadViewHolder viewHolder = new DownloadViewHolder(view);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);
        // These casts require the row layout's root to be a SwipeMenuLayout and the list to be a
        // SwipeMenuRecyclerView. Otherwise a ClassCastException is thrown here.
        SwipeMenuLayout smlLayout = (SwipeMenuLayout) viewHolder.itemView;
        // 设置阻尼系数
        smlLayout.setOpenInterpolator(((SwipeMenuRecyclerView) recyclerView).getOpenInterpolator());
        smlLayout.setCloseInterpolator(((SwipeMenuRecyclerView) recyclerView).getCloseInterpolator());
        smlLayout.setSwipeEnable(true);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.downloadButton.setOnButtonClick(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {

        // The text after "_" is the bound position, which onClick, onLongClick and onButtonClick
        // parse back. The thumbnail tag has no underscore, so it cannot be parsed that way.
        holder.itemView.setTag("itemView_" + position);
        holder.thumbnail.setTag("ImageView" + position);
        holder.deleteButton.setTag("btDelete_" + position);
        holder.deleteButton.setText(FunSDK.TS("Delete"));
        holder.progressBar.setTag("pbDownload_" + position);
        holder.downloadButton.setTag("btnDownload_" + position);
        holder.downloadButton.setBottomText(FunSDK.TS("Waiting"));

        DownloadInfo info = downloadList.get(position);
        // When FileUtils.isFilePath accepts the file name, the task is forced to state 3 with 100%
        // progress. A task already in state 3 that fails the check becomes state 6, which
        // updateButtonState shows as a file error.
        if (FileUtils.isFilePath(info.getFileName())) {
            info.setDownloadState(3);
            info.setProgress(100);
        } else if (info.getDownloadState() == 3) {
            info.setDownloadState(6);
        }
        holder.progressBar.setProgress(info.getProgress());
        updateButtonState(holder.downloadButton, info.getDownloadState());

        // The task's payload must be an H264_DVR_FILE_DATA, or the cast throws.
        H264_DVR_FILE_DATA fileData = (H264_DVR_FILE_DATA) info.getObj();
        holder.dateText.setText(fileData.getStartDate());
        String endTime = "";
        // If reading the end time throws, endTime stays empty and the "-end" part is left out. The
        // text then reads "start  size" instead of "start-end  size".
        try {
            endTime = fileData.getEndTimeOfDay();
        } catch (Exception e) {
        }
        holder.timeSizeText.setText(fileData.getStartTimeOfDay()
                + (!TextUtils.isEmpty(endTime) ? "-" + endTime : "")
                + "  " + DeviceUtils.formatSize(fileData.st_1_size));
    }

    @Override
    public int getItemCount() {
        return downloadList == null ? 0 : downloadList.size();
    }


    /**
     * States 1 and 2 set the text and reset the value, and unlisted states leave the button as it
     * is. The last value and background set here stay on a recycled row.
     */
    public final void updateButtonState(ButtonCheck button, int state) {
        // Only state 3 sets the value to 1. States 4, 6 and 7 change the background but keep the
        // previous value.
        switch (state) {
            case -1:
            case 0:
            case 5:
                button.setBottomText(FunSDK.TS("Waiting"));
                button.setBtnValue(0);
                break;
            case 1:
            case 2:
                button.setBottomText(FunSDK.TS("Downloading"));
                button.setBtnValue(0);
                break;
            case 3:
                button.setBottomText(FunSDK.TS("play"));
                button.setBtnValue(1);
                break;
            case 4:
                button.setBottomText(FunSDK.TS("wnd_download"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
            case 6:
                button.setBottomText(FunSDK.TS("File_Error"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
            case 7:
                button.setBottomText(FunSDK.TS("Download_Failure"));
                button.setBackgroundResource(R.drawable.download_nor);
                break;
        }
    }

    /**
     * 更新下载状态
     */
    public void updateItemProgress(int position) {
        // Rows that are off screen have no view carrying the tag, so findViewWithTag returns null
        // and only the model is read.
        if (null == downloadList) {
            return;
        }
        ProgressBar progressBar;
        DownloadInfo entity = downloadList.get(position);

        int downloadState = entity.getDownloadState();

        // Only states -1, 4, 3 and 2 touch the progress bar; other states leave it as it was. In
        // state 3, the entity's progress is set to 100 only when the bar is found.
        switch (downloadState) {
            case -1:
            case 4:
                progressBar = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + position);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                break;
            case 3:
                progressBar = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + position);
                if (progressBar != null) {
                    progressBar.setProgress(100);
                    entity.setProgress(100);
                }
                break;
            case 2:
                progressBar = (ProgressBar) recyclerView.findViewWithTag("pbDownload_" + position);
                if (progressBar != null) {
                    progressBar.setProgress(entity.getProgress());
                }
                break;
        }

        // The button is refreshed for every state, including those that left the progress bar
        // alone.
        ButtonCheck button = (ButtonCheck) recyclerView.findViewWithTag("btnDownload_" + position);
        if (button != null) {
            updateButtonState(button, entity.getDownloadState());
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean state) {
        if (itemClickListener != null) {
            String tag = button.getTag().toString();
            String[] tags = tag.split("_");
            // For example, the tag "btnDownload_5" splits into "btnDownload" and "5", giving
            // position 5.
            int position = Integer.parseInt(tags[1]);

            itemClickListener.onItemClick(button, position);
        }
        // Returning false is the value handed back to ButtonCheck after the listener runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {

            // Row clicks ("itemView_n") and delete clicks ("btDelete_n") both reach the same
            // listener. The listener tells them apart by the view it receives.
            String tag = v.getTag().toString();
            String[] t = tag.split("_");
            String tagValue = t[1];

            if (tagValue != null) {
                int position = Integer.parseInt(tagValue);
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            String tag = v.getTag().toString();
            String[] t = tag.split("_");
            String tagValue = t[1];
            int position = Integer.parseInt(tagValue);
            // The listener's result decides whether the long click is consumed.
            return itemLongClickListener.onItemLongClick(v, position);
        }
        return false;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 列表项
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView dateText;
        public TextView timeSizeText;
        public TextView deleteButton;
        public ButtonCheck downloadButton; //下载状态显示

        /**
         * The view IDs must exist in item_download_by_file_list, or these fields are null.
         */
        public DownloadViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_file_list_image);
            deleteButton = (TextView) itemView.findViewById(R.id.btDelete);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_download_task);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            timeSizeText = (TextView) itemView.findViewById(R.id.tv_time_size);
            downloadButton = (ButtonCheck) itemView.findViewById(R.id.iv_download_ctrl);
        }
    }


}
