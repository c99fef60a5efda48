/*
 * Lists recorded files with thumbnails, reading bitmaps from the inherited cache under the key
 * deviceId + channel + file start time. Scroll callbacks record the visible window and start a
 * background thread. For each visible row, that thread either decodes a thumbnail already saved in
 * the temp directory or asks the device through FunSDK for a compressed 160x100 picture. Local
 * results reach the row through handler message 0, and downloads arrive through OnFunSDKResult.
 * Both find the row's ImageView by its position tag, which getView sets on checkedIcon. The
 * constructor calls init, which registers the SDK callback and this adapter as the list's scroll
 * listener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.widget.MyListView;

import bytes.ByteUtils;
import common.DeviceUtils;
import app.util.FileNameBuilder;
import app.util.FileUtils2;

import java.util.List;

public class FileThumbnailAdapter extends BitmapCacheAdapter implements AbsListView.OnScrollListener, IFunSDKResult
{
	public LayoutInflater infater;
	public MyListView lv;
	public List<H264_DVR_FILE_DATA> fileList;
	public OPCompressPicBean compressBean;
	public boolean selectMode = false;
	/**
	 * deviceId and channel prefix every cache key and temp file name, so changing either makes
	 * earlier cached thumbnails unreachable.
	 */
	public String deviceId;// 最近选中的通道或设备
	public int channel;// 最近选中的通道或设备
	public int funSdkHandle;// FunSDK回调的handle
	public Activity activity;

	public FileThumbnailAdapter(Activity act, MyListView listView, List<H264_DVR_FILE_DATA> list) {
		activity = act;
		lv = listView;
		infater = LayoutInflater.from(act);
		fileList = list;
		init();
	}

	public class ThumbHolder {
		public RelativeLayout rowLayout;
		public ImageView checkedIcon;
		public TextView idView;
		public TextView timeView;
		public TextView statusView;
		public ImageView coverIcon;

	}

	// FunSDK下载图片的回调处理
	@Override
	public int OnFunSDKResult(Message msg, MsgContent arg1)
	{
		// On success, arg1.seq is the row position passed as the last argument of DevSearchPicture
		// and arg1.str is the saved file path.
		if (msg.arg1>=0 && msg.what == 5133)
		{ // 下载文件完成
			System.out.println("download ok:" + arg1.str + " seq:" + arg1.seq);
			Bitmap bm = BitmapFactory.decodeFile(arg1.str);
			// Matches the Integer position tag set on checkedIcon in getView; this is null when
			// the row is off screen, but the bitmap is still cached for later binds.
			ImageView iv = (ImageView) lv.findViewWithTag(arg1.seq);
			if (bm != null && !bm.isRecycled())
			{
				if (iv != null) iv.setImageBitmap(bm);
				H264_DVR_FILE_DATA item = fileList.get(arg1.seq);
				if (item != null) putBitmap(deviceId + channel + item.getLongStartTime(), bm);
			}
		} else
		{
			System.out.println("download error:" + msg.arg1);
		}
		return 0;
	}

	@Override
	public int getCount()
	{
		return fileList.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return fileList.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	/**
	 * Set in init from the display width; it stays 0 without an activity, and then row sizes are
	 * left as inflated.
	 */
	public int screenWidth;
	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {

		final H264_DVR_FILE_DATA item = fileList.get(pos);
		ThumbHolder holder = null;
		if (view == null) { // 重新生成view
			view = infater.inflate(R.layout.item_device_media, arg2, false);
			holder = new ThumbHolder();
			holder.rowLayout = (RelativeLayout)view.findViewById(R.id.rl_push_result_layout);
			holder.checkedIcon = (ImageView) view.findViewById(R.id.iv_push_result_checked);
			holder.idView = (TextView)view.findViewById( R.id.tv_push_result_id );
			holder.timeView = (TextView)view.findViewById(R.id.tv_push_result_time);
			holder.statusView = (TextView) view.findViewById(R.id.tv_push_result_status);
			holder.coverIcon = (ImageView) view.findViewById(R.id.fish_eye_cover);
			view.setTag(holder);
		} else { // 复用view
			holder = (ThumbHolder) view.getTag();

		}
		if(item !=null){
			holder.rowLayout.setVisibility(View.VISIBLE);
			String timeShow = "";
			if(DeviceUtils.isStringNotEmpty(item.getStartTimeOfDay())){
				timeShow=item.getStartTimeOfDay();

			}
			// The position tag is how the download callback and the handler locate this row's
			// image view.
			holder.checkedIcon.setTag(pos);
			holder.timeView.setText(timeShow);

			String filename = ByteUtils.bytesToString(item.st_2_fileName);
			holder.idView.setText(filename);
			// On a cache miss the row shows the background colour until a load fills the cache.
			Bitmap b = getBitmap(deviceId + channel + item.getLongStartTime());
			if (b != null && !b.isRecycled()){
				holder.checkedIcon.setImageBitmap(b);
			}
			else{
				holder.checkedIcon.setImageResource(R.color.thumbnail_bg_color);
			}
		}else{
			holder.rowLayout.setVisibility(View.INVISIBLE);
		}

		if(isSelectMode())
		{
			holder.coverIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.coverIcon.setVisibility(View.GONE);
		}

		// The row layout must have at least two children; each is sized to a quarter of the screen
		// width at an 8:5 ratio, so 1080 px gives 270 by 168 (integer division).
		ViewGroup.LayoutParams layoutParams = holder.rowLayout.getChildAt(0).getLayoutParams();
		if(layoutParams != null){
			if(screenWidth>0) {
				layoutParams.width = screenWidth / 4;
				layoutParams.height = layoutParams.width * 5/8;
			}
		}
		layoutParams = holder.rowLayout.getChildAt(1).getLayoutParams();
		if(layoutParams != null){
			if(screenWidth>0) {
				layoutParams.width = screenWidth / 4;
				layoutParams.height = layoutParams.width * 5/8;
			}
		}

		return view;
	}

	public final void init()
	{
		// The returned handle is passed to DevSearchPicture so download results come back to
		// OnFunSDKResult.
		funSdkHandle = FunSDK.RegUser(this);
		deviceId = DataCenter.getInstance().getCurrentDeviceId();
		lv.setOnScrollListener(this);
		compressBean = new OPCompressPicBean();
		compressBean.Width = 160;
		compressBean.Height = 100;
		if (activity != null) {   //获取屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
	}

	public void setSelectMode(boolean selectMode)
	{
		this.selectMode = selectMode;
	}

	public boolean isSelectMode()
	{
		return selectMode;
	}

	public int firstVisible;
	public int visibleCount;
	public boolean needsRefresh = true;

	/**
	 * Runs on a background thread. Two temp names are built, differing only in the boolean passed
	 * to FileNameBuilder. The first is preferred whenever it has data, and the second is used only
	 * when it alone has data. For example, lengths 0 and 120 keep the second path, while 50 and
	 * 120 switch to the first.
	 */
	public final void loadThumbnail(int postion, boolean load) {
		if(!DeviceUtils.isContextValid(activity)){
			return;
		}
		if(postion >=0 && postion<fileList.size()){
			H264_DVR_FILE_DATA item = fileList.get(postion);
			String tmppath = MyApplication.tempPath + java.io.File.separator+deviceId+channel+ FileNameBuilder.buildRecordFileName(item,1,true);
			String tmppath2 = MyApplication.tempPath + java.io.File.separator+deviceId+channel+ FileNameBuilder.buildRecordFileName(item,1,false);
			long fileLength = FileUtils2.getFileLength(tmppath);
			long fileLength2 = FileUtils2.getFileLength(tmppath2);

			if (fileLength>0 || fileLength2 <= 0){
				tmppath2 = tmppath;
			}
			// A file that exists but does not decode is deleted, so a later pass can download it
			// again.
			if (fileLength>0 || fileLength2 > 0) {
				Bitmap b = getBitmap(deviceId + channel + item.getLongStartTime());
				if (b == null) {
					b = loadThumbnail(activity, tmppath2);
				}
				if (b != null){
					putBitmap(deviceId + channel + item.getLongStartTime(), b);
					Message msg = Message.obtain();
					msg.what = 0; // 需要从本地加载
					msg.arg1 = postion;
					handler.sendMessage(msg);
				} else {
					FileUtils2.deleteFile(tmppath2);
				}
			}else if(load){
				// compressBean is shared by all loader threads; the lock keeps one thread's
				// PicName from being overwritten before its request bytes are built.
				synchronized (compressBean) {
				compressBean.PicName  = ByteUtils.bytesToString(item.st_2_fileName);
				// The download always targets the first temp path, and the position is passed as
				// the sequence value that the callback receives as seq.
				FunSDK.DevSearchPicture(funSdkHandle, deviceId, 1448, 50000, 6000, HandleConfigData.getSendData("OPCompressPic", "0x01", compressBean).getBytes(), visibleCount, -1, tmppath, postion);
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so image updates posted
	 * from loader threads run there. Message 0 reads the bitmap back from the cache; message 1
	 * resets the row to the placeholder colour.
	 */
	public Handler handler = new Handler() {// 显示缩略图
		@Override
		public void handleMessage(Message msg) {
			ImageView iv = (ImageView) lv.findViewWithTag(msg.arg1);
			Bitmap b = null;
			switch (msg.what) {
				case 0: // 需要从本地加载
					H264_DVR_FILE_DATA item = fileList.get(msg.arg1);
					if (item != null) {
						b = getBitmap(deviceId + channel + item.getLongStartTime());
						if (iv != null && b != null && !b.isRecycled()) {
							iv.setImageBitmap(b);
						}
					}
					break;
				case 1: // 需要设置为下载图片背景
					if (iv != null) {
						iv.setImageResource(R.color.thumbnail_bg_color);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
		// The first load happens once, after the list reports more than two visible rows, or all
		// of its rows when it has fewer; refresh() arms it again.
		if (needsRefresh) {
			// With few rows, e.g. 2 visible of 2 total, the second condition still fires the first
			// load.
			if (visibleCount > 2 || (visibleCount > 0 && visibleCount >= totalItemCount)) {
				loadVisibleThumbnails();
				needsRefresh = false;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle scrolling reloads the visible window only when the first visible row is not 0; the
		// top of the list relies on the first load from onScroll.
		if (firstVisible != 0 && scrollState == SCROLL_STATE_IDLE) {
			loadVisibleThumbnails();
		}
	}

	/**
	 * Positions are shifted by one: a start of 3 and an end of 7 load rows 2 to 6. A start of 0
	 * asks for -1, which the bounds check in loadThumbnail skips, and rows past the end are
	 * skipped the same way.
	 */
	public final void loadThumbnails(int start, int end) {
		for (int i = start; i <= end; i++) {
			loadThumbnail(i - 1, true);
		}
	}

	/**
	 * Re-arms the one-time first load, which the next onScroll with enough visible rows performs.
	 */
	public void refresh() {
		needsRefresh = true;
		notifyDataSetChanged();
	}

	/**
	 * Each call starts a new thread, which reads firstVisible and visibleCount when it runs, not
	 * when it is started.
	 */
	public final void loadVisibleThumbnails()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				loadThumbnails(firstVisible, firstVisible + visibleCount);
			}
		}).start();
	}
	/**
	 * Changes the cache keys and file names used from now on; it does not reload thumbnails
	 * itself.
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}
}
