/*
 * Builds the personal-center screen: it inflates the layout, routes every row, button and text to
 * the one onClick dispatcher, and fills in the user name, head image, points balance and a
 * cloud-service banner. FunSDK replies arrive in OnFunSDKResult on the handle registered in
 * onCreate and released in onDestroy; they drive the rename dialog's availability check and the
 * saving of a new user name. The cloud banner comes from loadCloudDevices, which requests the
 * ability map of each non-shared device and, after the last reply, passes a summary state to
 * updateCloudView. onViewCreated, onResume and onHiddenChanged re-run these loaders. Most methods
 * touch view fields, so they depend on onViewCreated having bound them first.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.ContactUsActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.AppConfig;
import app.util.NetworkUtils;

import app.network.ApiClient;
import app.network.MallApi;

import app.util2.Logger;
import app.util2.UsernameValidator;

import alarm.push.AlarmPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import org.apache.commons.lang3.StringUtils;

import util.StatusBarUtils;

import useraccount.UserInfoManager;

/**
 * Fragment that is also its own FunSDK result receiver and click listener. All state sits in
 * public fields, so the SDK callback, the click handler and the asynchronous loaders share the
 * same view references and the same cloudState and cloudDevice values.
 */
public class LocalSettingFragment extends BaseFragment implements IFunSDKResult, View.OnClickListener {

    /**
     * Set only by logout(); onDestroy dismisses it if it exists. Rename and save progress use the
     * shared LoadingDialog.getInstance dialog instead.
     */
    public LoadingDialog loadingDialog;
    // 用户头像
    public ImageView userHeadImage;
    // 内容为用户名
    public ScrollForeverTextView userNameText;
    /**
     * Hidden in onViewCreated. Its click handler still checks the network type before it opens the
     * mall page.
     */
    public ListSelectItem xmMallItem;
    /**
     * Hidden in onViewCreated and set GONE again in both branches of the user-info listener; only
     * isAccountBound changes there.
     */
    public ListSelectItem bindPhoneItem;
    public ListSelectItem personalSetItem;
    public ListSelectItem feedbackItem;
    public ListSelectItem aboutItem;
    public ListSelectItem helpItem;
    public ListSelectItem shareManagerItem;
    public ListSelectItem toolsItem;
    public ListSelectItem contactUsItem;
    public Button logoutButton;
    /**
     * Shown only when the last login type is 8; see updateMenuVisibility.
     */
    public ListSelectItem lineNotifyItem;
    public ListSelectItem receiveFileItem;
    public ListSelectItem thirdVoiceItem;
    /**
     * Visible only when the user is logged in and the stored support_voice_speaker list contains
     * the entry "ax"; see updateThirdVoiceVisibility.
     */
    public ConstraintLayout thirdVoiceLayout;
    public ImageView alexaIcon;
    /**
     * Set GONE on every call to updateThirdVoiceVisibility, whatever the preference holds.
     */
    public ImageView googleHomeIcon;

    public TextView cloudPrivilegeText;
    public TextView learnMoreText;
    public TextView cloudStateText;
    /**
     * Whole cloud banner. updateCloudView hides it for state 0 and shows it for every other state,
     * and tapping it switches MainActivity to tab 2.
     */
    public LinearLayout cloudServiceLayout;
    /**
     * Its background must be a GradientDrawable, because updateCloudView casts it and recolours it
     * for each state.
     */
    public LinearLayout cloudServiceTopLayout;
    /**
     * Never shown in this class: onViewCreated and every updateCloudView call set it GONE.
     */
    public ConstraintLayout centerItemLayout;

    public TextView orderText;
    public TextView couponText;
    public TextView welfareText;
    /**
     * loadCloudPoints fills this in, but onViewCreated and every updateCloudView call keep it
     * hidden. Tapping it opens the same page as welfareText.
     */
    public TextView coinCountText;
    public ImageView coinTipsIcon;

    /**
     * Returned by FunSDK.RegUser in onCreate. Every FunSDK request here passes it so the reply is
     * routed to OnFunSDKResult, and onDestroy unregisters it.
     */
    public int sdkHandle;
    /**
     * Captured in onAttach and used as the Context for toasts, preferences, intents and the shared
     * loading dialog; no code in this class clears it.
     */
    public Activity activity4;


