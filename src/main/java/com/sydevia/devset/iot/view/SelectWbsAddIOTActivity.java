/*
 * Lists the user's devices that can host a new IoT device and forwards the add-device details to
 * the guide page. initViews wires the views and builds the list from DataCenter, keeping only
 * online, extended-code devices the user may configure. Next makes the chosen device current and
 * starts AddIOTGuideActivity for a result. A RESULT_OK reply closes this page too.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import app.util.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;

import iot.scene.ui.DeviceListAdapter;

/**
 * 选择要添加IOT设备的设备
 */
public class SelectWbsAddIOTActivity extends BaseActivity {


    public RecyclerView rvWbsList;
    public BtnColorBK btnNext;

    public DeviceListAdapter deviceAdapter;

    /**
     * Copied unchanged from the incoming intent and passed on to the guide page; a missing extra
     * stays null.
     */
    public String conType, brand, type, model, sensor, sceneName;

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_select_wbs_next) {
            // start next
            if (deviceAdapter != null) {
                // Nothing is selected until the user picks a row, and then next only shows a
                // toast.
                SDBDeviceInfo info = deviceAdapter.getSelectedDevice();
                if (info == null) {
                    Toast.makeText(this, FunSDK.TS("TR_Select_a_device"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen device becomes DataCenter's current device before the guide page
                // opens.
                DataCenter.getInstance().setCurrentDeviceId(info.getSN());
                Intent in = new Intent(SelectWbsAddIOTActivity.this, AddIOTGuideActivity.class);
                in.putExtra("conType", conType);
                in.putExtra("brand", brand);
                in.putExtra("type", type);
                in.putExtra("sensor", sensor);
                in.putExtra("model", model);
                in.putExtra("sceneName",sceneName);
                // Request code 1 is not checked in onActivityResult; any RESULT_OK closes this
                // page.
                startActivityForResult(in, 1);
            }
        }
    }

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_select_wbs_add_iot);
        /** 1.控件 */
        XTitleBar titleBar = findViewById(R.id.xb_select_wbs_title);
        rvWbsList = findViewById(R.id.rv_wbs_list);
        btnNext = findViewById(R.id.btn_select_wbs_next);
        titleBar.setLeftClick(this::finish);
        btnNext.setOnClickListener(this);

        /** 2.数据源 */
        loadExtrasAndDevices();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK replies are handled here; the page only selects a device.
        return 0;
    }

    public final void loadExtrasAndDevices() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        conType = intent.getStringExtra("conType");
        brand = intent.getStringExtra("brand");
        type = intent.getStringExtra("type");
        sensor = intent.getStringExtra("sensor");
        model = intent.getStringExtra("model");
        sceneName = intent.getStringExtra("sceneName");
        List<SDBDeviceInfo> extendedCodeDevices = new ArrayList<>();

        for (SDBDeviceInfo info : DataCenter.getInstance().getDevices()) {
            // A device is listed only if it is online, its st_7_nType passes
            // DeviceFeatures.isExtendedCode, and the user has permission to modify its config.
            if (info.isOnline && DeviceFeatures.isExtendedCode(info.st_7_nType) && info.hasPermissionModifyConfig()) {
                extendedCodeDevices.add(info);
            }
        }

        deviceAdapter = new DeviceListAdapter(extendedCodeDevices);
        rvWbsList.setAdapter(deviceAdapter);
        rvWbsList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide reports success with RESULT_OK, and this page closes with a custom transition.
        // Other result codes leave the user here to pick again.
        if (resultCode == RESULT_OK) {
            finish();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }
}
