/*
 * Bottom popup that reports devices found by a search and switches between a single-device view
 * and a list view. addFoundDevice collects distinct devices. With one device it shows an icon and
 * a name resolved asynchronously through DataCenter, plus cancel and confirm buttons. With two or
 * more it shows them through a FindDeviceAdapter along with an add icon. onClick and
 * onDeviceSelected route user actions to SearchPopupListener as a single choice, the whole list,
 * or a cancel. show dims the activity window, and dismissListener restores it when the popup
 * closes.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.dialog.WifiBaseDlg;

import com.bumptech.glide.Glide;
import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDeviceSelectListener so that taps in the embedded list come back to this popup.
 */
public class SearchDevicePopup extends WifiBaseDlg implements FindDeviceAdapter.OnDeviceSelectListener {
    /**
     * The first element drives the single-device view, and the list is shared with the adapter
     * once two devices exist.
     */
    public ArrayList<DevicePojo> foundDevices = new ArrayList<>();
    public Activity activity;
    public View contentView;
    public PopupWindow popupWindow;
    public SearchPopupListener listener;
    public FindDeviceAdapter adapter;

    // UI组件
    public ImageView addDeviceIcon;
    public ImageView deviceIcon;
    public RecyclerView deviceList;
    public BtnColorBK cancelButton;
    public TextView deviceNameView;
    public TextView titleView;
    public BtnColorBK cancelButton2; // 注意这里有两个取消按钮
    public BtnColorBK confirmButton;
    /**
     * Undoes the half alpha and dim that show applies, restoring both to 1; it does nothing once
     * the activity is gone.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) {
                return;
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            lp.dimAmount = 1f;
            activity.getWindow().setAttributes(lp);
        }
    };

    /**
     * 构造函数，初始化UI组件和事件监听器
     */
    public SearchDevicePopup(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.search_ble_pop, null, false);

        // 初始化UI组件
        addDeviceIcon = (ImageView) contentView.findViewById(R.id.iv_add_device);
        deviceIcon = (ImageView) contentView.findViewById(R.id.iv_device);
        deviceList = (RecyclerView) contentView.findViewById(R.id.ry_device_find);
        cancelButton = (BtnColorBK) contentView.findViewById(R.id.tv_cancel);
        deviceNameView = (TextView) contentView.findViewById(R.id.tv_device);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelButton2 = (BtnColorBK) contentView.findViewById(R.id.tv_cancel2); // 第二个取消按钮
        confirmButton = (BtnColorBK) contentView.findViewById(R.id.tv_confirm);

        BaseActivity.translateViews(findLayoutRoot(contentView));
        applyStatusBarStyle((ViewGroup) contentView);
        // 设置点击事件的监听器
        deviceNameView.setOnClickListener(this);
        addDeviceIcon.setOnClickListener(this);
        deviceIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, which runs dismissListener.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        popupWindow.setOnDismissListener(dismissListener);

