/*
 * Screen that shows a device's presets in a paged grid under a live video view and lets the user
 * add, open and remove them. initActivity reads the smart type, then builds the views, the pager,
 * the player and the presenter in that order. The presenter loads presets and calls back through
 * onPresetsReceived, hasPreset, onPresetIndexSet and showStatusText. presetList is the list every
 * page adapter reads, so each change to it is followed by refreshPages, which rebuilds the pager
 * only when the page count changes. Touches on the video drive PTZ movement, and edits made in
 * PresetEditActivity return through onActivityResult.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.PresetGuideDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.DotView;

import app.AppContext;
import app.preset.PresetGridAdapter;
import app.preset.PresetPageAdapter;
import app.preset.tour.PresetTourPresenter;
import app.monitor.player.MonitorPlayer;
import app.touch.TouchListener;
import app.util.DisplayUtils;

import alarm.push.PtzControlManager;

import common.PreferenceHelper;

import listener.ChannelSwitchListener;
import listener.PtzControlListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import preset.PresetListView;
import preset.PtzControlView;

public class PresetActivity extends BaseActivity implements PtzControlView, ChannelSwitchListener, TouchListener, VRSoftGLView.OnGestureListener, PtzControlListener {

    public XTitleBar titleBar;
    public BtnColorBK addPresetButton;
    public ViewPager viewPager;
    public DotView dotView;
    public ImageView ptzDownArrow, ptzUpArrow, ptzLeftArrow, ptzRightArrow;
    public RelativeLayout videoViewContainer;

    /**
     * Source list for every PresetGridAdapter; when the reference is replaced, the pages must be
     * rebuilt so the adapters read the new list.
     */
    public List<PresetBean> presetList = new ArrayList<>();
    /**
     * pageViews and recyclerAdapters hold one entry per page, in page order, and initPages clears
     * and refills both together.
     */
    public List<View> pageViews = new ArrayList<>();
    public List<PresetGridAdapter> recyclerAdapters = new ArrayList<>();
    public PresetPageAdapter pageAdapter;

    public PresetListView presenter;
    public MonitorPlayer player;
    /**
     * Set by onPlayStateChanged; hasPreset refuses to add a preset while this is false.
     */
    public boolean playing = false;
    /**
     * True between onResume and onPause; isConnected reports this value.
     */
    public boolean resumed = false;
    /**
     * Read from the launch intent; a negative value closes the screen during initActivity.
     */
    public int smartType = -1;
    public PresetGuideDialog presetGuideDialog;

    /**
     * Here index is the position in presetList, used to look up the preset id that the presenter
     * works with.
     */
    public PresetGridAdapter.GridItemListener itemListener = new PresetGridAdapter.GridItemListener() {
        @Override
        public void onItemClick(int position, int index) {
            // A plain click hands the preset's id to the presenter's delete handler.
            presenter.onPresetDeleted(presetList.get(index).presetId);
        }

        @Override
        public boolean onItemLongClick(int position, int index) {
            // A long click hands the id to onPresetIndexChanged and consumes the event.
            presenter.onPresetIndexChanged(presetList.get(index).presetId);
            return true;
        }

        @Override
        public void onAddClick(int position) {
        }
    };

    public static void start(Context context, int smartType) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        context.startActivity(intent);
    }

    public final void initPresenter() {
        // The presenter is given the player, so initPlayer has to run before this.
        presenter = new PresetTourPresenter(this, this, player);
        presenter.showPresetDialog();
    }

    public final void initPlayer() {
        player = new MonitorPlayer(this, 1, (ViewGroup) findViewById(R.id.video_view));
        player.setMediaListener(this);
        player.setPtzListener(this);
        // The zoom listener is attached only when the first window's surface is one of the two GL
        // view types.
        if (player.getWndCtrl().getSurfaceView(0) instanceof GLSurfaceView20 || player.getWndCtrl().getSurfaceView(0) instanceof VRSoftGLView) {
            player.setZoomListener(0, this);
        }
        // Requests the PTZ config for channel 0 of this device; hasLeftControl and hasUpControl
        // later query the same manager for this serial and channel.
        PtzControlManager.getInstance().requestPtzConfig(player.getDeviceSn(), 0, false);
    }

    public final void initViews() {

        titleBar = findViewById(R.id.preset_title);
        addPresetButton = findViewById(R.id.add_preset);
        viewPager = findViewById(R.id.view_pager);
        dotView = findViewById(R.id.dot);

        //ptz箭头
        ptzUpArrow = findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = findViewById(R.id.ptz_left_arrow);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (videoViewContainer = findViewById(R.id.video_view)).getLayoutParams();
        layoutParams.width = screenWidth;
        // Height follows a 16:9 ratio with integer division, so a width of 1080 gives 607.
        layoutParams.height = layoutParams.width * 9 / 16;
        videoViewContainer.setLayoutParams(layoutParams);

        addPresetButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (presetGuideDialog == null) {
                    presetGuideDialog = new PresetGuideDialog();
                }
                if (!presetGuideDialog.isAdded()) {
                    presetGuideDialog.show(getSupportFragmentManager(), "guideDialog");
                }
            }
        });
    }


    @Override
    public void initActivity(Bundle bundle) {
        setContentView(R.layout.activity_preset);
        // Marks the preset screen as opened, each time it is created.
        PreferenceHelper.getInstance(this).putBoolean("first_time_open_preset", false);
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        // A missing extra reads as -1, which ends the activity before any view or player is built.
        if (smartType < 0) {
            finish();
        } else {
            // Views must exist first, because setupPager uses viewPager and dotView.
            initViews();
            setupPager();
            initPlayer();
            initPresenter();
        }
    }

    /**
     * 获取分页数
     *
     * @return 总页数
     */
    public final int getPageCount() {
        // Four presets per page, with at least one page: 0 presets give 1 page, 4 give 1, 5 give 2
        // and 9 give 3.
        return presetList.size() == 0 ? 1 : (presetList.size() - 1) / 4 + 1;
    }

    /**
     * 根据预置点ID查找预置点列表中的索引值
     *
     * @param id 预置点ID
     * @return 预置点索引值
     */
    public final int indexOfPreset(int id) {
        // Linear scan that returns the first match, or -1 when no preset has this id.
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == id) {
                return i;
            }
        }
        return -1;
    }

    // 闪烁动画
    public Animation createBlinkAnimation(final View view) {
        // Fades from full to half opacity over 1000 ms; the listener shows the view at the start
        // and hides it at the end, so the arrow is visible only while the animation runs.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(1000); // 1秒周期
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE); // 动画结束隐藏
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return alphaAnimation;
    }

    /**
     * 生成下一个不重复的预置点ID
     */
    public final int nextPresetId() {
        // Collects the ids in use, then counts up from 1 until add succeeds, giving the smallest
        // free positive id: with ids 1, 2 and 4 in use, the result is 3.
        Set<Integer> used = new HashSet<>();
        for (int i = 0; i < presetList.size(); i++) {
            used.add(presetList.get(i).presetId);
        }

        int id = 1;
        while (!used.add(id)) {
            id++;
        }
        return id;
    }

    /**
     * 初始化ViewPager及其Adapter
     *
     * @param pageCount 页数
     */
    public final void initPages(int pageCount) {
        // Clearing first keeps exactly one view and one adapter per page when this runs again.
        pageViews.clear();
        recyclerAdapters.clear();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int page = 0; page < pageCount; page++) {
            View view = inflater.inflate(R.layout.simple_recyc_item, viewPager, false);

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            // Each adapter receives the whole list plus its page number.
            PresetGridAdapter adapter = new PresetGridAdapter(presetList, page);

            // Two columns per page.
            recyclerView.setLayoutManager(new GridLayoutManager(PresetActivity.this, 2));
            recyclerView.setAdapter(adapter);
            // 设置间隔
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dp2px(PresetActivity.this, 5);
            layoutParams.rightMargin = DisplayUtils.dp2px(PresetActivity.this, 5);
            recyclerView.setLayoutParams(layoutParams);

            // All pages share one click listener.
            adapter.setListener(itemListener);
            recyclerAdapters.add(adapter);

            pageViews.add(view);
        }
    }

    /**
     * 初始化ViewPager相关控件
     */
    public final void setupPager() {
        initPages(getPageCount());
        // A new page adapter is built each time over the freshly inflated pageViews.
        pageAdapter = new PresetPageAdapter(pageViews);

        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(1); // 预加载一页
        dotView.setupWithViewPager(viewPager);
    }

    public final void refreshPages() {
        // A change in page count, such as going from 4 to 5 presets, rebuilds the whole pager;
        // otherwise each page's adapter is told its data changed.
        if (getPageCount() != pageAdapter.getPageNum()) {
            setupPager();
        } else {
            int i = 0;
            while (i < recyclerAdapters.size()) {
                recyclerAdapters.get(i).notifyDataSetChanged();
                // refresh is called on each loop pass, so once per page.
                pageAdapter.refresh();
                i++;
            }
        }
    }

    public boolean updatePreset(PresetBean presetBean) {
        int idx = indexOfPreset(presetBean.presetId);
        if (idx == -1) {
            return false;
        }
        // Replaces the preset in place at its current position; false is returned when no listed
        // preset has this id.
        presetList.set(idx, presetBean);
        refreshPages();
        return true;
    }

    public boolean deletePreset(int presetId) {
        int idx = indexOfPreset(presetId);
        if (idx == -1) {
            return false;
        }
        // Removing by position shifts later presets forward, which can move one onto the previous
        // page.
        presetList.remove(idx);
        refreshPages();
        return true;
    }

    public void addPreset(View view) {
        if (null == presetList) return;
        // At 32 presets a toast is shown instead; otherwise the next free id goes to the
        // presenter's onPresetRemoved.
        if (presetList.size() >= 32) {
            Toast.makeText(this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
        } else {
            presenter.onPresetRemoved(nextPresetId());
        }
    }

    @Override
    public boolean hasPreset(PresetBean presetBean) {
        // 未播放时不添加
        if (null == presetBean || !playing) {
            return false;
        }

        presetList.add(presetBean);
        refreshPages();
        // 切换到最后一页
        viewPager.setCurrentItem(pageAdapter.getPageNum() - 1, false);

        AppContext.showToast(FunSDK.TS("add_success"));
        return true;
    }

    @Override
    public void onLoadingShown() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showStatusText(String text) {
        // Null or empty text falls back to the generic failure message.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPtzSpeedChanged(int horSpeed, int verSpeed) {
    }

    @Override
    public void onPageEvent(int viewId) {
        // Only the add button's id triggers an action here.
        if (viewId == R.id.add_preset) {
            addPreset(addPresetButton);
        }
    }

    @Override
    public void onPresetsReceived(List<PresetBean> presetList) {
        // The list reference is replaced, so setupPager has to rebuild adapters that still hold
        // the old list.
        this.presetList = presetList;
        setupPager();

    }

    @Override
    public void onTourLoaded(PTZTourBean tourBean) {
    }

    @Override
    public void onTourStopped() {
    }

    @Override
    public void onTourFinished() {
    }

    @Override
    public void onEnabledChanged(boolean startTour, boolean success) {
    }

    @Override
    public void showResult(boolean success, String message) {
    }

    @Override
    public void onPresetIndexSet(int value) {
        // Opens the edit screen for the preset with this id, passing the smart type and the
        // presenter's edit mode; an unknown id shows the generic failure toast.
        if (indexOfPreset(value) != -1) {
            PresetEditActivity.start(this, presetList.get(indexOfPreset(value)), smartType, presenter.isEditMode());
        } else {
            showStatusText(null);
        }
    }

    @Override
    public void onMessageReceived(Message msg, MsgContent ex, String json) {

    }

    @Override
    public boolean onAutoPlayToggled(boolean enabled) {
        return false;
    }

    @Override
    public void onPresetCountChanged(int count) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public boolean isConnected() {
        return resumed;
    }

    @Override
    public void onPlayStateChanged(String id, int channel, int chnState, int state) {
        // State 0 counts as playing; any other state clears the flag.
        if (0 == state) {
            playing = true;
        } else {
            playing = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onTouch2(float scale, float rotation, View v, MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // Only events whose rotation is exactly 1 move the PTZ: DOWN, MOVE and UP go to the
        // player's direction handler with the event coordinates, and MOVE also passes the device's
        // left and up flags.
        if (rotation == 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    player.getPtzDirection().onTouchDown(true, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    player.getPtzDirection().onTouchMove(true, x, y, true, hasLeftControl(player.getDeviceSn()), hasUpControl(player.getDeviceSn()));
                    break;
                case MotionEvent.ACTION_UP:
                    player.getPtzDirection().onTouchUp(true, x, y);
                    break;
            }
        }
    }


    /**
     * 判断是否有向左镜像
     */
    public final boolean hasLeftControl(String sn) {
        // The device mirror setting and the local per-serial preference cancel each other, so the
        // result is true when exactly one of them is set: true and false give true, true and true
        // give false.
        boolean isFlipEnabled = PtzControlManager.getInstance().isMirrorEnabled(sn, 0, false);
        boolean isLocalChangeControlLeft = PreferenceHelper.getInstance(this).getBoolean("no_use_ptz_is_control_left" + sn, false);
        if (isFlipEnabled && isLocalChangeControlLeft) {
            return false;
        }
        return isFlipEnabled || isLocalChangeControlLeft;
    }

    /**
     * 判断是否有向上镜像
     */
    public final boolean hasUpControl(String sn) {
        // Same rule for the vertical axis, using the device flip setting and the local up
        // preference.
        boolean isFlipEnabled = PtzControlManager.getInstance().isFlipEnabled(sn, 0);
        boolean isLocalChangeControlUp = PreferenceHelper.getInstance(this).getBoolean("no_use_ptz_is_control_up" + sn, false);
        if (isFlipEnabled && isLocalChangeControlUp) {
            return false;
        }
        return isFlipEnabled || isLocalChangeControlUp;
    }

    @Override
    public void onScroll2(float distanceX, float distanceY) {
    }

    @Override
    public void onScaleTouch(float distanceX, View v, MotionEvent ev) {
        // distanceX is passed as both scale and rotation, so onTouch2 acts only when distanceX
        // equals 1.
        onTouch2(distanceX, distanceX, v, ev);
    }

    @Override
    public void onArrowClick(ArrowView.ArrowDirection direction) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 240 is handled: result 241 deletes by the returned id and 242 applies
        // the returned bean.
        if (requestCode != 240) {
            return;
        }

        switch (resultCode) {
            case 241://删除
            {
                int presetIdToDelete = data.getIntExtra("DELETE_PRESET_ID", -1);
                // -1 is the default for an absent extra, so nothing is deleted in that case.
                if (presetIdToDelete != -1) {
                    deletePreset(presetIdToDelete);
                }
                break;
            }
            case 242: {
                PresetBean bean = (PresetBean) data.getSerializableExtra("UPDATE_PRESET_BEAN");
                updatePreset(bean);
                int idx = indexOfPreset(bean.presetId);
                if (idx != -1) {
                    // After the update, any other preset with the same linkedSensor value has it
                    // cleared to an empty string, so the sensor stays linked only to the edited
                    // preset; TextUtils.equals also matches two nulls.
                    for (int i = 0; i < presetList.size(); i++) {
                        if (i != idx && TextUtils.equals(presetList.get(i).linkedSensor, bean.linkedSensor)) {
                            presetList.get(i).linkedSensor = "";
                        }
                    }
                    refreshPages();
                }
                break;
            }
        }
    }

    @Override
    public void onSlideDirection(int direct) {// 显示哪些箭头
        // Direction codes map as 2 up, 0 down, 1 right and 3 left; any other value shows no arrow.
        switch (direct) {
            case 2:
                ptzUpArrow.setVisibility(View.VISIBLE);
                ptzUpArrow.startAnimation(createBlinkAnimation(ptzUpArrow));
                break;
            case 0:
                ptzDownArrow.setVisibility(View.VISIBLE);
                ptzDownArrow.startAnimation(createBlinkAnimation(ptzDownArrow));
                break;
            case 1:
                ptzRightArrow.setVisibility(View.VISIBLE);
                ptzRightArrow.startAnimation(createBlinkAnimation(ptzRightArrow));
                break;
            case 3:
                ptzLeftArrow.setVisibility(View.VISIBLE);
                ptzLeftArrow.startAnimation(createBlinkAnimation(ptzLeftArrow));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The player is closed and the presenter's presets are cleared before the base class tears
        // down.
        if (player != null) {
            player.closePlayer();
        }
        if (presenter != null) {
            presenter.onPresetsCleared();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears resumed and stops playback while the screen is hidden.
        resumed = false;
        player.stopPlay();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        presenter.loadPresets(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Presets are reloaded on each resume, and one second later the player is put into its
        // reconnecting state.
        presenter.loadPresets(this);
        resumed = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.setStateReconnecting();
            }
        }, 1000);
    }
}
