package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.ContentServer;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.devset.support.CamSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.network.ApiClient;
import bleclient.BluetoothClient;
import bluetooth.manager.BleManagerImpl;
import bluetooth.scan.BleScanner;
import bytes.ByteUtils;
import loading.LoadingDialog;
import region.RegionLoader;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static com.sydevia.activity.adddevice.QuickConfigTest.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding cameras found by Bluetooth: the add-device screen's search lists the cameras that
 * advertise, the list screen shows them by their product names, and the chosen one gets the typed Wi-Fi over its GATT
 * link, answers with its serial and account, and is added to the user's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAddTest {

    static final UUID SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A camera in pairing mode: it advertises its serial and product id and takes the Wi-Fi over GATT. */
    static class BleCamera {
        final BluetoothDevice device;
        final String sn;
        final String pid;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic notify;

        BleCamera(String mac, String name, String sn, String pid) {
            this.sn = sn;
            this.pid = pid;
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            shadowOf(device).setName(name);
            shadowOf(device).setGattConnectionInterceptor(g -> {
                gatt = g;
                BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                notify.addDescriptor(new android.bluetooth.BluetoothGattDescriptor(CLIENT_CONFIG, 0));
                BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
                service.addCharacteristic(notify);
                service.addCharacteristic(write);
                ShadowBluetoothGatt shadow = shadowOf(g);
                shadow.addDiscoverableService(service);
                shadow.allowCharacteristicNotification(notify);
                shadow.getGattCallback().onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS,
                        BluetoothProfile.STATE_CONNECTED);
            });
        }

        /** The advertisement: manufacturer data 8B 8B, serial (20 bytes), state, version; service data with the product id. */
        byte[] scanRecord() {
            ByteArrayOutputStream maker = new ByteArrayOutputStream();
            maker.write(0x8B);
            maker.write(0x8B);
            byte[] serial = new byte[20];
            System.arraycopy(sn.getBytes(StandardCharsets.UTF_8), 0, serial, 0, sn.length());
            maker.write(serial, 0, serial.length);
            maker.write(0);
            maker.write(1);
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            record.write(maker.size() + 1);
            record.write(0xFF);
            record.write(maker.toByteArray(), 0, maker.size());
            byte[] product = pid.getBytes(StandardCharsets.UTF_8);
            record.write(product.length + 3);
            record.write(0x16);
            record.write(0x10);
            record.write(0x19);
            record.write(product, 0, product.length);
            return record.toByteArray();
        }

        /** The network and password the app wrote to the camera (name and password, each after its length byte). */
        String[] receivedWifi() {
            byte[] packet = shadowOf(gatt).getLatestWrittenBytes();
            assertNotNull("the Wi-Fi was written to the camera", packet);
            int pos = 9;
            int nameLen = packet[pos++];
            String ssid = new String(packet, pos, nameLen, StandardCharsets.UTF_8);
            pos += nameLen;
            int pwdLen = packet[pos++];
            return new String[]{ssid, new String(packet, pos, pwdLen, StandardCharsets.UTF_8)};
        }

        /** Sends one packet of function 2 to the app on the notify characteristic. */
        void notifyApp(int cmd, byte[] content) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int[] head = {0x8B, 0x8B, 0x02, 0x02, cmd >> 8, cmd & 0xFF, 0x00, content.length >> 8, content.length & 0xFF};
            int sum = 0;
            for (int b : head) {
                out.write(b);
                sum += b;
            }
            out.write(content, 0, content.length);
            for (byte b : content) {
                sum += b & 0xFF;
            }
            out.write(sum & 0xFF);
            notify.setValue(out.toByteArray());
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }

        /** After joining the network: its login account, serial, address, Wi-Fi MAC and admin token. */
        void joinedNetwork(String user, String pwd, String token) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            for (String s : new String[]{user, pwd, sn}) {
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                out.write(b.length);
                out.write(b, 0, b.length);
            }
            out.write(new byte[]{(byte) 120, 1, (byte) 168, (byte) 192}, 0, 4);
            out.write(new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC}, 0, 6);
            byte[] alias = token.getBytes(StandardCharsets.UTF_8);
            out.write(alias.length);
            out.write(alias, 0, alias.length);
            notifyApp(3, out.toByteArray());
        }
    }

    PhoneRuleAndRegionBean regionBefore;

    /** Later tests get the region config and the HTTP client as they were. */
    @After
    public void restore() {
        RegionLoader.cachedCountryRules = regionBefore;
        ApiClient.httpClient = null;
    }

    /** Runs the main looper until the work of background threads (scheduler, parser) has come back. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    /** The app with Bluetooth on and its scan and connect permissions granted. */
    static Application bluetoothReady() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Twelve hex digits from the clock, so each run's camera has its own serial number. */
    static String stamp() {
        String stamp = Long.toHexString(System.nanoTime());
        return ("000000000000" + stamp).substring(stamp.length());
    }

    /** The pairing screen (set up, with its controller) for the camera at this address, sent the Wi-Fi HomeNet as the route screen sends it. */
    static ActivityController<AddDeviceByBlueToothActivity> openPairing(Application app, String mac, String pid) {
        BleManagerImpl ble = (BleManagerImpl) BleManagerImpl.getInstance();
        if (ble.client == null) {
            // As the search before this screen leaves it.
            ble.client = new BluetoothClient(app);
        }
        Intent intent = new Intent(app, AddDeviceByBlueToothActivity.class);
        intent.putExtra("devicePojo", new DevicePojo("", "camera", mac, pid, DevicePojo.BLE_NET_TYPE));
        intent.putExtra("WifiName", "HomeNet");
        intent.putExtra("password", "secret123");
        return Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup();
    }

    @Test
    public void cameraFoundByBluetoothGetsTheWifiAndIsAdded() {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("ble"), "Abcd1234");
        phoneOnWifi(app, "HomeNet");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String stamp = stamp();
        String sn = "b1e0" + stamp;
        BleCamera garden = new BleCamera("AA:BB:CC:00:11:22", "camera%20garden", sn, "pid" + stamp);
        BleCamera porch = new BleCamera("AA:BB:CC:00:33:44", "camera%20porch",
                "b1e1" + stamp, "pie" + stamp);
        // The content server names their products.
        ContentServer.addProduct("Cameras", garden.pid, "Dome camera", "1");
        ContentServer.addProduct("Cameras", porch.pid, "Bullet camera", "1");
        regionBefore = QuickConfigFromStartTest.useContentServer(app);

        AddDeviceWithWifiBaseStationActivity search = QuickConfigTest.openAddMenu(main);
        settle();
        // The scan the screen starts on resume once Bluetooth scanning is allowed (blankj's permission
        // check also needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT declared in the manifest).
        search.startBleSearch();
        settle();

        // Both cameras answer the LE scan.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BleScanner.getInstance().bluetoothAdapter).getSingleLeScanCallback();
        scan.onLeScan(garden.device, -50, garden.scanRecord());
        scan.onLeScan(porch.device, -60, porch.scanRecord());
        settle();
        assertEquals(2, search.devicePojos.size());
        assertEquals(View.VISIBLE, search.searchResultLayout.getVisibility());
        // The add screen's found row shows each camera by its name and its product's picture, which the content server serves.
        for (int i = 0; i < 2; i++) {
            View item = row(search.findDevRecycler, i);
            ImageView picture = item.findViewById(R.id.iv_device);
            CamSet.idleUntil(() -> picture.getDrawable() != null);
            assertNotNull("found camera " + i + " shows its picture", picture.getDrawable());
            assertTrue("found camera " + i + " is on the screen", picture.getHeight() > 0 && item.getRight() <= 1080);
            TextView name = item.findViewById(R.id.tv_device_name);
            assertTrue(name.getText().toString(), name.getText().toString().startsWith("camera "));
            assertTrue("found camera " + i + " shows its name", name.length() > 0 && name.getHeight() > 0);
        }

        click(search, R.id.iv_add_dev);
        SearchDeviceByBleActivity list = Robolectric.buildActivity(SearchDeviceByBleActivity.class,
                next(search, SearchDeviceByBleActivity.class)).setup().get();
        idle();
        assertEquals(2, list.bleAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.bleSearchLayout.getVisibility());
        List<String> macs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            macs.add(list.bleDevices.get(i).getMac());
        }
        int gardenRow = macs.indexOf("AA:BB:CC:00:11:22");
        assertTrue(macs.toString(), gardenRow >= 0 && macs.contains("AA:BB:CC:00:33:44"));
        View gardenItem = row(list.bleDevRecycler, gardenRow).findViewById(R.id.cl_item);
        // The rows' product lookups come back on the main thread, which closes their wait dialog.
        CamSet.idleUntil(() -> !LoadingDialog.getInstance(list).isShowing());
        assertFalse(LoadingDialog.getInstance(list).isShowing());
        // Each row names its camera by its product and the end of its address.
        assertEquals("Dome camera1122", ((TextView) gardenItem.findViewById(R.id.tv_bluetooth_name)).getText().toString());
        assertEquals("Bullet camera3344", ((TextView) row(list.bleDevRecycler, 1 - gardenRow)
                .findViewById(R.id.tv_bluetooth_name)).getText().toString());
        CamSet.tap(gardenItem);

        Intent toRoute = next(list, RouteSettingActivity.class);
        assertTrue(toRoute.getBooleanExtra("isBle", false));
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, toRoute).setup().get();
        idle();
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, "secret123");
        click(route, R.id.btn_route_set);
        settle();

        AddDeviceByBlueToothActivity pairing = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class,
                next(route, AddDeviceByBlueToothActivity.class)).setup().get();
        settle();
        String[] wifi = garden.receivedWifi();
        assertEquals("HomeNet", wifi[0]);
        assertEquals("secret123", wifi[1]);

        // The camera takes the command, joins the network and reports itself.
        garden.notifyApp(2, new byte[]{1});
        idle();
        garden.joinedNetwork("admin", "r4nd0mPw", "t0ken" + stamp);
        settle();
        settle();

        assertTrue("the camera is in the device list", DataCenter.getInstance().hasDeviceMac(sn));
        Intent toName = next(pairing, SetDevNameActivity.class);
        assertEquals(sn, toName.getStringExtra("devId"));
    }

    /** The camera reports itself twice before the screen has read the first report: it is still added. */
    @Test
    public void cameraReportingTwiceIsStillAdded() throws Exception {
        Application app = bluetoothReady();
        String stamp = stamp();
        String sn = "b1e2" + stamp;
        BleCamera hall = new BleCamera("AA:BB:CC:00:77:88", "camera%20hall", sn, "pid" + stamp);
        AddDeviceByBlueToothActivity pairing = openPairing(app, "AA:BB:CC:00:77:88", hall.pid).get();
        settle();
        hall.notifyApp(2, new byte[]{1});
        idle();

        // Both reports arrive; the second is read once the first one's result waits for the screen.
        hall.joinedNetwork("admin", "r4nd0mPw", "t0ken" + stamp);
        hall.joinedNetwork("admin", "r4nd0mPw", "t0ken" + stamp);
        shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(300);
        settle();
        settle();

        assertTrue("the camera is in the device list", DataCenter.getInstance().hasDeviceMac(sn));
        assertEquals(sn, next(pairing, SetDevNameActivity.class).getStringExtra("devId"));
    }

    /** A camera out of reach: each connect fails, is tried again for ten seconds, and then the screen says it timed out. */
    @Test
    public void connectStillFailingAfterTenSecondsShowsTheTimeout() {
        Application app = bluetoothReady();
        BluetoothDevice camera = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:55:66");
        shadowOf(camera).setGattConnectionInterceptor(g -> shadowOf(g).getGattCallback()
                .onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED));
        openPairing(app, "AA:BB:CC:00:55:66", "pid1");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the timeout dialog shows", dialog != null && dialog.isShowing());
        assertEquals(FunSDK.TS("TR_Device_Connect_Timeout"), ((TextView) dialog.findViewById(R.id.tv_dialog_tip)).getText().toString());
    }

    /** The camera's link comes up just as the pairing screen closes: nothing connects to it again afterwards. */
    @Test
    public void aLinkComingUpAsThePairingScreenClosesIsNotReconnectedAfterwards() throws Exception {
        Application app = bluetoothReady();
        BluetoothDevice camera = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:99:AA");
        AtomicInteger connects = new AtomicInteger();
        AtomicReference<BluetoothGatt> gatt = new AtomicReference<>();
        // The camera takes each connect but answers only when the test says.
        shadowOf(camera).setGattConnectionInterceptor(g -> {
            connects.incrementAndGet();
            gatt.set(g);
            shadowOf(g).addDiscoverableService(new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        });
        ActivityController<AddDeviceByBlueToothActivity> pairing = openPairing(app, "AA:BB:CC:00:99:AA", "pid1");
        settle();

        // The link comes up and its services are found; the screen closes before it reads that.
        shadowOf(gatt.get()).getGattCallback().onConnectionStateChange(gatt.get(), BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        pairing.pause().stop().destroy();
        settle();
        // Longer than the 5 s after which a connected screen drops the link and connects again.
        Thread.sleep(5500);
        settle();
        assertEquals(1, connects.get());
    }

    /** The cloud says a camera missing from the phone's list is already added: it is deleted there and added again, keeping its admin token. */
    @Test
    public void aCameraTheCloudHasButTheListLacksIsAddedAgainKeepingItsToken() {
        Application app = bluetoothReady();
        String stamp = stamp();
        String sn = "b1e4" + stamp;
        BleCamera attic = new BleCamera("AA:BB:CC:00:BB:CC", "camera%20attic", sn, "pid" + stamp);
        // Another phone of the account added the camera; this phone's list does not have it.
        SDBDeviceInfo elsewhere = new SDBDeviceInfo();
        ByteUtils.setString(elsewhere.st_0_Devmac, sn);
        FunSDK.SysAddDevice(0, ByteUtils.objToBytes(elsewhere), "", "", 0);
        AddDeviceByBlueToothActivity pairing = openPairing(app, "AA:BB:CC:00:BB:CC", attic.pid).get();
        settle();
        attic.notifyApp(2, new byte[]{1});
        idle();
        attic.joinedNetwork("admin", "r4nd0mPw", "t0ken" + stamp);
        settle();
        settle();
        assertFalse(DataCenter.getInstance().hasDeviceMac(sn));
        String token = FunSDK.DevGetLocalEncToken(sn);

        // The cloud answers that the camera already exists.
        FunSDK.reply(pairing.getFunSdkId(), 5004, -604101, 0, sn, null, 0, pairing.getFunSdkId(), 0);
        settle();

        assertTrue("the camera is in the device list", DataCenter.getInstance().hasDeviceMac(sn));
        assertEquals(token, FunSDK.DevGetLocalEncToken(sn));
    }
}
