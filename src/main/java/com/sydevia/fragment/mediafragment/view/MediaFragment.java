/*
 * Shows locally stored pictures and videos as two swipeable grid pages and lets the user filter,
 * select, delete and share them. createContentView binds the views in initViews, then initPages
 * builds both pages, routes clicks and filter choices to a LocalFileListPresenter, and starts the
 * first file load. The presenter answers through the FileListView methods such as showRecords,
 * onPictureAdded and onVideoAdded. setEditMode switches the current adapter, the bottom action bar
 * and the title button together. A share sets pendingShare, and the next onStop may request a coin
 * reward whose result flows through coinTaskData into a dialog.
 */
package com.sydevia.fragment.mediafragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.BgIndicatorView;
import com.sydevia.widget.LocalMediaChooseView;

import org.greenrobot.eventbus.EventBus;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import localmedia.LocalFileListPresenter;

import app.util2.Logger;

import filelist.FileListPresenter;
import filelist.FileListView;

import records.AlarmRecord;
import medialist.MediaAdapter;
import selectable.SelectableAdapter;
import records.SimpleAlarmRecord;

import app.network.ApiClient;
import app.network.MallApi;

import settings.StorageManager;

import app.util.CallbackManager;
import app.util.FileUtils2;
import app.util.ShareHelper;