    /**
     * Obtained in updateMenuVisibility. onResume calls refreshUserInfo on it for as long as the
     * account is not known to be bound.
     */
    public UserInfoManager userInfoManager;
    /**
     * Created lazily by showEditNameDialog and then reused. OnFunSDKResult reads its current input
     * when a name-check reply arrives.
     */
    public EditTextDialog editNameDialog;


    /**
     * 0x11111 is 69905, the same value used as a literal offset for name-check seqs in
     * showEditNameDialog and as the threshold in OnFunSDKResult. For a 5-character name the seq is
     * 69910.
     */
    public final int requestSeqBase = 0x11111;
    /**
     * Last name sent for an availability check. A reply is applied only while the dialog input
     * still equals this value, so a reply that arrives after the user typed an invalid name (which
     * sends no check) is dropped.
     */
    public String pendingUsername = "";


    /**
     * Written by loadCloudDevices and read by the tv_cloud_state click: states 1 and 3 switch to
     * tab 2, and state 2 opens the cloud web page for cloudDevice.
     */
    public int cloudState; // 0 未开通，1 未激活，2 已激活，3 已过期
    /**
     * Set by the user-info listener; it is false only when the bean needs both a phone and an
     * email binding. While it is false, every onResume asks for fresh user info.
     */
    public boolean isAccountBound = false;
    /**
     * Set from the first device whose reply reports vidState 3 or 2 while this field is still
     * null; the state-2 click passes its SN as devId.
     */
    public SDBDeviceInfo cloudDevice;


