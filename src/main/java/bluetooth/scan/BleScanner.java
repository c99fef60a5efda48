/*
 * Adapts the legacy Android LE scan API to BaseScanner by wrapping each onLeScan result in a
 * SearchResult and passing it to onScanResult. startScan lets the base class take the callback
 * before the adapter starts. stopScan and release stop the adapter before the base class tears
 * down. One instance is shared through a holder class.
 */
package bluetooth.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.inuker.bluetooth.library.search.SearchResult;

import app.search.SearchCallback;

import searcher.BaseScanner;

import bleutils.AdapterProvider;
import bleutils.ExceptionLogger;

public class BleScanner extends BaseScanner {

    /**
     * The instance is created when the holder class is first initialized, on the first access to
     * it.
     */
    public static class InstanceHolder {
        public static BleScanner INSTANCE = new BleScanner();

        public static BleScanner getInstance() {
            return INSTANCE;
        }
    }

    public static BleScanner getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 扫描回调
     */
    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            final SearchResult result = new SearchResult(device, rssi, scanRecord);
            onScanResult(result);
        }
    };

    /**
     * 构造函数
     */
    public BleScanner() {
        // A null adapter makes startScan and stopScan skip the platform call.
        bluetoothAdapter = AdapterProvider.getAdapter();
    }

    /**
     * 开始扫描
     *
     * @param callback 回调
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan(SearchCallback callback) {

        super.startScan(callback);

        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    /**
     * 停止扫描
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }

        super.stopScan();
    }

    /**
     * 释放资源
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        // No null check here, so a missing adapter or a platform error is logged instead of
        // propagating, and super.release still runs.
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        super.release();
    }
}