        // The adapter shows small icons and sends row taps to onDeviceSelected.
        adapter = new FindDeviceAdapter(activity);
        adapter.setSmallIcon(true);
        adapter.setListener(SearchDevicePopup.this);
        deviceList.setAdapter(adapter);
    }

    /**
     * 设备被选中时的回调，关闭加载对话框并回调监听器
     */
    @Override
    public void onDeviceSelected(int position, DevicePojo device) {
        // Any row tap reports the whole found list; the tapped position and device are not used.
        LoadingDialog.getInstance(activity).dismiss();
        if (listener != null) {
            listener.onMultipleDevicesSelected(foundDevices);
        }
    }

    /**
     * 添加找到的设备到列表中
     */
    public void addFoundDevice(DevicePojo device) {
        // 如果设备不在列表中，则添加
        if (!foundDevices.contains(device)) {
            // The placeholder name always comes from the first device's MAC, e.g.
            // "AA:BB:CC:DD:EE:FF" shows "EEFF"; whether a device is new depends on DevicePojo's
            // equals.
            foundDevices.add(device);
            if (!StringUtils.isStringNULL(foundDevices.get(0).getMac())) {
                String s = foundDevices.get(0).getMac().replaceAll(":", "");
                deviceNameView.setText(s.substring(s.length() - 4));
            }
        }
        // 更新设备列表或显示设备名称和图标，根据设备数量调整可见性
        if (foundDevices.size() >= 2) {
            deviceList.setVisibility(View.VISIBLE);
            addDeviceIcon.setVisibility(View.VISIBLE);
            // Passing the same list on each call keeps the adapter in step, since setData triggers
            // a refresh every time.
            adapter.setData(foundDevices);
            deviceIcon.setVisibility(View.GONE);
            deviceNameView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton2.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            //加载设备信息
            DataCenter.getInstance().loadDeviceType(foundDevices.get(0).getPid(), new FindDeviceAdapter.OnDeviceInfoListener() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp info) {
                    // On success the first device is renamed to type name plus MAC suffix, e.g.
                    // "Cam" and "...:EE:FF" give "CamEEFF", and is marked supported.
                    if (info != null) {
                        loadImage(deviceIcon, info.getDevicePic());
                        if (!StringUtils.isStringNULL(foundDevices.get(0).getMac())) {
                            String s = foundDevices.get(0).getMac().replaceAll(":", "");
                            foundDevices.get(0).setDeviceName(info.getDeviceTypeName() + s.substring(s.length() - 4));
                        } else {
                            foundDevices.get(0).setDeviceName(info.getDeviceTypeName());
                        }
                        foundDevices.get(0).setSupport(true);
                        deviceNameView.setText(foundDevices.get(0).getDeviceName());
                    } else {
                        // Without type info the default icon and the bare MAC suffix are shown,
                        // the stored name is left as it was, and the device is marked unsupported.
                        deviceIcon.setImageResource(R.drawable.ic_dev_logo_ipc);
                        if (!StringUtils.isStringNULL(foundDevices.get(0).getMac())) {
                            String s = foundDevices.get(0).getMac().replaceAll(":", "");
                            deviceNameView.setText(s.substring(s.length() - 4));
                        }
                        foundDevices.get(0).setSupport(false);
                    }
                }
            });
            // Visibility switches at once, before the lookup answers, so the view first appears
            // with the placeholder name.
            deviceList.setVisibility(View.GONE);
            addDeviceIcon.setVisibility(View.GONE);
            cancelButton.setVisibility(View.INVISIBLE);
            cancelButton2.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // 注册整个布局根视图的点击事件
        contentView.findViewById(R.id.layoutRoot).setOnClickListener(this);
        // 更新标题文本
        String title = String.format(FunSDK.TS("device_add_search_find_dev_title"), String.valueOf(foundDevices.size()));
        // The title is rebuilt on every call, duplicates included, and is formatted with the
        // current count as a string, e.g. "2" after two distinct devices.
        titleView.setText(title);
    }

    /**
     * 点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        // The cancel and confirm buttons and the device and add icons each dismiss the loading
        // dialog before calling back. A tap on the root picks a single or multiple callback from
        // the device count, and does nothing when no device has been found.
        int viewId = v.getId();
        // 根据不同按钮并回调
        if (viewId == R.id.tv_cancel || viewId == R.id.tv_cancel2) {
            LoadingDialog.getInstance(activity).dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (viewId == R.id.iv_add_device || viewId == R.id.ry_device_find) {
            LoadingDialog.getInstance(activity).dismiss();
            if (listener != null) {
                listener.onMultipleDevicesSelected(foundDevices);
            }
        } else if (viewId == R.id.iv_device || viewId == R.id.tv_confirm) {
            LoadingDialog.getInstance(activity).dismiss();
            if (listener != null) {
                listener.onSingleDeviceSelected(foundDevices.get(0));
            }
        } else if (viewId == R.id.layoutRoot) {
            if (foundDevices.size() == 1) {
                if (listener != null) {
                    listener.onSingleDeviceSelected(foundDevices.get(0));
                }
            } else if (foundDevices.size() >= 2) {
                if (listener != null) {
                    listener.onMultipleDevicesSelected(foundDevices);
                }
            }
        }
    }

    /**
     * 隐藏弹出窗口
     */
    public void dismiss() {
        // Closing the window triggers dismissListener, which restores the activity's alpha and
        // dim.
        popupWindow.dismiss();
    }

    //加载图片
    public void loadImage(ImageView imageView, String url) {

        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than this popup's.
        Glide.with(MyApplication.getInstance().getApplicationContext()).asDrawable().load(url).into(imageView);
    }

    /**
     * 设置弹窗监听器
     */
    public void setListener(SearchPopupListener listener) {
        this.listener = listener;
    }

    /**
     * 显示弹出窗口，并设置背景半透明
     */
    public void show() {
        // A repeated call returns early so the dim is not applied twice while the popup is already
        // open.
        if (popupWindow.isShowing()) {
            return;
        }
        // Halves the window's alpha and dim before showing; dismissListener sets both back to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK result messages are ignored; 0 is always returned.
        return 0;
    }

    // 定义回调接口，供外部类使用
    public interface SearchPopupListener {
        void onSingleDeviceSelected(DevicePojo device); // 单设备选择回调

        void onMultipleDevicesSelected(List<DevicePojo> devices); // 多设备选择回调

        void onCancel(); // 取消回调
    }
}
