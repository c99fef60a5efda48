package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** A doorbell added as the login reply adds it, with the abilities its function list names. */
final class Doorbell {

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Adds the doorbell sn with the given OtherFunction abilities and makes it the current device. */
    static void add(String sn, int type, String... abilities) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Doorbell");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = type;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        StringBuilder other = new StringBuilder();
        for (String a : abilities) {
            other.append(other.length() == 0 ? "" : ",").append('"').append(a).append("\":true");
        }
        set(sn, "SystemFunction", "{\"OtherFunction\":{" + other + "}}");
        set(sn, "MultiLanguage", "[\"English\",\"SimpChinese\"]");
        set(sn, "General.Location.Language", "\"English\"");
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().setCurrentDeviceId(sn);
        idle();
    }

    /** The device holds value (JSON) under name. */
    static void set(String sn, String name, String value) {
        FunSDK.DevSetConfigByJson(0, sn, name, "{\"Name\":\"" + name + "\",\"" + name + "\":" + value + "}", -1, 8000, 0);
    }

    /** The doorbell's settings menu as the device list opens it. */
    static IDRMainSetActivity openMenu() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IDRMainSetActivity.class);
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity main = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        return main;
    }
}