    /**
     * Reads the comma-separated support_voice_speaker preference, and only an exact "ax" entry
     * turns the icon on: "x,ax" gives true, while "axe" or an empty value gives false. The icons
     * are set before the login check, but when the user is logged out the whole layout is hidden
     * whatever the list says.
     */
    public final void updateThirdVoiceVisibility() {
        String voice = PreferenceHelper.getInstance(activity4).getString("support_voice_speaker", "");

        boolean hasAlexa = false;
        if (!TextUtils.isEmpty(voice)) {
            String[] services = voice.split(",");
            for (String service : services) {
                if ("ax".equals(service)) {
                    hasAlexa = true;
                }
            }
        }
        alexaIcon.setVisibility(hasAlexa ? View.VISIBLE : View.GONE);
        // google不支持
        googleHomeIcon.setVisibility(View.GONE);

        // Login is checked only after both icons are set, so their visibility is up to date even
        // while the layout is hidden.
        if (!DataCenter.getInstance().isLoggedIn(getContext())) {
            thirdVoiceLayout.setVisibility(View.GONE);
            return;
        }
        thirdVoiceLayout.setVisibility(hasAlexa ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handle must exist before showEditNameDialog or saveUserName run, because both pass
        // it to FunSDK.
        super.onCreate(savedInstanceState);
        // 定义一个SDK句柄；FunSDK.RegUser用于注册回调函数
        sdkHandle = FunSDK.RegUser(this);
    }

    /**
     * Supplies the content view to the base class; onViewCreated then binds every field from this
     * layout.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        userHeadImage = v.findViewById(R.id.userhead);
        userNameText = v.findViewById(R.id.local_user);
        xmMallItem = v.findViewById(R.id.local_xm_mall);
        bindPhoneItem = v.findViewById(R.id.binding_mobile);
        personalSetItem = v.findViewById(R.id.personal_set);
        feedbackItem = v.findViewById(R.id.personal_feedback);
        aboutItem = v.findViewById(R.id.personal_about);
        helpItem = v.findViewById(R.id.personal_help);
        shareManagerItem = v.findViewById(R.id.personal_share_manager);
        toolsItem = v.findViewById(R.id.personal_tools);
        contactUsItem = v.findViewById(R.id.contact_us);
        logoutButton = v.findViewById(R.id.logout_account);
        lineNotifyItem = v.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = v.findViewById(R.id.receive_file_manager);
        thirdVoiceItem = v.findViewById(R.id.il_third_voice_service);
        thirdVoiceLayout = v.findViewById(R.id.cl_third_voice_service);
        alexaIcon = v.findViewById(R.id.iv_third_voice_service_alexa);
        googleHomeIcon = v.findViewById(R.id.iv_third_voice_service_google_home);
        cloudPrivilegeText = v.findViewById(R.id.tv_tv_item_desc);
        learnMoreText = v.findViewById(R.id.tv_learn_more);
        cloudStateText = v.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = v.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = v.findViewById(R.id.ll_cloud_service_top);
        orderText = v.findViewById(R.id.tv_order);
        couponText = v.findViewById(R.id.tv_coupon);
        welfareText = v.findViewById(R.id.tv_welfare);
        coinTipsIcon = v.findViewById(R.id.iv_coin_tips);
        coinCountText = v.findViewById(R.id.tv_coin_count);
        centerItemLayout = v.findViewById(R.id.cl_center_item_list);

        // Points and the centre list start hidden; nothing in this class shows them again, and
        // updateCloudView hides them again on each call.
        coinCountText.setVisibility(View.GONE);
        coinTipsIcon.setVisibility(View.GONE);
        centerItemLayout.setVisibility(View.GONE);
        // The translated "more" label with " >" appended.
        learnMoreText.setText(FunSDK.TS("more") + " >");
        learnMoreText.setOnClickListener(this);
        userHeadImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);

        // The mall and phone-binding rows start hidden; the user-info listener keeps the binding
        // row hidden too.
        xmMallItem.setVisibility(View.GONE);
        bindPhoneItem.setVisibility(View.GONE);
        xmMallItem.setOnClickListener(this);
        bindPhoneItem.setOnClickListener(this);
        personalSetItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        contactUsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        thirdVoiceItem.setOnClickListener(this);
        thirdVoiceLayout.setOnClickListener(this);
        cloudStateText.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        orderText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        coinCountText.setOnClickListener(this);
        // Cloud status needs the account's device list, so it is requested only when logged in;
        // otherwise updateCloudView is not called here.
        if(DataCenter.getInstance().isLoggedIn(getContext())) loadCloudDevices();
        // Besides setting row visibility, this obtains userInfoManager and its listener, which
        // onResume relies on afterwards.
        updateMenuVisibility(); // 更新菜单栏

        adjustHeadMargin();
        // Returns at once when logged out, so a guest sees no points request.
        loadCloudPoints();
        updateThirdVoiceVisibility();
    }

    /**
     * Queries the mall service for the user's coin balance and writes it after the translated
     * TR_Cloud_Points label, truncated toward zero: data "125.9" becomes "... 125". The callback
     * is given the fragment's lifecycle. A missing body, null data or a non-numeric value throws
     * inside the try, is printed, and leaves the previous text.
     */
    public void loadCloudPoints() {
        if(!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) return;
        Logger.log("tag1", "请求积分");
        ApiClient.createService(MallApi.class).queryUserCoins().enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
            @Override
            public void showError(String s) {
                // Errors are only logged, with the current thread name in front; the view is not
                // touched.
                Logger.log("tag1",Thread.currentThread().getName() + "--" + s);
            }

            @Override
            public void onSuccess(http.ApiResponse<BaseResponse> response) {
                try{
                    Double point = Double.valueOf(response.body().getData().toString());
                    coinCountText.setText(FunSDK.TS("TR_Cloud_Points") + " " + point.longValue());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog that logout may have opened, then releases the SDK handle
        // registered in onCreate.
        super.onDestroy();
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        FunSDK.UnRegUser(sdkHandle);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every SDK reply first dismisses the shared loading dialog, whether or not that dialog
        // was showing for this request.
        LoadingDialog.getInstance(activity4).dismiss();

        // Replies with this error code are dropped without any message or dialog update.
        if (msg.arg1 == -214313) {
            return 0;
        }

        // 用户名检测请求的seq从requestSeqBase开始，其余请求的错误统一处理
        if (msg.arg1 < 0 && msgContent.seq < 69905) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5046: // 检测用户注册
                // Only the dialog's text listener sends this request, so editNameDialog already
                // exists here. The reply is applied only if the input still matches the last name
                // sent.
                if (pendingUsername.equals(editNameDialog.getInputText())) {
                    // Negative arg1 shows the already-registered tip in red and disables confirm;
                    // any other result restores the default tip in black and enables confirm.
                    if (msg.arg1 < 0) {
                        editNameDialog.setTipText(FunSDK.TS("already_register_username")).setTipColor(getResources().getColor(R.color.red)).setConfirmEnabled(false,getResources().getColor(R.color.hint_color));
                    } else {
                        editNameDialog.setTipText(FunSDK.TS("Modify_The_Username_Tips")).setTipColor(getResources().getColor(R.color.black)).setConfirmEnabled(true,getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            case 5070: // 保存用户名
                // The saved name comes from newUserName, set by saveUserName before the request.
                // It is stored in preferences, shown, and set as the session id.
                Toast.makeText(activity4.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                PreferenceHelper.getInstance(activity4).putString("user_sys_username_wechat", newUserName);
                userNameText.setText(newUserName);
                DataCenter.getInstance().setSessionId(newUserName);
                // Re-runs onResume's name redraw and binding check against the updated DataCenter
                // values.
                this.onResume();
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Written by saveUserName just before SysModifyUserName and read when the save reply arrives.
     */
    public String newUserName = "";

    /**
     * Single dispatcher for every listener set in onViewCreated, keyed on view id; an id that is
     * not listed does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_third_voice_service:
            case R.id.il_third_voice_service:
                startActivity(new Intent(getContext(), ThirdServiceActivity.class));
                break;
            case R.id.userhead:
            case R.id.local_user:
                showEditNameDialog();
                break;
            case R.id.local_xm_mall:
                // When getNetworkType returns 0, the page is not opened and the network_disabled
                // text is shown as a toast.
                if (NetworkUtils.getNetworkType(activity4) == 0) {
                    Toast.makeText(activity4, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(activity4, WebMallActivity.class));
                }
                break;
            case R.id.binding_mobile:
                startActivity(new Intent(activity4, BindngPhoneActivity.class));
                break;
            case R.id.personal_set:
                startActivity(new Intent(activity4, PersonalSettingActivity.class));

                break;
            case R.id.personal_share_manager:
                startActivity(new Intent(activity4, ShareManagerActivity.class));

                break;
            case R.id.personal_feedback:
                Intent intent = new Intent(activity4, CustomServiceWebViewActivity.class);
                // The same web activity is used for feedback; isHelpPage=true is the only extra
                // passed.
                intent.putExtra("isHelpPage", true);
                startActivity(intent);
                break;
            case R.id.personal_about:
                startActivity(new Intent(activity4, AboutAppActivity.class));
                break;
            case R.id.personal_help:
                startActivity(new Intent(activity4, HelpWebActivity.class));
                break;
            case R.id.linked_line_notify_set:
                showLineNotify();
                break;
            case R.id.receive_file_manager:
                Intent intent1 = new Intent(activity4, ReceiveFileActivity.class);
                // Tells the receiving screen where it was opened from; this screen passes 1.
                intent1.putExtra("receive_file_jump_from", 1);
                startActivity(intent1);
                break;
            case R.id.personal_tools:
                startActivity(new Intent(activity4, PersonalToolsActivity.class));
                break;
            case R.id.contact_us:
                startActivity(new Intent(activity4, ContactUsActivity.class));
                break;
            case R.id.logout_account:
                // If the is_downloading preference is true, the user must confirm first, and the
                // cancel button does nothing. Otherwise logout runs at once.
                boolean isDownloading = PreferenceHelper.getInstance(activity4).getBoolean("is_downloading", false);
                if (isDownloading) {
                    AppDialogs.showConfirmCancelCancelableDialog(activity4, FunSDK.TS("TR_DownLoad_Logout"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 什么也不做
                                }
                            }, true);
                } else {
                    logout();
                }


                break;
            case R.id.tv_order:
                // 我的订单
                BaseH5Activity.startH5WithRouting(getActivity(),BaseH5Activity.bossApiUrl, FunSDK.TS("TR_Cloud_Order"),"order",null);
                break;
            case R.id.tv_coupon:
                // 优惠卷
                BaseH5Activity.startH5WithRouting(getActivity(),BaseH5Activity.bossApiUrl, FunSDK.TS("TR_Cloud_Coupon"),"coupons",null);
                break;
            case R.id.tv_welfare:
            case R.id.tv_coin_count:
                // 福利
                BaseH5Activity.startH5WithRouting(getActivity(),"https://integral-mall.example/#/", FunSDK.TS("TR_Cloud_Welfare"),"index", CoinWebFragment.class);
                break;
            // Both the banner and the "more" link cast the host to MainActivity and switch it to
            // tab 2.
            case R.id.ll_cloud_service:
                ((MainActivity) getActivity()).switchTab(2);
                // 订阅云服务
                break;
            case R.id.tv_learn_more:
                ((MainActivity) getActivity()).switchTab(2);
                break;
            // Only states 1, 2 and 3 act, and state 0 is ignored. States 1 and 3 go to tab 2, and
            // state 2 opens a cloud web page for cloudDevice.
            case R.id.tv_cloud_state:
                // 去激活或 续费 或未开通的 立即订阅
                if(cloudState ==1 || cloudState == 3){
                    ((MainActivity) getActivity()).switchTab(2);
                }else if(cloudState ==2){
                    // 跳转到h5页面
                    Intent cloudIntent;
                    // isNewCloudWeb picks one of two web activities; both get the same devId and
                    // goodsType extras.
                    if(DeviceUtils.isNewCloudWeb()) {
                        cloudIntent = new Intent(getContext(), CloudWebActivity.class);
                    }else{
                        cloudIntent = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    cloudIntent.putExtra("devId", cloudDevice.getSN());
                    cloudIntent.putExtra("goodsType", "xmc.css");
                    startActivity(cloudIntent);
                }
                break;
        }
    }

    /**
     * Waits for a global layout pass so the head image has ConstraintLayout params, then sets a
     * 27dp left margin and a top margin of 27dp plus the status-bar height. For example, at
     * density 3 with a 72px status bar the top margin is 81 + 72 = 153px.
     */
    public final void adjustHeadMargin() {
        ViewTreeObserver viewTreeObserver = userHeadImage.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取状态栏的高度
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyApplication.getInstance());

                // The same 27dp value is used for both the left margin and the base of the top
                // margin.
                int padding = StatusBarUtils.dp2px(MyApplication.getInstance(), 27.0f);
                // 获取View当前的布局参数
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userHeadImage.getLayoutParams();

                // marginTop为状态栏高度加上间距
                layoutParams.setMargins(padding, padding + statusBarHeight, 0, 0);

                // 更新View的布局参数
                userHeadImage.setLayoutParams(layoutParams);

                // 移除全局布局监听器以避免回调被多次触发
                userHeadImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Ignores empty input and input equal to the hint's example text. Otherwise it shows the
     * shared loading dialog, keeps the name for the save reply, and sends the rename with seq 0.
     * Seq 0 is below 69905, so a failed save is reported through ErrorManager.
     */
    private void saveUserName(String userName) {
        if (StringUtils.isNotEmpty(userName) &&
                !userName.equals(FunSDK.TS("Example_for_Modify_UserName"))) {
            LoadingDialog.getInstance(activity4).show(FunSDK.TS("saving"));
            newUserName = userName;
            FunSDK.SysModifyUserName(sdkHandle, userName, 0);
        }
    }

    public final void logout() {
        // Creates a new loading dialog on each call. Its text depends on whether the push service
        // is running, and the field keeps it so onDestroy can dismiss it.
        loadingDialog = LoadingDialog.create(getContext());
        if (AlarmPushManager.isPushServiceRunning(getContext())) {
            loadingDialog.show(FunSDK.TS("TR_Unsubsribe"));
        } else {
            loadingDialog.show(FunSDK.TS("TR_Logout"));
        }
        // Clears two stored binding values and then posts MessageEvent 3 on the default EventBus.
        // This method makes no sign-out call of its own.
        PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", false);
        PreferenceHelper.getInstance(getContext()).putString("alexa_temp_userid", "");
        EventBus.getDefault().post(new MessageEvent(3));
    }

    /**
     * Redraws the name on each resume. A logged-in user gets the nickname if there is one, then
     * the formatted username, or the formatted session id when no user info is cached. While
     * isAccountBound is false, it asks for fresh user info, and the listener may rewrite the name.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            if (DataCenter.getInstance().getUserInfo() != null) {
                if (!TextUtils.isEmpty(DataCenter.getInstance().getUserInfo().getNickName())) {
                    userNameText.setText(DataCenter.getInstance().getUserInfo().getNickName());
                } else {
                    userNameText.setText(DeviceUtils.formatUserName(DataCenter.getInstance().getUserInfo().getUsername()));
                }
            } else {
                userNameText.setText(DeviceUtils.formatUserName(DataCenter.getInstance().getSessionId()));
            }
            userNameText.setTextColor(getResources().getColor(R.color.theme_color));
            // 已经绑定手机号或者邮箱了
            if (isAccountBound) {
                // A bound account shows its name without underline, and no refresh is requested.
                userNameText.setUnderLine(false);
            } else {
                userInfoManager.refreshUserInfo();
            }
        } else {
            // Logged out, login type 2 shows the login_visit text and any other type shows the
            // Current_link_model_ap text.
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
                userNameText.setText(FunSDK.TS("login_visit"));
            } else {
                userNameText.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the host Activity as activity4 before the base-class attach.
        this.activity4 = activity;
        super.onAttach(activity);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, cloud status and points are reloaded; hiding it
        // does nothing. The name is not redrawn here.
        if (!hidden) {
            if(DataCenter.getInstance().isLoggedIn(getContext())) loadCloudDevices();
            loadCloudPoints();
        }
    }

    // 修改用户名弹窗
    public final void showEditNameDialog() {
        // The dialog opens only for a cloud account whose cached username passes
        // isThirdPartyAccount; for everyone else, taps on the head or name do nothing.
        if (DataCenter.getInstance().isCloudAccount(getContext())) {
            if(DataCenter.getInstance().getUserInfo() != null && UserInfoManager.isThirdPartyAccount(DataCenter.getInstance().getUserInfo().getUsername())){
                if (editNameDialog == null) {
                    // Built once and reused, with a 32-character limit. Each edit is validated
                    // locally, and only valid text triggers an availability check on the server.
                    editNameDialog = new EditTextDialog()
                            .setHint(FunSDK.TS("Example_for_Modify_UserName"))
                            .setTitle(FunSDK.TS("Modify_The_Username"))
                            .setTipText(FunSDK.TS("Modify_The_Username_Tips"))
                            .setMaxLength(32)
                            .setOnConfirmListener(userName -> saveUserName(userName))
                            .setTextChangeListener(new EditTextDialog.TextChangeListener() {

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Invalid text disables confirm at once and sends nothing, so
                                    // pendingUsername keeps the previous name and a late reply for
                                    // it no longer matches the input.
                                    if (!UsernameValidator.isValid(s.toString())) {
                                        editNameDialog.setTipText(FunSDK.TS("illegal_username")).setTipColor(getResources().getColor(R.color.red)).setConfirmEnabled(false, getResources().getColor(R.color.hint_color));
                                    } else {
                                        editNameDialog.setTipText(FunSDK.TS("Modify_The_Username_Tips")).setTipColor(getResources().getColor(R.color.black)).setConfirmEnabled(true, getResources().getColor(R.color.theme_color));
                                        // 判断用户名是否可用
                                        pendingUsername = "";
                                        // The seq is length + 69905, which keeps it at or above
                                        // the requestSeqBase value so a "taken" reply reaches case
                                        // 5046 instead of ErrorManager. For example, "alice" gives
                                        // 69910.
                                        pendingUsername = s.toString();
                                        FunSDK.SysCheckUserRegiste(sdkHandle, s.toString(), s.length() + 69905);
                                    }
                                }
                            });
                }

                // isAdded prevents a second show while the dialog is already displayed. Each new
                // show resets the tip text and colour and clears the input.
                if (!editNameDialog.isAdded()) {
                    editNameDialog.setTipText(FunSDK.TS("Modify_The_Username_Tips")).setTipColor(getResources().getColor(R.color.black)).setText("");
                    editNameDialog.show(getFragmentManager(), "cnm");
                }
            }
        }

    }

    /**
     * Sets each optional row from AppConfig flags, login state and last login type, then installs
     * the user-info listener and picks the head image.
     */
    public final void updateMenuVisibility() {

        DataCenter.getInstance().getDevices();

        // 是否支持帮助
        if (AppConfig.getBoolean(getContext(), "SUPPORT_HELP")) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }
        // 分享管理
        boolean shareEnable = AppConfig.getBoolean(getContext(), "SUPPORT_NEW_SHARE");
        // The share manager needs both the SUPPORT_NEW_SHARE flag and a logged-in user.
        if (!shareEnable || !DataCenter.getInstance().isLoggedIn(getActivity())) {
            shareManagerItem.setVisibility(View.GONE);
        } else {
            shareManagerItem.setVisibility(View.VISIBLE);
        }

        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            personalSetItem.setVisibility(View.VISIBLE);
        } else {
            // When logged out, type 3 hides both feedback and help, overriding the flag applied
            // above, and type 2 hides feedback only. This block must stay after the help-flag
            // check for that override to hold.
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
                feedbackItem.setVisibility(View.GONE);
                helpItem.setVisibility(View.GONE);
            }
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
                feedbackItem.setVisibility(View.GONE);
            }
            personalSetItem.setVisibility(View.GONE);
        }

        // The notify row depends only on the last login type, whatever the login state.
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            receiveFileItem.setVisibility(View.GONE);
        }else {
            receiveFileItem.setVisibility(View.GONE);
        }

        //获取绑定手机号
        userInfoManager = UserInfoManager.getInstance(getActivity());
        // Results from refreshUserInfo arrive here. A null bean is ignored, and any exception
        // while updating views is only printed.
        userInfoManager.setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                if (bean == null) return;
                try {
                    // Both branches keep the binding row hidden; only isAccountBound differs.
                    if (bean.isNeedBindPhone() && bean.isNeedBindEmail()) {
                        bindPhoneItem.setVisibility(View.GONE);
                        isAccountBound = false;
                    } else {
                        bindPhoneItem.setVisibility(View.GONE);
                        isAccountBound = true;
                    }
                    // A nickname wins and is shown plainly in the theme colour; the bean is cached
                    // in DataCenter for the next onResume.
                    if (!TextUtils.isEmpty(bean.getNickName())) {
                        DataCenter.getInstance().setUserInfo(bean);
                        userNameText.setUnderLine(false);
                        userNameText.setText(bean.getNickName());
                        userNameText.setTextColor(getResources().getColor(R.color.theme_color));
                    } else if (!TextUtils.isEmpty(bean.getUsername())) {
                        DataCenter.getInstance().setUserInfo(bean);
                        // For a username, the underline and theme colour appear under the same
                        // condition that lets showEditNameDialog open; other usernames use the
                        // default text colour. A bean with neither name leaves the view and
                        // DataCenter unchanged.
                        if (DataCenter.getInstance().isCloudAccount(getContext()) && UserInfoManager.isThirdPartyAccount(bean.getUsername())) {
                            userNameText.setText(DeviceUtils.formatUserName(bean.getUsername()));
                            userNameText.setUnderLine(true);
                            userNameText.setTextColor(getResources().getColor(R.color.theme_color));
                        } else {
                            userNameText.setUnderLine(false);
                            userNameText.setText(DeviceUtils.formatUserName(bean.getUsername()));
                            userNameText.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Runs last, after the rows and the listener are set.
        updateUserHead();
    }

    /**
     * Maps last login types 5 to 8 to their own head drawables; any other value, including
     * logged-out states, uses the default large logo.
     */
    public final void updateUserHead() {
        int loginType = DataCenter.getInstance().getLastLoginType(getContext());
        switch (loginType) {
            case 5:
                userHeadImage.setImageResource(R.drawable.userhead_logo_wechat);
                break;
            case 6:
                userHeadImage.setImageResource(R.drawable.userhead_logo_google);
                break;
            case 7:
                userHeadImage.setImageResource(R.drawable.userhead_logo_facebook);
                break;
            case 8:
                userHeadImage.setImageResource(R.drawable.userhead_logo_line);
                break;
            default:
                userHeadImage.setImageResource(R.drawable.userhead_logo_big);
                break;
        }
    }


    /**
     * 显示line的通知设置
     */
    public final void showLineNotify() {
        try {
            // Showing the dialog needs a fragment manager. The address is formatted from the
            // configured APP_KEY and SDK string attribute 12, and any exception is only printed.
            if (getFragmentManager() != null) {
                String urlFormat = "https://line-pms.example/line-notify/login.do?appKey=%s&userId=%s";
                String lineUrl = String.format(urlFormat, AppConfig.getString(getContext(), "APP_KEY"), FunSDK.GetFunStrAttr(12));
                LineWebViewDlg lineWebViewDlg = new LineWebViewDlg(lineUrl);
                lineWebViewDlg.show(getFragmentManager(), "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to state 0, which hides the banner, then requests abilities for each owned
     * (non-shared) device. With no devices, or only shared ones, the banner stays hidden.
     */
    public final void loadCloudDevices() {
        cloudState = 0;
        updateCloudView(cloudState);
        List<SDBDeviceInfo> cloudDevices = new ArrayList<>();
        List<SDBDeviceInfo> deviceListLocal = DataCenter.getInstance().getDevices();
        if (deviceListLocal == null || deviceListLocal.isEmpty()) {
            return;
        }
        for (SDBDeviceInfo deviceInfo : deviceListLocal) {
            if (!deviceInfo.isSharedDev()) {
                cloudDevices.add(deviceInfo); // 排除分享的设备
            }
        }
        if(cloudDevices.size() == 0) return;
        // One-element arrays let the anonymous callbacks set these flags, since captured locals
        // must be effectively final.
        boolean[] isOpen = new boolean[]{false};
        boolean[] hasOverdue = new boolean[]{false};
        boolean[] hasUnActivated = new boolean[]{false};
        // Counts replies still outstanding: it goes up by one per request and down by one per
        // reply, and the final state is chosen when it reaches zero.
        AtomicInteger requestCount = new AtomicInteger();
        requestCount.set(0);
        for (SDBDeviceInfo device : cloudDevices){
            requestCount.incrementAndGet();
            AbilityManager.getInstance().requestAbility(this.getContext(), device.getSN(), false, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> abilityMap) {
                    requestCount.decrementAndGet();
                    if (abilityMap != null) {
                        int vidState = AbilityManager.getInstance().getVidState(abilityMap);
                        // vidState 1 shows the active banner at once. Values 3 and 2 only set
                        // flags and remember the first such device.
                        if(vidState == 1){
                            updateCloudView(cloudState = 2);
                            isOpen[0] = true;
                        }else if(vidState == 3){
                            if(cloudDevice == null){
                                cloudDevice = device;
                            }
                            hasUnActivated[0] = true;
                        }else if(vidState == 2){
                            if(cloudDevice == null){
                                cloudDevice = device;
                            }
                            hasOverdue[0] = true;
                        }
                    }

                    // 所有设备都返回后再确定显示的状态
                    if(requestCount.get()<=0) {
                        // Priority is active (2), then not activated (1), then expired (3). For
                        // example, one expired device and one not-activated device give state 1.
                        // If every map is null or reports another value, the banner stays in state
                        // 0.
                        if (isOpen[0]) {
                            updateCloudView(cloudState = 2);
                        } else if (hasUnActivated[0]) {
                            updateCloudView(cloudState = 1);
                        } else if (hasOverdue[0]) {
                            updateCloudView(cloudState = 3);
                        }
                    }
                }
            });
        }

    }
    /**
     * Each call first resets to a common base (banner and state button visible, points and centre
     * list hidden), then applies the state; any value other than 0 to 3 keeps just the base.
     */
    public final void updateCloudView(int state){
        cloudServiceLayout.setVisibility(View.VISIBLE);
        coinCountText.setVisibility(View.GONE);
        coinTipsIcon.setVisibility(View.GONE);
        centerItemLayout.setVisibility(View.GONE);
        cloudStateText.setVisibility(View.VISIBLE);
        switch (state){
            case 0:
                // State 0 hides the whole banner.
                cloudServiceLayout.setVisibility(View.GONE);
                coinCountText.setVisibility(View.GONE);
                coinTipsIcon.setVisibility(View.GONE);
                centerItemLayout.setVisibility(View.GONE);
                break;
            case 1:
                cloudStateText.setText(FunSDK.TS("TR_Activate_Now"));
                // -1 is the ARGB int with every bit set, that is, opaque white.
                cloudStateText.setTextColor(-1);
                cloudStateText.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                // The cast needs the top layout's background to be a GradientDrawable; states 1, 2
                // and 3 each set its colour and assign it back.
                GradientDrawable unactivedGradientDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                unactivedGradientDrawable.setColor(getResources().getColor(R.color.gray_52B3AF));  // 设置背景色
                cloudServiceTopLayout.setBackground(unactivedGradientDrawable);

                cloudPrivilegeText.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                break;
            case 2:
                // State 2 hides the action text and shows the in-use privilege text on a blue
                // background.
                cloudStateText.setVisibility(View.GONE);

                GradientDrawable overdueGradientDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                overdueGradientDrawable.setColor(getResources().getColor(R.color.blue_00a2ea));  // 设置背景色
                cloudServiceTopLayout.setBackground(overdueGradientDrawable);
                cloudPrivilegeText.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                break;
            case 3:
                // State 3 shows the renew action, with red used for both the text and the top
                // background.
                cloudStateText.setText(FunSDK.TS("TR_Renew_Now"));
                cloudStateText.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                cloudStateText.setTextColor(getResources().getColor(R.color.red_52B3AF));
                GradientDrawable gradientDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                gradientDrawable.setColor(getResources().getColor(R.color.red_52B3AF));  // 设置背景色
                cloudServiceTopLayout.setBackground(gradientDrawable);
                cloudPrivilegeText.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                break;
        }
    }
}
