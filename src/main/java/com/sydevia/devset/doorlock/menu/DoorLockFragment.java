/*
 * Builds the bottom control strip of a door-lock monitoring screen as a swipeable pager with a dot
 * indicator. The first page holds talk, unlock and temporary-password controls, and the second
 * holds the monitor-view and snapshot buttons. The host passes device details through setDoorInfo
 * before the view is created, and the fragment writes them to its saved state and reads them back
 * when it is recreated. initViews sends snapshot, monitor-view and talk input to the host
 * activity, while taps on the unlock and temporary-password icons come back to onClick. onClick
 * allows both icon actions only for the device's master account.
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
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import app.store.PrefsStore;
import app.share.presenter.ShareModel;
import pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DoorLockFragment extends BaseFragment implements View.OnClickListener {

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
     * Only the flag is set here; the device details still have to come through setDoorInfo before
     * the view is created.
     */
    public static DoorLockFragment newInstance(boolean launchFlag) {
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.launchFlag = launchFlag;
        return fragment;
    }

    /**
     * Created on the first unlock tap and kept, so later taps show the same dialog instance again.
     */
    public DoorlockUnlockDialog unlockDialog;

    /**
     * Does nothing when no device id has been set. Otherwise it shows the dialog under the tag
     * "unlock" and then passes it the device and door-lock ids.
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
     * Call this before the view is created: initViews reads deviceType and deviceId only once, to
     * choose button visibility and the talk label.
     */
    public void setDoorInfo(String deviceId, String doorlockId, int devType) {
        this.deviceId = deviceId;
        this.doorlockId = doorlockId;
        this.deviceType = devType;
    }

    @Override
    public void onClick(View v) {
        // The account check runs before the id switch, so a non-master account gets the toast for
        // either icon and neither action runs.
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
                // Opens the temporary-password screen without extras, so no device id is passed
                // from here.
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
        // These keys must match the ones read back in createContentView.
        outState.putString("devId", deviceId);
        outState.putString("doorlockId", doorlockId);
        outState.putInt("devType", deviceType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the new instance has no fields set, so the saved values restore them
        // before initViews uses them.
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
        viewPager = rootView.findViewById(R.ViewIds.vp);
        dotView = rootView.findViewById(R.ViewIds.dot);

        // The pages take rootView as parent only for their layout params and are not attached; the
        // pager adapter attaches them when it instantiates each page.
        monitorBottomView = LayoutInflater.from(activity).inflate(R.layout.item_doorlock_monitor_bottom_view, (ViewGroup) rootView, false);
        doorlockBottomView = LayoutInflater.from(activity).inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) rootView, false);

        ViewTranslator.translateViews((ViewGroup) monitorBottomView);
        ViewTranslator.translateViews((ViewGroup) doorlockBottomView);

        monitorViewButton = monitorBottomView.findViewById(R.ViewIds.monitor_view);
        snapshotButton = monitorBottomView.findViewById(R.ViewIds.monitor_snapshot);
        talkButton = doorlockBottomView.findViewById(R.ViewIds.monitor_talk);
        
        unlockIcon = doorlockBottomView.findViewById(R.ViewIds.dl_unlock);
        tempPwdIcon = doorlockBottomView.findViewById(R.ViewIds.dl_temp_psd);

        // 监听事件
        if (activity instanceof ButtonCheck.ButtonCheckListener) {
            monitorViewButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
        }

        // Only these two host types supply a talk touch listener; under any other host the talk
        // button gets none.
        if (activity instanceof MonitorActivity) {
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorActivity) {
            talkButton.setOnTouchListener(((DoorLockMonitorActivity) activity).talkTouchListener);
        }

        unlockIcon.setOnClickListener(this);
        tempPwdIcon.setOnClickListener(this);
        
        // Page 0 is the door-lock controls and page 1 is the monitor controls, so the pager opens
        // on the door-lock page.
        List<View> list = new ArrayList<>();
        list.add(doorlockBottomView);
        list.add(monitorBottomView);
        viewPager.setAdapter(new ListPagerAdapter(list));
        dotView.setupWithViewPager(viewPager);

        // 显示
        talkButton.setVisibility(View.VISIBLE);
        // For this one device type the monitor-view button is shown, and the snapshot button is
        // pinned to the right edge and centred vertically. The rules are added to its existing
        // params in place, before the page has been attached by the pager.
        if (deviceType == 286326835) {
            monitorViewButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapshotButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        // The two-way talk label needs both the per-device talk-mode preference and a supported
        // device type; failing either, the intercom label is used.
        if (PrefsStore.isTalkMode(getContext(), deviceId) && PrefsStore.isSupportedCode(deviceType)) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
    }

    /**
     * Serves a fixed list of views that were built in advance. Each page object is the view
     * itself, which is why isViewFromObject compares by identity.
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
            // The view is removed from the container but stays in the list, so instantiateItem can
            // attach the same view again later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
