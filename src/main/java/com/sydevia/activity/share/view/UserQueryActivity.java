/*
 * Lets the user share one device with other accounts: search by phone or email, confirm, and the
 * presenter shares. Existing shares can be reloaded and cancelled after a confirm dialog. The
 * device id and permission string arrive as intent extras. User actions go to
 * ShareToUserPresenter, which answers through the ShareSearchView callbacks; these hide the
 * loading indicator, show toasts and fill the two adapters. A device QR code is generated on start
 * and can be exported as an image. The shared-user panel animates between defaultHeight and the
 * header height, with the header's right value as shared state.
 */
package com.sydevia.activity.share.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import app.share2.UserListAdapter;
import app.share2.UserListAdapter2;
import app.share3.ShareSearchView;
import app.share4.ShareToUserPresenter;

import app.util.BitmapUtils;
import app.util.ShareHelper;

import common.ClickDebouncer;
import common.PreferenceHelper;

import permission.DeviceInfo;

import java.io.File;
import java.util.List;

/**
 * Acts as the presenter's view and as listener for both adapters: UserListAdapter2 reports share
 * taps on search results, UserListAdapter reports delete taps on shared users.
 */
public class UserQueryActivity extends BaseActivity3 implements ShareSearchView, UserListAdapter2.UserClickListener, UserListAdapter.UserListListener {

    /**
     * Half the measured height of the search area, set once on first window focus; while it is 0,
     * expandUserList and collapseUserList do nothing.
     */
    public int defaultHeight; // 默认高度
    /**
     * Last QR code accepted by showQrCode; while it is null the export click only shows the
     * failure toast.
     */
    public Bitmap qrCodeBitmap;
    public ShareToUserPresenter presenter;
    public EditText searchEdit;
    public Button searchButton;
    public ImageView qrCodeImage;
    public RecyclerView searchUserList;
    public RecyclerView sharedUserList;
    public XTitleBar titleBar;
    public FrameLayout sharedUserLayout;
    public LinearLayout devShareLayout;
    public LinearLayout sharedUserListLayout;
    public LinearLayout searchShareLayout;
    public LinearLayout searchUserListLayout;
    public ListSelectItem shareUserListItem;
    public UserListAdapter2 searchUserAdapter;
    public UserListAdapter sharedUserAdapter;
    /**
     * Logged-in account name read from preferences on each search, used only to block sharing to
     * oneself.
     */
    public String userName;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and the views must exist before
        // initListeners and initData use them.
        setContentView(R.layout.activity_user_queryl);

