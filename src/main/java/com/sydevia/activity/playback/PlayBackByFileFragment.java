/*
 * Shows recorded video files for one device channel as a horizontal gallery, and flips to a single
 * thumbnail view when playback reports a seek time. File lists from setFileList or a search land
 * in model.mList, which the adapter shares, are sorted by begin time, and may start playback
 * through the PlayerController; each outcome is posted as an SdCardCloudEvent. Playback-driven
 * selection changes are dropped while the user touches the gallery and for two seconds after,
 * using the touching flag under lock and handler message 1. Thumbnail downloads and deletions run
 * through FunSDK and MpsClient with this fragment as the result receiver, so both continue in
 * OnFunSDKResult.
 */
package com.sydevia.activity.playback;

import app.ui.adapter.RecordThumbAdapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ImageTextView;
import com.ui.controls.SquareProgressBar;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.FixedGallery;

import common.DeviceUtils;
import common.TimeFormatter;

import player.PlayerController;
import listener.PlayerListener;

import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.playback.FindFileLoader;

/**
 * 按文件回放样式
 */
public class PlayBackByFileFragment extends BaseFragment implements
        AdapterView.OnItemSelectedListener, RecordThumbAdapter.OnThumbClickListener, FindFileLoader.FindListener,
        AdapterView.OnItemLongClickListener, IFunSDKResult {

	/**
	 * Used only as a monitor: it guards the touching flag and the three seek methods that read it.
	 */
	public byte[] lock = new byte[1];
	public PlayBackByFileModel model;
	public FixedGallery fileGallery;
	public ImageTextView thumbView;
	public RecordThumbAdapter adapter;
	public AnimatorSet rightOutAnim;
	public AnimatorSet rightInAnim;
	public AnimatorSet leftOutAnim;
	public AnimatorSet leftInAnim;

	public PlayerController playController;
	public boolean touching;
	/**
	 * Starts true; showNoRecord clears it and a non-empty result sets it again. animateToThumb and
	 * showSeekTime do nothing while it is false, so the no-record thumbnail stays in place.
	 */
	public boolean hasRecords = true;
	/**
	 * True from the start of the gallery-to-thumbnail flip until its end listener runs, so
	 * repeated showSeekTime calls do not restart the flip.
	 */
	public boolean switchingToThumb;
	/**
	 * Receiver id from FunSDK.GetId; thumbnail downloads and delete requests pass it, so their
	 * results come back to OnFunSDKResult.
	 */
	public int sdkHandle;
	/**
	 * Non-zero while a thumbnail download is outstanding; cleared when result 5535 arrives or when
	 * onDestroy cancels the request.
	 */
	public int thumbRequestId;
	/**
	 * Latest seek time requested while a download was running; 0 means nothing is waiting.
	 */
	public int pendingThumbTime;

	/**
	 * Screen size in dp, filled in initData; the width decides whether the strips are shrunk.
	 */
	public float screenWidth2;
	public float screenHeight2;
	public PlayerListener dataListener;
	/**
	 * Semicolon-joined batches of file names still to delete; each delete success sends the first
	 * batch and removes it.
	 */
	public ArrayList<String> pendingDeleteFiles;

    public View rootView;
    public RelativeLayout topBg;
    public ImageView topArrow;
    public boolean showTopBar;
    public boolean topExpanded;
    public TopBarListener topBarListener;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group, Bundle saveInstanceState) {
		// The view is not attached here; the helpers below run in this order because initData and
		// initAnimations use the views that initViews looks up.
		rootView = inflater.inflate(R.layout.fragment_record_by_file, group,
				false);
		initViews();
		initData();
		initAnimations();
		return rootView;
	}

	public void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

	public final void initViews() {
		fileGallery = (FixedGallery) rootView
				.findViewById(R.id.record_file_fg);
		// Touches on the gallery reach onTouch, which holds off playback-driven seeking while the
		// finger is down.
		fileGallery.setOnTouchListener(this);
		thumbView = (ImageTextView) rootView
				.findViewById(R.id.thumb_by_time_it);

        topBg = (RelativeLayout) rootView.findViewById(R.id.ll_top_bg);
        topArrow = (ImageView) rootView.findViewById(R.id.iv_top);
        // showTopBar may have been set by setTopBarVisible before the views existed; when it is
        // false the layout's own visibility is kept.
        if (showTopBar) {
            topBg.setVisibility(View.VISIBLE);
        }
	}

    public void setTopBarListener(TopBarListener listener) {
        this.topBarListener = listener;
    }

    /**
     * The flag set here is read in initViews when the views are built. Views that already exist
     * follow the flag.
     */
    public void setTopBarVisible(boolean visible) {

        showTopBar = visible;
        if (topBg != null) {
            topBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * The model flag and the adapter's auto scroll are always set together from the same value.
	 */
	public final void applyThumbSupport(boolean hasThumb) {
		model.setSupportThumb(hasThumb);
		adapter.setAutoScroll(hasThumb);
	}

	/** 选择模式切换 */
    public void applySelectionMode(int mode) {
        // Mode 0 is normal browsing with unselected items at half alpha; any other value is
        // treated as multi-select at full alpha, the same mapping toggleUnselectedAlpha uses.
        if (mode == 0) {
            fileGallery.setUnselectedAlpha(0.5f);
            adapter.setSelectMode(0);
        } else {
            fileGallery.setUnselectedAlpha(1f);
            adapter.setSelectMode(1);
        }
    }

	/** 是否为直播模式 */
	public final boolean isLiveMode() {
		// False until a controller is set.
		return null != playController && playController.isLive();
	}

	public final void initAnimations() {
		rightOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
				R.animator.right_out_animation);
		rightInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
				R.animator.right_in_animation);
		leftOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
				R.animator.left_out_animation);
		leftInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
				R.animator.left_in_animation);

		float density = getResources().getDisplayMetrics().density;
		// A large camera distance keeps the 3D flip from being distorted by perspective; at
		// density 2 the value is 32000.
		float scale = 16000 * density;

		thumbView.setCameraDistance(scale);
		fileGallery.setCameraDistance(scale);
		rightOutAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The gallery has flipped out, so the thumbnail is shown and flipped in, and
				// showSeekTime may start a new flip again.
				fileGallery.setVisibility(View.INVISIBLE);
				thumbView.setVisibility(View.VISIBLE);
				rightInAnim.start();
				switchingToThumb = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		// The reverse flip: once the thumbnail has turned away, the gallery is shown and flipped
		// in; animateToThumb sets the targets.
		leftOutAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				fileGallery.setVisibility(View.VISIBLE);
				thumbView.setVisibility(View.INVISIBLE);
				leftInAnim.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

    public View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored whenever DeviceUtils.isFastClick reports true.
            if (DeviceUtils.isFastClick())
                return;
            if (topBarListener != null) {

                // The state only changes when a listener exists, so the arrow image and the
                // listener stay in step.
                topExpanded = !topExpanded;
                if (topExpanded)
                    topArrow.setImageResource(R.drawable.ic_top_show_more_down);
                else
                    topArrow.setImageResource(R.drawable.ic_top_show_more);
                topBarListener.onTopToggled(topExpanded);
            }
        }
    };

	public final void initData() {
		// Registers this fragment for FunSDK results; the old handle value, 0 at first, is passed
		// in.
		sdkHandle = FunSDK.GetId(sdkHandle, this);
		model = new PlayBackByFileModel(getActivity(), this);

		// The adapter works on the model's own list, so clearing or refilling model.mList followed
		// by notifyDataSetChanged updates the gallery.
		adapter = new RecordThumbAdapter(getActivity(), model.mList,
				fileGallery);
		adapter.computeVisibleSpan(screenWidth);
		adapter.setOnThumbClickListener(this);
		adapter.setOnItemSelectedListener2(this);
		fileGallery.setOnItemLongClickListener(this);
		fileGallery.setAdapter(adapter);
		fileGallery.setUnselectedAlpha(0.5f);
		// Selection callbacks are held back until a fling settles, so a fast scroll does not
		// select each file it passes.
		fileGallery.setCallbackDuringFling(false);

		applyThumbSupport(true);

		screenWidth2 = DeviceUtils.pxToDp(activity,
				DeviceUtils.getScreenWidth(activity));
		screenHeight2 = DeviceUtils.pxToDp(activity,
				DeviceUtils.getScreenHeight(activity));
		Log.d("VideoRecordFilePart", "initData: " + screenWidth2);
		Log.d("VideoRecordFilePart", "initData: " + screenHeight2);
		// On screens narrower than 680 dp, for example 1080 px at density 3 which is 360 dp, both
		// strips are set to 60 dp so the flip swaps views of equal height.
		if (screenWidth2 < 680) {
			RelativeLayout.LayoutParams linLp = (RelativeLayout.LayoutParams) fileGallery
					.getLayoutParams();
			linLp.height = DeviceUtils.dpToPx(activity, 60.0f);
			fileGallery.setLayoutParams(linLp);
			RelativeLayout.LayoutParams linLp2 = (RelativeLayout.LayoutParams) thumbView
					.getLayoutParams();
			linLp2.height = DeviceUtils.dpToPx(activity, 60.0f);
			thumbView.setLayoutParams(linLp2);
		}
		topBg.setOnClickListener(topClickListener);
        topArrow.setOnClickListener(topClickListener);
	}

	public void animateToThumb() {
		// Without records nothing runs. Otherwise the thumbnail starts visible and flips out, and
		// the end listener of leftOutAnim brings the gallery back.
		if (hasRecords) {
			thumbView.setVisibility(View.VISIBLE);
			fileGallery.setVisibility(View.INVISIBLE);

			leftOutAnim.setTarget(thumbView);
			leftInAnim.setTarget(fileGallery);

			leftOutAnim.start();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onRecordResult(Message msg, MsgContent ex) {
		// When isGone reports true, only a "no data" event is posted and the views are left
		// untouched.
		if (isGone()) {
			EventBus.getDefault().post(new SdCardCloudEvent(false));
			return;
		}
		// An empty list or result code -400010 counts as no record; a null list falls to the
		// success branch unless the code matches.
		if ((model.mList != null && model.mList.size() == 0)
				|| msg.arg1 == -400010) {
			showNoRecord();
		} else {
			hasRecords = true;
			thumbView.setVisibility(View.INVISIBLE);
			fileGallery.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new SdCardCloudEvent(true));
		}
	}

	public void showNoRecord() {
		Log.d("zyy------", "无录像显示");
		hasRecords = false;
		thumbView.setVisibility(View.VISIBLE);
		fileGallery.setVisibility(View.INVISIBLE);

		EventBus.getDefault().post(new SdCardCloudEvent(false));
		thumbView.setText(FunSDK.TS("NO_Record"));
		thumbView.setImageResource(R.color.thumbnail_bg_color);
		thumbView.invalidate();
		adapter.notifyDataSetChanged();
	}

	public void clearFileList() {
		// Downloads are stopped before the shared list and the model's current file are cleared,
		// then the gallery is redrawn.
		adapter.stopDownload();
		model.mList.clear();
		model.clearCurData();
		adapter.notifyDataSetChanged();
	}

	public void seekToFile(String[] localTime) {
		synchronized (lock) {
			// While the user touches the gallery, or within two seconds after, playback must not
			// move the selection.
			if (touching)
				return;

			int position = model.seekFilePosition(localTime);
			fileGallery.setSelection(position);
			adapter.selectItem(position, true, isLiveMode());
			// localTime needs at least three entries with the third at least two characters long;
			// the model gets it even when it is null.
			if (localTime != null) {
				adapter.setItemTitle(position,
						TimeFormatter.formatTime(localTime[0], localTime[1], localTime[2].substring(0, 2)));
			}
		}
	}

	/** 定位到指定时间所在的文件 */
	public void seekToPosition(int position) {
		synchronized (lock) {
			if (touching)
				return;

			int intPosition = model.seekFilePosition(position);

			// Only positions within the gallery count are used; the selection itself is applied in
			// handleMessage case 0.
			if (intPosition < fileGallery.getCount()) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = intPosition;
				handler.sendMessage(msg);
			}
		}
	}

	public void searchFiles(String devSN, int channel, Date startDate,
			int streamType) {
		// The fourth argument is always 0 here and in searchFilesByTypes.
		model.searchFile(devSN, channel, startDate, 0, streamType);
	}

	public void searchFilesByTypes(String devSN, int channel, Date startDate,
			int streamType, int... fileTypes) {
		model.searchFile(devSN, channel, startDate, 0, streamType, fileTypes);
	}

	public final void seekToLastFile() {
		synchronized (lock) {
			if (touching || null == playController)
				return;

			// An empty gallery gives -1 and nothing is selected; because the list is sorted
			// ascending, this picks the latest file.
			int lastPosition = fileGallery.getCount() - 1;
			if (lastPosition >= 0) {
				fileGallery.setSelection(lastPosition);
				adapter.selectItem(lastPosition, true, isLiveMode());
				// The controller is only moved to the file's start when the model does not support
				// live; the long start time is cast to int.
				if (!model.mIsSupportLive) {
					playController.seekTo(
							getClass(),
							(int) model.mList.get(lastPosition)
									.getLongStartTime());
				}
			}
		}
	}

	public void setChannel(int channelId) {
		if (model != null) {
			model.mChnId = channelId;
		}
	}

	public void clearSelection() {
		adapter.checkSelected();
	}

	public void setSelectMode(boolean isShowSelected) {
		adapter.checkAll(isShowSelected);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending selection and touch-reset messages so none run after destruction.
		handler.removeCallbacksAndMessages(null);
		// An outstanding thumbnail download is cancelled and its id cleared.
		if (0 != thumbRequestId) {
			FunSDK.CancelDownloadRecordImage(model.mDevId, thumbRequestId);
			thumbRequestId = 0;
		}
		if (null != adapter) {
			adapter.release();
		}
	}

	/**
	 * Message 0 selects the file at arg1 in the gallery and adapter; message 1 ends the touch
	 * hold-off started in onTouch.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				fileGallery.setSelection(msg.arg1);
				adapter.selectItem(msg.arg1, true, isLiveMode());
				break;
			case 1:
				synchronized (lock) {
					touching = false;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch removes any pending reset, so a touch inside the two-second window keeps
			// seeking blocked.
			handler.removeMessages(1);
			synchronized (lock) {
				touching = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(1);
			Message msg = Message.obtain();
			msg.what = 1;
			// Seeking resumes 2000 ms after the finger lifts; lifting at t unblocks at t plus 2 s
			// unless another touch comes first.
			handler.sendMessageDelayed(msg, 2000);
			break;
		default:
			break;
		}
		// Returning false lets the gallery still scroll and select normally.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// True when the adapter is still in mode 0, so the host shows its selection menu just
		// before toggleUnselectedAlpha enters mode 1; hosts of other types only get the toggle.
		boolean showCheckBox = adapter.getSelectMode() == 0;
		if ( activity instanceof  PlayBackActivity ) {
			((PlayBackActivity)getActivity()).showBottomMenu(showCheckBox);
		} else if ( activity instanceof  CloudPlayBackActivity ) {
			((CloudPlayBackActivity)getActivity()).setBottomMenuVisible(showCheckBox);
		} else if ( activity instanceof PlayBackPortraitActivity) {
			((PlayBackPortraitActivity)getActivity()).setBottomMenuVisible(showCheckBox);
		} else if ( activity instanceof CloudPlayBackPortraitActivity) {
			((CloudPlayBackPortraitActivity)getActivity()).setBottomMenuVisible(showCheckBox);
		}
		toggleUnselectedAlpha();
		// The long click is reported as not consumed.
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** 选择模式 */
	public void toggleUnselectedAlpha() {
		// Flips between mode 0 with dimmed unselected items and mode 1 with full alpha.
		if (adapter.getSelectMode() == 0) {
			fileGallery.setUnselectedAlpha(1f);
			adapter.setSelectMode(1);
		} else {
			fileGallery.setUnselectedAlpha(0.5f);
			adapter.setSelectMode(0);
		}

	}

	public void setFileList(List<H264_DVR_FILE_DATA> list, boolean autoPlay) {
		if (list != null && !list.isEmpty()) {
			// Sorts ascending by begin time, so the last item is the newest file and the first is
			// the earliest.
			Collections.sort(list, new Comparator<H264_DVR_FILE_DATA>() {
				@Override
				public int compare(H264_DVR_FILE_DATA h264DvrFileData, H264_DVR_FILE_DATA t1) {
					return h264DvrFileData.st_3_beginTime.getTime().compareTo(t1.st_3_beginTime.getTime());
				}
			});
		}
		// The shared list is replaced under its own monitor, and onFindFileResult gets the
		// caller's list, so a null or empty list leads to showNoRecord.
		synchronized (model.mList) {
			model.mList.clear();
			if (list != null) {
				model.mList.addAll(list);
			}
			onFindFileResult(list, autoPlay);
		}
	}

	public void setDevice(String devId, int deviceType) {
		model.mDevId = devId;
		// Type 0 sets the per-device thumbnail queue and type 1 the cloud one, both to 20; other
		// values only change the adapter's download type.
		if (deviceType == 0) {
			FunSDK.SetDownRBImageQueueSize(devId, 20);
		} else if (deviceType == 1) {
			CloudDirectory.SetDownloadThumbnailMaxQueue(20);
		}
		adapter.setDownloadType(deviceType);
		// The default picture is downloadPath/devId_loginState.jpg, scaled to about 160 by 90 dp;
		// nothing changes if it cannot be decoded.
		Bitmap defImage = DeviceUtils.decodeScaledBitmap(
				(MyApplication.downloadPath) + File.separator
						+ model.mDevId + "_"
						+ DataCenter.getInstance().getLoginState() + ".jpg",
				DeviceUtils.dpToPx(MyApplication.getInstance(), 160.0f),
				DeviceUtils.dpToPx(MyApplication.getInstance(), 90.0f));
		if (null != defImage && !defImage.isRecycled()) {
			thumbView.setImageBitmap(defImage);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		switch (msg.what) {
		// ex.str is the saved image path. The result is applied only while a request is
		// outstanding; the id is cleared first so that a waiting time can start a new download at
		// once.
		case 5535: {
			if (null != thumbView && 0 != thumbRequestId) {
				Bitmap defImage = DeviceUtils.decodeScaledBitmap(ex.str,
						DeviceUtils.dpToPx(MyApplication.getInstance(), 160.0f),
						DeviceUtils.dpToPx(MyApplication.getInstance(), 90.0f));
				if (null != defImage && !defImage.isRecycled()) {
					thumbView.setImageBitmap(defImage);
				}
				thumbRequestId = 0;
				if (0 != pendingThumbTime) {
					downloadThumbnail(pendingThumbTime);
					pendingThumbTime = 0;
				}
			}
			break;
		}
		// A negative arg1 drops the remaining batches and shows a failure toast. Otherwise the
		// next batch is sent, and once none are left the success toast and list refresh follow.
		case 6012: {
			AppContext.hideLoading();
			if (msg.arg1 < 0) {
				if (null != pendingDeleteFiles) {
					pendingDeleteFiles.clear();
				}
				Toast.makeText(getContext(), FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
			} else {
				if (null != pendingDeleteFiles && !pendingDeleteFiles.isEmpty()){
					MpsClient.DeleteMediaFile(sdkHandle, model.mDevId, "VIDEO", pendingDeleteFiles.get(0).toString(), -1);
					pendingDeleteFiles.remove(0);
				} else {
					Toast.makeText(getContext(), FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
					if (null != dataListener) {
						dataListener.refreshList(true);
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return 0;
	}

	public void deleteSelectedFiles() {
		// The batch list is created on first use and kept between calls.
		if (pendingDeleteFiles == null) {
			pendingDeleteFiles = new ArrayList<>();
		}
		List<Integer> checkList = adapter.getCheckedPositions();

		StringBuffer files = new StringBuffer();
		for (int i = 0; i < checkList.size(); i++) {
			int index = checkList.get(i);
			H264_DVR_FILE_DATA data = model.mList.get(index);
			if (null == data)
				continue;
			// A new batch starts every 50 names: for 120 checked files, names 0 to 49 and 50 to 99
			// are queued and 100 to 119 are sent at once, with the queued batches sent one by one
			// as each success arrives.
			if (i > 0 && i % 50 == 0) {
				pendingDeleteFiles.add(files.toString());
				files = new StringBuffer();
			}
			files.append(data.getFileName()).append(";");
		}
		// With nothing checked no request or loading indicator is started, but the menu is still
		// hidden and the mode toggled.
		if (files.length() > 0 ) {
			MpsClient.DeleteMediaFile(sdkHandle, model.mDevId, "VIDEO", files.toString(), -1);
			AppContext.showLoading();
		}

		if ( getActivity() instanceof  PlayBackActivity ) {
			((PlayBackActivity)getActivity()).showBottomMenu(false);
		} else if ( getActivity() instanceof  CloudPlayBackActivity ) {
			((CloudPlayBackActivity)getActivity()).setBottomMenuVisible(false);
		} else if ( getActivity() instanceof PlayBackPortraitActivity) {
			((PlayBackPortraitActivity)getActivity()).setBottomMenuVisible(false);
		} else if ( getActivity() instanceof CloudPlayBackPortraitActivity) {
			((CloudPlayBackPortraitActivity)getActivity()).setBottomMenuVisible(false);
		}

		toggleUnselectedAlpha();

	}

	public void downloadSelectedFiles() {
		// The shared download list is created on first use.
		if (DataCenter.getInstance().getDownloads() == null) {
			DataCenter.getInstance().setDownloads(
					new ArrayList<>());
		}
		List<Integer> checkList = adapter.getCheckedPositions();
		if (null == model || null == model.mList)
			return;
		int j = 0;
		for (Integer i : checkList) {
			// j is the running index of each checked file, passed with its data in checked order.
			model.popDownloadData(j, model.mList.get(i));
			j++;
		}

		if ( getActivity() instanceof  PlayBackActivity ) {
			((PlayBackActivity)getActivity()).showBottomMenu(false);
		} else if ( getActivity() instanceof  CloudPlayBackActivity ) {
			((CloudPlayBackActivity)getActivity()).setBottomMenuVisible(false);
		} else if ( getActivity() instanceof PlayBackPortraitActivity) {
			((PlayBackPortraitActivity)getActivity()).setBottomMenuVisible(false);
		} else if ( getActivity() instanceof CloudPlayBackPortraitActivity) {
			((CloudPlayBackPortraitActivity)getActivity()).setBottomMenuVisible(false);
		}

		toggleUnselectedAlpha();
	}

	public List<Integer> getSelectedPositions() {
		return adapter.getCheckedPositions();
	}

	public PlayBackByFileModel getModel() {
		return model;
	}

	public void setDataListener(PlayerListener dataListener) {
		this.dataListener = dataListener;
	}

	public H264_DVR_FILE_DATA getCurData() {
		return model.getCurData();
	}

    public void setPlayController(PlayerController playController) {
        this.playController = playController;
    }

	public void setProgressListener(SquareProgressBar.ProgressListener listener) {
		adapter.setOnSpeedPlayBtnClickListener2(listener);
	}

	/**
	 * The argument goes straight to the controller's setPaused; with no controller nothing
	 * happens.
	 */
	public final void setControllerPaused(boolean playing) {
		PlayerController pc = playController;
		if (null != pc) {
			pc.setPaused(playing);
		}
	}

	@Override
	public void onThumbClick(View view, int position, boolean isPlaying) {
		// Positions past the list end are ignored; mode 0 plays the tapped file and any other mode
		// toggles its check mark.
		if (position < model.mList.size()) {
			if (adapter.getSelectMode() == 0) {
				int iPos = position;
				// A null entry pauses playback instead of seeking.
				if (model.mList.get(iPos) == null) {
					setControllerPaused(true);
					return;
				}
				if (position >= model.mList.size()) {
					return;
				}
				// Only when isPlaying is true does the controller jump to the file's start, the
				// model follow that time, and playback resume.
				if (isPlaying) {
					PlayerController pc = playController;
					if (null != pc) {
						int seekTo = (int) model.mList.get(iPos)
								.getLongStartTime();
						pc.seekTo(getClass(), seekTo);
						model.seekFilePosition(seekTo);
						setControllerPaused(false);
					}
				}
			} else {
				adapter.toggleItemChecked(position);
			}
		}
	}

	@Override
    public void onFindFileResult(Object userData, boolean autoStart) {
        if (isGone()) {
            EventBus.getDefault().post(new SdCardCloudEvent(false));
            return;
        }
        // userData must be a List or null, as setFileList passes.
        if (null != userData && ((List<?>) userData).size() > 0) {
            hasRecords = true;
            thumbView.setVisibility(View.INVISIBLE);
            fileGallery.setVisibility(View.VISIBLE);

            adapter.setDevice(model.mDevId, model.mChnId);
            // The adapter's visible range starts again from the first file.
            adapter.updateVisibleRange(0);

            model.clearCurData();
            if (autoStart) {
                PlayerController pc = playController;
                // Auto start needs a ready controller: by-file selects the newest file, by-time
                // seeks to the first file's start, or 0 if it cannot be read. Either way a "true"
                // event follows, and any other case posts "false".
                if (pc != null && pc.isReady()) {
                    if (pc.isByFile()) {
                        seekToLastFile();
                    } else if (pc.isByTime()) {
                        int startTime = 0;
                        try {
                            if (null != model) {
                                List<H264_DVR_FILE_DATA> mList = model.mList;
                                if (null != mList && mList.size() > 0 ) {
                                    H264_DVR_FILE_DATA tmpData = model.mList.get(0);
                                    startTime = (int) tmpData
                                            .getLongStartTime();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pc.seekTo(getClass(), startTime);
                    }
                    EventBus.getDefault().post(new SdCardCloudEvent(true));
                } else {
                    EventBus.getDefault().post(new SdCardCloudEvent(false));
                }
            } else {
                EventBus.getDefault().post(new SdCardCloudEvent(false));
            }
        } else {
            showNoRecord();
        }
    }

    public void showSeekTime(int utc) {
        if (hasRecords) {
            // The flip starts only when the gallery is shown and no flip is running; later calls
            // just update the time text and the image.
            if (fileGallery.getVisibility() == View.VISIBLE && !switchingToThumb) {
                fileGallery.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.INVISIBLE);
                rightOutAnim.setTarget(fileGallery);
                rightInAnim.setTarget(thumbView);

                rightOutAnim.start();
                switchingToThumb = true;
            }

            int[] timeArray = new int[6];
            // The six fields are filled from utc; fields 3 to 5 are read as hour, minute and
            // second.
            FunSDK.ToTime(utc, timeArray);
            long currPlayTime = TimeFormatter.timeToSeconds(timeArray[3], timeArray[4], timeArray[5]);

            // Only times that the model accepts as covered by a recording get a label and a
            // download; other times show the no-record text on a plain background.
            if (model.isEffectiveTimes(currPlayTime)) {
                thumbView.setText(String.format("%02d:%02d:%02d", timeArray[3],
                        timeArray[4], timeArray[5]));
                downloadThumbnail(utc);
            } else {
                thumbView.setText(FunSDK.TS("NO_Record"));
                thumbView.setImageResource(R.color.thumbnail_bg_color);
            }
        }
    }


	public final boolean downloadThumbnail(int utc) {
		int channel;
		// Only one download runs at a time; the image is saved under its utc value, and negative
		// channels are clamped to 0.
		if (thumbRequestId == 0) {
			final String savePathName = MyApplication.downloadPath + File.separator + utc
					+ ".jpg";
			if (model != null) {
				channel = model.mChnId;
			} else {
				channel = DataCenter.getInstance().getLoginState();
			}
			thumbRequestId = FunSDK.DownloadRecordBImage(sdkHandle,
					model.mDevId, Math.max(0, channel), utc, savePathName, 0, 0);
			// True only when utc is 0 and a new request was started; every other path returns
			// false.
			if (utc == 0) {
				return true;
			}
		} else { // a download is running; remember the latest time for later
			pendingThumbTime = utc;
		}
		return false;
	}

	/**
	 * Receives the new expanded state after each accepted tap on the top bar or its arrow.
	 */
	public interface TopBarListener {
        void onTopToggled(boolean expanded);
    }
}
