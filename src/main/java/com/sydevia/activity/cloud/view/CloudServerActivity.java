/*
 * Lists the devices a device's cloud business can be transferred to. The device id from the intent
 * goes to CloudServiceChecker, whose loadDevices answers through showDevices. Choosing a list
 * entry, through updateDevice, asks for confirmation and then requestDeviceAuth by index.
 * setEmptyState reports that request's result, and on success the tip dialog's button closes the
 * page.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import app.alvero.DeviceListAdapter;
import app.devicecheck.CloudServiceChecker;
import app.devicelist2.DeviceListView;
import app.AppContext;
import bytes.ByteUtils;

import java.util.List;

/**
 * 业务转移页面 : Activity
 */
public class CloudServerActivity extends BaseActivity implements DeviceListView {

    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public DeviceListAdapter deviceAdapter;
    public CloudServiceChecker presenter;
    public ImageView emptyView;

    /**
     * Does nothing here.
     */
    @Override
    public void setRefreshing(boolean refreshing) {

    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // Without an intent the activity finishes. The adapter is attached before loading because
        // showDevices writes to it. The wait dialog shown here is closed in showDevices.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final String devId = intent.getStringExtra("devId");

        presenter = new CloudServiceChecker(this);
        presenter.setDeviceId(devId);

        deviceAdapter = new DeviceListAdapter(this);
        recyclerView.setAdapter(deviceAdapter);

        getHelper().show();
        presenter.loadDevices();
    }

    @Override
    public void onPageEvent(int event) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Must run before initData, which sets the adapter on this recyclerView.
     */
    public final void setupViews() {
        titleBar = findViewById(R.id.xb_cloud_business_transfer);
        recyclerView = findViewById(R.id.rv_cloud_business_transfer_dev_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        emptyView = findViewById(R.id.iv_cloud_business_transfer_dev_list_empty);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                CloudServerActivity.this.finish();
            }
        });
    }

    @Override
    public void showDevices(List<SDBDeviceInfo> devices) {
        getHelper().dismiss();
        if (devices != null) {
            deviceAdapter.setData(devices);
            if (devices.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_business_transfer_dev_list);
        setupViews();
        initData();
    }

    @Override
    public void updateDevice(int index, SDBDeviceInfo info) {
        // The tip is formatted with the current device id and then the chosen device's MAC, passed
        // twice. Confirming shows a wait dialog and requests authorization for that index. Cancel
        // has no action.
        AppDialogs.showConfirmCancelDismissDialog(this, String.format(FunSDK.TS("TR_Business_Transfer_Tips"),
                presenter.getDeviceId(), ByteUtils.bytesToString(info.st_0_Devmac), ByteUtils.bytesToString(info.st_0_Devmac)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.showWaitDialog();
                        presenter.requestDeviceAuth(index);
                    }
                }, null);
    }

    @Override
    public void setEmptyState(boolean success) {
        AppContext.dismissWaitDialog();
        if (success) {
            AppDialogs.showTipDialog(this, FunSDK.TS("Business_Transfer_s"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudServerActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(this, FunSDK.TS("Business_Transfer_f"), Toast.LENGTH_LONG).show();
        }
    }

}
