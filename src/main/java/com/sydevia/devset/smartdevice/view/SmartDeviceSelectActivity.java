/*
 * Shows a fixed grid of smart sub-device kinds, each with an icon and a label, and opens
 * AddAlarmDetectionActivity when any cell is tapped. setupViews must run before initDeviceList,
 * because initDeviceList fills the grid that setupViews finds from the rows of deviceTable. The
 * add screen's reply comes back under request code 255, and onActivityResult turns it into a
 * success or failure toast.
 */
package com.sydevia.devset.smartdevice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AddAlarmDetectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartDeviceSelectActivity extends BaseActivity {

    public ArrayList<HashMap<String, Object>> deviceItems;

    public GridView deviceGrid;

    /**
     * Each row holds a drawable id, a numeric device type and a label. The labels come from
     * FunSDK.TS once, when the class is initialized. Types 102 and 103 share the wall switch icon,
     * and they are the two types that SmartDeviceAlarmActivity does not open alarm messages for.
     */
    public static final Object[][] deviceTable = {

            {R.drawable.dev_human_induction, 111, FunSDK.TS("Human_infrared_sensor")},
            {R.drawable.dev_environmental_sensor, 113, FunSDK.TS("Environment_sensor")},
            {R.drawable.dev_door_sensor, 110, FunSDK.TS("Magnetometer_sensor")},
            {R.drawable.dev_button, 105, FunSDK.TS("smart_button")},
            {R.drawable.dev_gas_sensor, 114, FunSDK.TS("fuel_gas_sensor")},
            {R.drawable.dev_smoke_sensor, 115, FunSDK.TS("smoke_sensor")},
            {R.drawable.dev_wall_switch, 102, FunSDK.TS("wall_switch_sensor")},
            {R.drawable.dev_wall_switch, 103, FunSDK.TS("curtains_sensor")}
    };

    @Override
    public void onPageEvent(int eventId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_smart_dev_select);

        setupViews();
        initDeviceList();
    }

    public final void initDeviceList() {
        // A new list is built on every call, with one map per table row in table order.
        deviceItems = new ArrayList<>();
        for (Object[] o : deviceTable) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("imgId", o[0]);
            map.put("devType", o[1]);
            map.put("devName", o[2]);
            deviceItems.add(map);
        }
        // Only imgId and devName are bound to the item's img and text views. devType is stored in
        // each map but not displayed.
        SimpleAdapter adapter = new SimpleAdapter(this, deviceItems, R.layout.smart_dev_select_item,
                new String[]{"imgId", "devName"}, new int[]{R.id.img, R.id.text});
        deviceGrid.setAdapter(adapter);
        deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent addIntent = new Intent(SmartDeviceSelectActivity.this, AddAlarmDetectionActivity.class);
                // The intent carries the extra type 0, and request code 255 ties the reply to
                // onActivityResult.
                addIntent.putExtra("type", 0);
                startActivityForResult(addIntent, 255);
            }
        });
    }

    public final void setupViews() {
        XTitleBar titleBar = findViewById(R.id.smart_dev_select_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // initDeviceList needs this field, which is why initViews calls setupViews first.
        deviceGrid = findViewById(R.id.smart_dev_gv);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored.
        if (requestCode == 255) {
            // Any result other than RESULT_OK, including RESULT_CANCELED from backing out, shows
            // the failure toast and keeps this screen open. Success closes it.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("add_failed"), Toast.LENGTH_LONG).show();
            }
        }

    }

}