public class MediaFragment extends BasePermissionFragment implements FileListView,
        ButtonCheck.ButtonCheckListener, XTitleBar.RightClickListener {
    public View rootView;
    public XTitleBar titleBar;
    public BgIndicatorView indicatorView;
    public ViewPager viewPager;
    public ImageView emptyPictureView;
    public ImageView emptyVideoView;
    public RelativeLayout bottomBar;
    public ButtonCheck deleteButton, cancelButton, selectButton, shareButton;
    public RecyclerView pictureRecycler;
    public RecyclerView videoRecycler;
    public MediaAdapter pictureAdapter;
    public MediaAdapter videoAdapter;
    public FileListPresenter presenter;
    public LocalMediaChooseView pictureChooseView;
    public LocalMediaChooseView videoChooseView;
    /**
     * Read from the "INTENT_PARAMS_IS_ACTIVITY" argument; when true the fragment shows a back icon
     * that finishes its host and opens straight into edit mode.
     */
    public boolean isFromActivity;
    /**
     * Visible only while StorageManager reports old files that can be restored.
     */
    public ListSelectItem restoreItem; // "是否有需要恢复的文件"的Item
    /**
     * 当前是选中还是取消全选
     */
    public boolean allSelected = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // initViews must run before initPages, because initPages wires listeners onto the buttons,
        // pager and title bar that initViews looks up.
        rootView = inflater.inflate(R.layout.fragment_media_main, container, false);
        initViews(rootView);
        initPages();
        return rootView;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getAppContext() {
        return getContext();
    }

    /**
     * Last filter picked in either chooser, kept so onResume can apply it again; type is 2 for the
     * picture page and 1 for the video page.
     */
    public static class MediaChoice {
        public long mediaId;
        public HashMap<String, String> params;
        public int type;

        public MediaChoice(long mediaId, HashMap<String, String> params, int type) {
            this.mediaId = mediaId;
            this.params = params;
            this.type = type;
        }
    }

    // 待完成的选择条件
    public MediaChoice pendingChoice;

    /**
     * Builds the picture page at index 0 and the video page at index 1; getCurrentAdapter and the
     * delete and share branches depend on this order.
     */
    public final void initPages() {
        presenter = new LocalFileListPresenter(this);
        deleteButton.setOnButtonClick((LocalFileListPresenter)presenter);
        cancelButton.setOnButtonClick(presenter);
        selectButton.setOnButtonClick(presenter);
        shareButton.setOnButtonClick(presenter);
        List<View> pages = new ArrayList<>();

        // 添加图片页面
        View pgPicture = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);

        pictureChooseView = pgPicture.findViewById(R.id.pic_choose_view);
        pictureChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {
            @Override
            public void onMediaChosen(long mediaId, HashMap<String, String> params) {
                // The choice is stored before filtering so that onResume reapplies this filter
                // instead of reloading every file.
                pendingChoice = new MediaChoice(mediaId, params, 2);
                presenter.applyFilter(params, mediaId, 2);
            }
        });

        pictureChooseView.setMediaType(2);

        pictureRecycler = pgPicture.findViewById(R.id.recycler_view);
        emptyPictureView = pgPicture.findViewById(R.id.iv_empty);
        GridLayoutManager pictureManager = new GridLayoutManager(getContext(), 3);
        pictureRecycler.setLayoutManager(pictureManager);
        // Column width fills the screen minus padding on both sides; for example, screenWidth 1080
        // and start padding 12 give (1080 - 24) / 3 = 352.
        int pictureWidth = (screenWidth - pictureRecycler.getPaddingStart() * 2) / 3;
        pictureAdapter = new MediaAdapter(getActivity(), new ArrayList<>(), pictureWidth);
        pictureRecycler.setAdapter(pictureAdapter);
        pictureAdapter.setItemOnClickListener(presenter);

        pages.add(pgPicture);

        // 添加视频页面
        View pgVideo = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        videoChooseView = pgVideo.findViewById(R.id.pic_choose_view);
        videoChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {
            @Override
            public void onMediaChosen(long mediaId, HashMap<String, String> params) {
                pendingChoice = new MediaChoice(mediaId, params, 1);
                presenter.applyFilter(params, mediaId, 1);
            }
        });
        videoChooseView.setMediaType(1);
        videoRecycler = pgVideo.findViewById(R.id.recycler_view);
        emptyVideoView = pgVideo.findViewById(R.id.iv_empty);
        GridLayoutManager videoManager = new GridLayoutManager(getContext(), 3);
        videoRecycler.setLayoutManager(videoManager);
        int videoWidth = (screenWidth - videoRecycler.getPaddingStart() * 2) / 3;
        videoAdapter = new MediaAdapter(getActivity(), new ArrayList<>(), videoWidth);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setItemOnClickListener(presenter);

        pages.add(pgVideo);

        viewPager.setAdapter(new MediaPagerAdapter(pages));

        indicatorView.setupWithViewPager(viewPager);

        // Leaves edit mode on both pages when a swipe ends on a different page, so selections
        // never carry over from a page the user has left.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public int selectedItem;
            public int dragStartItem;

            @Override
            public void onPageSelected(int position) {
                selectedItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 记录开始拖拽时候的索引位置
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragStartItem = viewPager.getCurrentItem();
                }

                // 当拖拽之后发现索引位置变了则不再是编辑状态
                if (dragStartItem != selectedItem) {//拖拽/切换之前的位置和切换之后的位置不一致-->说明滑动成功了
                    if (pictureAdapter.isEditable()) {
                        setEditMode(pictureAdapter, false);
                    }
                    if (videoAdapter.isEditable()) {
                        setEditMode(videoAdapter, false);
                    }
                }
            }
        });


        // Registers the presenter in both listener slots of the shared CallbackManager instance
        // before the first load.
        mediaManager = CallbackManager.getInstance();
        mediaManager.setFirstListener(presenter);
        mediaManager.setSecondListener(presenter);
        presenter.reloadFiles();

        // 有需要恢复的文件时显示恢复入口
        boolean hasFileNeedRestore = StorageManager.getInstance(getContext()).shouldRestoreOldFiles(getContext());
        if (hasFileNeedRestore) {
            restoreItem.setVisibility(View.VISIBLE);
        } else {
            restoreItem.setVisibility(View.GONE);
        }

        if (isFromActivity) {
            // Simulates a tap on the title bar's right button so a fragment opened from an
            // activity starts out editing.
            titleBar.getRightBtn().performClick();
        }
    }

    public CallbackManager mediaManager;

    @Override
    public MediaAdapter getCurrentAdapter() {
        // Index 0 is pictures and 1 is videos; any other index throws, because only two pages are
        // ever added.
        int currentIndex = viewPager.getCurrentItem();
        switch (currentIndex) {
            case 0:
                return pictureAdapter;
            case 1:
                return videoAdapter;
            default:
                throw new RuntimeException("???当前viewPager index = " + currentIndex);
        }
    }

    public final void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.media_title);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromActivity = bundle.getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        }

        if (isFromActivity) {
            titleBar.setViewVisibility(XTitleBar.ViewPart.mLeftIv, View.VISIBLE);
            titleBar.setLeftClick(() -> {
                closeActivity();
            });
        } else {
            titleBar.setViewVisibility(XTitleBar.ViewPart.mLeftIv, View.INVISIBLE);
        }

        indicatorView = rootView.findViewById(R.id.indicator_view);
        viewPager = rootView.findViewById(R.id.media_view_pager);
        bottomBar = rootView.findViewById(R.id.media_edit_bottom);
        deleteButton = rootView.findViewById(R.id.edit_delete);
        cancelButton = rootView.findViewById(R.id.edit_cancle);
        selectButton = rootView.findViewById(R.id.edit_select);
        shareButton = rootView.findViewById(R.id.edit_share);

        restoreItem = rootView.findViewById(R.id.lsi_have_files_need_restore);
        deleteButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        titleBar.setRightIvClick(this);

        // The fragment is the lifecycle owner, so reward results posted while it is not active are
        // held and delivered when it becomes active again.
        coinTaskData.observe(this, c -> {
            showCoinTaskDialog(c);
        });

        restoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The restore runs asynchronously; the list is reloaded even on
                                // failure so it matches whatever is now on disk.
                                StorageManager.getInstance(getContext()).restoreBackupAsync(getContext(), new StorageManager.MoveCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            restoreItem.setVisibility(View.GONE);
                                        }

                                        if (presenter != null) {
                                            presenter.reloadFiles();
                                        }
                                    }
                                });
                            }
                        }
                        , null);

            }
        });
    }

    /**
     * Always returns false. Each branch acts on the adapter of the page currently shown.
     */
    @Override
    public boolean onButtonCheck(ButtonCheck button, boolean isSelect) {
        MediaAdapter adapter = getCurrentAdapter();
        switch (button.getId()) {
            case R.id.edit_delete:
                if (adapter.getSelectedItems().size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                } else {
                    AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("Delete_Items_Tip"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Files are deleted from storage first and only then removed
                                    // from the adapter, while the selection still names them.
                                    for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                        FileUtils2.deleteFile(adapter.getSelectedItems().get(i).getPath());
                                    }
                                    adapter.removeItems(adapter.getSelectedItems());
                                    setEditMode(adapter, false);

                                    // Re-sends each page's media type to its chooser after the
                                    // list has changed.
                                    pictureChooseView.setMediaType(2);
                                    videoChooseView.setMediaType(1);

                                    // Only the current page is checked: once its last item is
                                    // deleted, the empty image replaces the grid.
                                    if (adapter.getItemCount() <= 0) {
                                        if (viewPager.getCurrentItem() == 0) {
                                            emptyPictureView.setVisibility(View.VISIBLE);
                                            pictureRecycler.setVisibility(View.GONE);
                                        } else if (viewPager.getCurrentItem() == 1) {
                                            emptyVideoView.setVisibility(View.VISIBLE);
                                            videoRecycler.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            , null);
                }
                break;
            case R.id.edit_cancle:
                setEditMode(adapter, false);
                break;
            case R.id.edit_select:
                adapter.selectAll(allSelected);
                allSelected = !allSelected;//选择全选/取消全选
                break;
            case R.id.edit_share:
                List<String> paths = new ArrayList<>();

                for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                    paths.add(adapter.getSelectedItems().get(i).getPath());
                }
                //分享
                if (paths.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    // Pictures may be shared several at once; a video share needs exactly one
                    // selected item, otherwise a tip is shown.
                    if (viewPager.getCurrentItem() == 0) {
                        pendingShare = true;

                        ShareHelper.getInstance(activity).shareImages(paths);
                    } else if (viewPager.getCurrentItem() == 1) {
                        // 分享视频
                        if (paths.size() > 1) {
                            Toast.makeText(activity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                        } else {
                            pendingShare = true;

                            ShareHelper.getInstance(activity).shareVideo(paths.get(0));
                        }
                    }
                    // Runs whenever at least one item was selected, including when the video tip
                    // was shown instead of sharing, so edit mode ends either way.
                    setEditMode(adapter, false);
                }
                break;
        }

        return false;
    }

    /**
     * Set when a share is launched and cleared at the end of every onStop, so one share can
     * trigger at most one reward request.
     */
    public boolean pendingShare = false;

    @Override
    public void setEditMode(SelectableAdapter adapter, boolean isEdit) {
        if (adapter != null) {
            adapter.setEditable(isEdit);
        }
        if (isEdit) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideBottomMenuIfNeeded();
            }
            bottomBar.setVisibility(View.VISIBLE);

            // 底部动画加载
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popshow_anim);
            bottomBar.startAnimation(anim);
            // Each new edit session starts with the select button set to select all.
            allSelected = true;
            // Right-button value 1 marks edit mode and 0 marks normal mode; both branches keep it
            // in step with the bottom bar.
            titleBar.setRightBtnValue(1);
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showBottomMenu();
            }
            bottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
        }
    }

    @Override
    public void showRecords(List<AlarmRecord> photos, List<AlarmRecord> records) {
        // A null list leaves that adapter's current data untouched, so the presenter can update
        // one page alone.
        if (photos != null) {
            pictureAdapter.setData(photos);
        }
        if (records != null) {
            videoAdapter.setData(records);
        }
        pictureChooseView.setMediaType(2);
        videoChooseView.setMediaType(1);
        refreshAdapters();
    }

    @Override
    public void onPictureAdded(String channelName, String alarmTime, String alarmPath) {
        if (pictureRecycler != null) {
            pictureRecycler.smoothScrollToPosition(0);
        }
        if (pictureAdapter != null) {
            // The presenter turns the new file into a record for type 2; only a non-null result is
            // inserted into the grid.
            AlarmRecord record = presenter.matchesFilter(channelName, alarmTime, alarmPath, 2);
            if (record != null) {
                pictureAdapter.addItem(record);
            }
        }
        pictureChooseView.setMediaType(2);
        refreshAdapters();
    }

    @Override
    public void onVideoAdded(String channelName, String alarmTime, String alarmPath) {
        if (videoRecycler != null) {
            videoRecycler.smoothScrollToPosition(0);
        }
        if (videoAdapter != null) {
            // Same as onPictureAdded, but for the video page with type 1.
            AlarmRecord record = presenter.matchesFilter(channelName, alarmTime, alarmPath, 1);
            if (record != null) {
                videoAdapter.addItem(record);
            }
        }
        videoChooseView.setMediaType(1);
        refreshAdapters();
    }

    @Override
    public void refreshAdapters() {
        // Returns early when called before initPages has created both adapters.
        if (pictureAdapter == null || videoAdapter == null) {
            return;
        }
        pictureAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();

        // Each page shows either its grid or its empty image, never both.
        if (pictureAdapter.getItems().size() == 0) {
            emptyPictureView.setVisibility(View.VISIBLE);
            pictureRecycler.setVisibility(View.GONE);
        } else {
            emptyPictureView.setVisibility(View.GONE);
            pictureRecycler.setVisibility(View.VISIBLE);
        }
        if (videoAdapter.getItems().size() == 0) {
            emptyVideoView.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else {
            emptyVideoView.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            // Reapplies the last filter so results stay filtered after returning to the fragment;
            // with no filter chosen, all files are reloaded.
            if (pendingChoice != null) {
                presenter.applyFilter(pendingChoice.params, pendingChoice.mediaId, pendingChoice.type);
            } else {
                presenter.reloadFiles();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.log("tag1", "isStop");
        // A reward is requested only when a share was launched and CoinWebFragment.taskCounts has
        // a shareCloudVideo entry.
        if (CoinWebFragment.taskCounts.containsKey(TaskEnum.shareCloudVideo) && pendingShare) {
            requestShareCoinTask();
        }

        pendingShare = false;
    }

    private void closeActivity() {
        getActivity().finish();
    }

    private void showCoinTaskDialog(CoinTaskFinishBean coinTaskFinishBean) {
        if (coinTaskFinishBean != null) {
            CoinTaskDialog coinTaskDialog = CoinTaskDialog.newInstance(coinTaskFinishBean);

            coinTaskDialog.show(getFragmentManager(), "CoinTaskDialog");

            EventBus.getDefault().post(new CoinTaskCheckEvent());

            // Clearing the value after showing the dialog stops it from being shown again on the
            // next delivery; the null check above skips that cleared value.
            coinTaskData.setValue(null);
        }
    }

    /**
     * Sends the task code together with the device's default time-zone ID, for example
     * "Europe/Paris"; a non-null result is posted to coinTaskData.
     */
    public void requestShareCoinTask() {
        MallApi mallApi = ApiClient.createService(MallApi.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("taskCode", "SHARE_CLOUD_ALERT");
        param.put("tz", "" + TimeZone.getDefault().getID());

        // The callback is tied to the fragment lifecycle through getLifecycle().
        mallApi.execCoinTask(param)
                .enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {

                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
                        if (response.getBody().getData() != null) {
                            // postValue is used because it can be called from any thread and still
                            // delivers on the main thread.
                            coinTaskData.postValue(response.getBody().getData());
                        }
                    }

                    @Override
                    public void showError(String error) {

                    }
                });
    }

    @Override
    public void onRightClick() {
        MediaAdapter adapter = getCurrentAdapter();
        // Toggles edit mode for the page currently shown only.
        setEditMode(adapter, !adapter.isEditable());//编辑/取消编辑
    }

    /**
     * Carries a finished coin task into showCoinTaskDialog, through the observer added in
     * initViews.
     */
    public MutableLiveData<CoinTaskFinishBean> coinTaskData = new MutableLiveData<>();
}
