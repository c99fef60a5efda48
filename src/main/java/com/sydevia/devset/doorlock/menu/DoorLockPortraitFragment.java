/*
 * Builds the door-lock control strip for the portrait monitoring screen on a single pager page, so
 * the dot indicator is hidden. Device ids and type come from setDoorInfo before the view exists
 * and are saved and restored with the instance state. initViews still inflates and wires the
 * monitor page with its snapshot and monitor-view buttons, but it puts only the door-lock page
 * into the pager. It also hides the captions under the unlock and temporary-password icons. The
 * talk label is left blank for portrait-video devices unless two-way talk applies. Taps on unlock
 * and temporary password reach onClick, which lets only the device's master account act on them.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.base.ViewTranslator;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import app.util.DeviceFeatures;
import app.store.PrefsStore;
import app.share.presenter.ShareModel;
import pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DoorLockPortraitFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public ViewPager viewPager;
    public DotView dotView;

    public View monitorBottomView; //底部view
    public View doorlockBottomView;

    public ButtonCheck monitorViewButton;
    public ButtonCheck snapshotButton;
    public RippleButton talkButton;
    
    public ImageView unlockIcon, tempPwdIcon;

    public String deviceId, doorlockId;
    public int deviceType;

    public boolean launchFlag = false;

    /**
     * Sets only the flag; device details arrive separately through setDoorInfo.
     */
    public static DoorLockPortraitFragment newInstance(boolean launchFlag) {
        DoorLockPortraitFragment fragment = new DoorLockPortraitFragment();
        fragment.launchFlag = launchFlag;
        return fragment;
    }

    /**
     * Built lazily on the first unlock tap and reused on later taps.
     */
    public DoorlockUnlockDialog unlockDialog;

    /**
     * Returns silently without a device id. Otherwise it shows the dialog tagged "unlock" and then
     * gives it the device and door-lock ids.
     */
    public final void showUnlockDialog() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (unlockDialog == null) {
            unlockDialog = new DoorlockUnlockDialog();
        }
        unlockDialog.show(getFragmentManager(), "unlock");
        unlockDialog.setDevice(deviceId, doorlockId);
    }

    /**
     * Must run before the view is built, because initViews reads deviceType and deviceId once, to
     * pick visibility and label text.
     */
    public void setDoorInfo(String deviceId, String doorlockId, int devType) {
        this.deviceId = deviceId;
        this.doorlockId = doorlockId;
        this.deviceType = devType;
    }

    @Override
    public void onClick(View v) {
        // The master-account check comes first, so a non-master account sees the toast on either
        // icon and nothing else happens.
        if (!ShareModel.isMasterAccount(getContext(), deviceId)) {
            Toast.makeText(activity, FunSDK.TS("Is_Not_Master_Account_Can_Not_Execute"),Toast.LENGTH_LONG).show();
            return;
        }
        switch (v.getId()) {
            case R.ViewIds.dl_unlock:
                // 开锁
                showUnlockDialog();
                break;
            case R.ViewIds.dl_temp_psd:
                // Launched without extras, so this screen does not pass it the device id.
                startActivity(new Intent(activity, TempPwdActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that createContentView reads back; renaming one side loses the value after
        // recreation.
        outState.putString("devId", deviceId);
        outState.putString("doorlockId", doorlockId);
        outState.putInt("devType", deviceType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the fields start empty, so the saved values must be restored before
        // initViews runs.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
            deviceType = savedInstanceState.getInt("devType");
        }
        rootView = inflater.inflate(R.layout.doorlock_menu_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.ViewIds.vp);
        dotView = (DotView) rootView.findViewById(R.ViewIds.dot);
        // Hidden because this pager holds a single page.
        dotView.setVisibility(View.GONE);

        // Both pages are inflated with rootView only as the source of layout params and left
        // unattached; only the door-lock page is later attached, by the adapter.
        monitorBottomView = LayoutInflater.from(activity).inflate(R.layout.item_doorlock_monitor_bottom_view, (ViewGroup) rootView, false);
        doorlockBottomView = LayoutInflater.from(activity).inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) rootView, false);

        ViewTranslator.translateViews((ViewGroup) monitorBottomView);
        ViewTranslator.translateViews((ViewGroup) doorlockBottomView);

        monitorViewButton = (ButtonCheck) monitorBottomView.findViewById(R.ViewIds.monitor_view);
        snapshotButton = (ButtonCheck) monitorBottomView.findViewById(R.ViewIds.monitor_snapshot);
        talkButton = (RippleButton) doorlockBottomView.findViewById(R.ViewIds.monitor_talk);
        
        unlockIcon = (ImageView) doorlockBottomView.findViewById(R.ViewIds.dl_unlock);
        tempPwdIcon = (ImageView) doorlockBottomView.findViewById(R.ViewIds.dl_temp_psd);
        
        // 监听事件
        if (activity instanceof ButtonCheck.ButtonCheckListener) {
            monitorViewButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
        }

        // The talk button gets a touch listener only from a MonitorActivity or a
        // DoorLockMonitorPortraitActivity host.
        if (activity instanceof MonitorActivity) {
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorPortraitActivity) {
            talkButton.setOnTouchListener(((DoorLockMonitorPortraitActivity) activity).talkTouchListener);
        }

        unlockIcon.setOnClickListener(this);
        tempPwdIcon.setOnClickListener(this);

        // Only the door-lock page goes into the pager. The monitor page and its buttons are set up
        // above but are not shown by this fragment.
        List<View> list = new ArrayList<>();
        list.add(doorlockBottomView);
        viewPager.setAdapter(new ListPagerAdapter(list));
        // Still linked to the pager even though the dots stay hidden.
        dotView.setupWithViewPager(viewPager);

        // 显示
        talkButton.setVisibility(View.VISIBLE);
        // For this one device type the monitor-view button is shown and the snapshot button is
        // moved to the right edge, centred vertically. The change is made to its existing params
        // in place, before the page is attached.
        if (deviceType == 286326835) {
            monitorViewButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapshotButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        // 判断显示talk 还是 对讲
        if (PrefsStore.isTalkMode(getContext(), deviceId) && PrefsStore.isSupportedCode(deviceType)) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else if(DeviceFeatures.isPortraitVideo(getContext(),deviceId)){//竖屏设备
            talkButton.setTabText("");
        }else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }

        // 不显示文字
        doorlockBottomView.findViewById(R.ViewIds.tv_unlock).setVisibility(View.GONE);
        doorlockBottomView.findViewById(R.ViewIds.tv_temp_psd).setVisibility(View.GONE);
    }

    /**
     * Hands the pager views that were built in advance; the page object is the view itself, so the
     * identity check in isViewFromObject is enough.
     */
    public class ListPagerAdapter extends BasePagerAdapter {
        public List<View> views;

        public ListPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in the list, which lets instantiateItem
            // attach it again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