        // 初始化View
        initViews();
        initListeners();
        // 初始化数据
        initData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionResult(boolean isOnline, DeviceInfo deviceInfo) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null when initData finished early for a missing intent, hence the check.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Height is read here rather than in initViews because views have no measured size until
        // laid out; focus loss is ignored.
        if (!hasFocus) return;
        // 获取控件高度
        if (defaultHeight == 0) {
            // For example, a search area 801 px high gives 400; a height under 2 px yields 0, so
            // the measurement is retried on the next focus gain.
            defaultHeight = searchShareLayout.getHeight() / 2;
            resetLayout();
        }
    }

    /**
     * 重置布局
     */
    public final void resetLayout() {
        // Sizes the shared list to defaultHeight and sets header state 1, the state expandUserList
        // requires, then schedules an expand.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserListLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = defaultHeight;
        }
        sharedUserListLayout.requestLayout();
        searchUserListLayout.requestLayout();
        shareUserListItem.setRightImage(1);
        // Posted to the main looper so the expand animation starts on the UI thread one second
        // after the reset.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                expandUserList();
            }
        }, 1000);
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.xb_share_dev_title);
        searchEdit = (EditText) findViewById(R.id.et_search_user);
        searchButton = (Button) findViewById(R.id.btn_search_user);
        searchUserList = (RecyclerView) findViewById(R.id.rv_search_user_list);
        sharedUserList = (RecyclerView) findViewById(R.id.rv_shared_user_list);
        sharedUserLayout = (FrameLayout) findViewById(R.id.fl_shared_user);
        sharedUserListLayout = (LinearLayout) findViewById(R.id.ll_shared_user_list);
        searchUserListLayout = (LinearLayout) findViewById(R.id.ll_search_user_list);
        shareUserListItem = (ListSelectItem) findViewById(R.id.lis_share_user_list);
        qrCodeImage = (ImageView) findViewById(R.id.iv_dev_share_qr_code);
        devShareLayout = (LinearLayout) findViewById(R.id.ll_dev_share);
        searchShareLayout = (LinearLayout) findViewById(R.id.ll_search_share);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // Without an intent there is no device id, so the page closes and no presenter is created.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String devId = intent.getStringExtra("devId");
        String permissions = intent.getStringExtra("permissions");
        // The presenter gets the device id and permission string before any request is made.
        presenter = new ShareToUserPresenter(this);
        presenter.setDevId(devId);
        presenter.setPermissions(permissions);
        searchUserAdapter = new UserListAdapter2(this);
        searchUserList.setLayoutManager(new LinearLayoutManager(this));
        searchUserList.setAdapter(searchUserAdapter);
        sharedUserAdapter = new UserListAdapter(this);
        sharedUserList.setLayoutManager(new LinearLayoutManager(this));
        sharedUserList.setAdapter(sharedUserAdapter);

        // 查询已分享的用户
        getHelper().showLoading();
        // Both requests start under one loading indicator; whichever of showMyShareUsers and
        // showQrCode arrives first dismisses it.
        presenter.resetShare();
        // 生成二维码
        presenter.generateQrCode(this);
    }

    /**
     * 初始化监听器
     */
    public final void initListeners() {
        titleBar.setLeftClick(this::closePage);
        // onPageEvent handles this button under its id.
        searchButton.setOnClickListener(this);
        // RV接触滚动事件监听
        searchUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the search results asks for an expand; expandUserList ignores
                // the call unless the header is in the state that allows expanding.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    expandUserList();
                }
            }
        });
        shareUserListItem.setOnClickListener(this::onShareListClick);
        devShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast clicks on the same view id are dropped.
                if (ClickDebouncer.getInstance().isFastClick(v.getId())) {
                    return;
                }
                if (qrCodeBitmap != null) {
                    // The bitmap is also handed to DataCenter; the share sheet opens only when
                    // writing the PNG under photoPath succeeds.
                    DataCenter.getInstance().setBitmap(qrCodeBitmap);
                    String path = MyApplication.photoPath + File.separator + "devShareQrCode.png";
                    if (BitmapUtils.saveBitmap(qrCodeBitmap, path)) {
                        ShareHelper.getInstance(UserQueryActivity.this).shareImage(path);
                        return;
                    }
                }
                // Reached when no QR code exists yet or saving the file failed.
                Toast.makeText(UserQueryActivity.this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关闭页面
     */
    private void closePage() {
        finish();
    }

    /**
     * 点击分享列表
     */
    private void onShareListClick(View view) {
        // Header value 1 leads to expandUserList; any other value goes to collapseUserList, which
        // acts on anything but 1.
        if (shareUserListItem.getRightValue() == 1) {
            expandUserList();
        } else {
            collapseUserList();
        }
    }

    /**
     * 展开用户列表
     */
    public final void expandUserList() {
        // Runs only after the height is measured and when the header value is not 0; it then sets
        // 0, so a second expand before a collapse does nothing.
        if (defaultHeight == 0 || shareUserListItem.getRightValue() == 0)
            return;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) searchUserList.getLayoutManager();
        // 高度加载动画
        ValueAnimator animator = ValueAnimator.ofFloat(defaultHeight, shareUserListItem.getHeight());
        animator.addUpdateListener(animation -> this.onExpandAnimationUpdate(layoutManager, animation));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(animator);
        set.start();
        shareUserListItem.setRightImage(0);
    }

    /**
     * 展开动画更新
     */
    private void onExpandAnimationUpdate(LinearLayoutManager layoutManager, ValueAnimator animation) {
        // Each frame sets the shared list height to the animated value. It also scrolls the last
        // visible search result to an offset of old height minus new height, e.g. 400 to 450 gives
        // -50.
        float height = (float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserListLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutManager.scrollToPositionWithOffset(layoutManager.findLastVisibleItemPosition(), (int) (layoutParams.height - height));
            layoutParams.height = (int) height;
        }
        // Both containers are asked to relayout on every frame so the new height takes effect.
        sharedUserListLayout.requestLayout();
        searchUserListLayout.requestLayout();
    }

    /**
     * 收起用户列表
     */
    public final void collapseUserList() {
        // Mirror of expandUserList: it needs a measured height and a header value other than 1,
        // animates from the header height back to defaultHeight, then sets 1.
        if (defaultHeight == 0 || shareUserListItem.getRightValue() == 1)
            return;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) searchUserList.getLayoutManager();
        ValueAnimator animator = ValueAnimator.ofFloat(shareUserListItem.getHeight(), defaultHeight);
        animator.addUpdateListener(animation -> this.onCollapseAnimationUpdate(layoutManager, animation));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(animator);
        set.start();
        shareUserListItem.setRightImage(1);
    }

    /**
     * 收起动画更新
     */
    private void onCollapseAnimationUpdate(LinearLayoutManager layoutManager, ValueAnimator animation) {
        // Same per-frame update as the expand path, with heights moving back toward defaultHeight.
        float height = (float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sharedUserListLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutManager.scrollToPositionWithOffset(layoutManager.findLastVisibleItemPosition(), (int) (layoutParams.height - height));
            layoutParams.height = (int) height;
        }
        sharedUserListLayout.requestLayout();
        searchUserListLayout.requestLayout();
    }

    @Override
    public void onPageEvent(int pageEventId) {
        switch (pageEventId) {
            case R.id.btn_search_user:
                // Input is trimmed, so whitespace alone counts as empty and only shows the hint
                // toast.
                String text = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, FunSDK.TS("TR_Please_enter_phone_or_email"), Toast.LENGTH_LONG).show();
                    return;
                }

                // When no account name is stored, the self-share check is skipped and the search
                // proceeds.
                userName = PreferenceHelper.getInstance(this).getString("user_username", "");
                if (!TextUtils.isEmpty(userName) && StringUtils.contrast(text, userName)) {
                    // 判断分享对象是否为自己,如果是,则提示无法分享
                    Toast.makeText(this, FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
                } else {
                    getHelper().showLoading();
                    // The result arrives in showSearchResults, which hides the loading indicator.
                    presenter.searchUsers(searchEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyShareUsers(List<MyShareUserInfoBean> shareUsers) {
        getHelper().dismissLoading();
        // Null and empty lists both show the empty-state image, and the list is handed to the
        // adapter either way.
        if (shareUsers == null || shareUsers.isEmpty()) {
            setViewVisibility2(R.id.iv_shared_user_list_empty, View.VISIBLE);
        } else {
            setViewVisibility2(R.id.iv_shared_user_list_empty, View.GONE);
        }
        // Each reload collapses the panel back to defaultHeight.
        collapseUserList();
        sharedUserAdapter.setData(shareUsers);
    }

    @Override
    public void onDeleteUser(int position, MyShareUserInfoBean info) {
        // A null item is ignored; otherwise the share is cancelled only after the user confirms.
        if (info == null) {
            return;
        }
        AppDialogs.showConfirmCancelDismissDialog(
                this,
                FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                view -> confirmCancelShare(info, view),
                null);
    }

    /**
     * 确认取消分享
     */
    private void confirmCancelShare(MyShareUserInfoBean item, View view) {
        getHelper().showLoading();
        // The outcome comes back through setEmptyVisible.
        presenter.cancelShare(item);
    }

    @Override
    public void showSearchResults(List<SearchUserInfoBean> searchUsers) {
        getHelper().dismissLoading();
        // An empty result shows a toast but still replaces the adapter data, clearing earlier
        // results.
        if (searchUsers == null || searchUsers.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Search_User_Empty"), Toast.LENGTH_LONG).show();
        }
        searchUserAdapter.setData(searchUsers);
    }

    @Override
    public void onShareClick(int position, SearchUserInfoBean info) {
        // A null item is ignored; otherwise sharing happens only after the user confirms.
        if (info == null) {
            return;
        }
        AppDialogs.showConfirmCancelDismissDialog(
                this,
                FunSDK.TS("TR_Is_Sure_To_Share"),
                view -> confirmShare(info, view),
                null);
    }

    /**
     * 确认分享
     */
    private void confirmShare(SearchUserInfoBean item, View view) {
        getHelper().showLoading();
        // The outcome comes back through setSearching.
        presenter.shareToUser(item);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // Loading is dismissed even for an unusable bitmap; a null or recycled one leaves the
        // earlier qrCodeBitmap and image in place.
        getHelper().dismissLoading();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.qrCodeBitmap = bitmap;
        qrCodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void setSearching(boolean success) {
        // On success the shared list is reloaded and loading stays until showMyShareUsers
        // dismisses it; on failure it is dismissed here.
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_LONG).show();
            presenter.resetShare();
        } else {
            getHelper().dismissLoading();
            Toast.makeText(this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setEmptyVisible(boolean success) {
        // Result of cancelShare: success reloads the shared list under the still-shown loading
        // indicator, while failure dismisses it here.
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
            presenter.resetShare();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getHelper().dismissLoading();
        }
        // The shared-user adapter is refreshed in both cases.
        sharedUserAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
