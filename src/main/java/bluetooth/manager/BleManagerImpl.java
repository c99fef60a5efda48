/*
 * Drives BLE devices through one shared BluetoothClient: it parses scan advertisements into
 * XMBleInfo, connects and requests an MTU, enables notifications, writes data in chunks and
 * reassembles notification fragments into complete packets. startScan creates the client and
 * connect stores the GATT profile, so writeData, connectWifi and enableNotify do nothing useful
 * until both have run. Per-device state lives in HashMaps keyed by the MAC or by the MAC plus
 * ":send" or ":allDataLen", and disconnect clears those keys. Static helpers decode a provisioning
 * reply and register the resulting device with FunSDK.
 */
package bluetooth.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleHead;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import bytes.ByteUtils;
import bleclient.BluetoothClient;

import ble.GattProfileListener;
import ble.IntegerListener;
import ble.GattNotifyListener;
import ble.StatusListener;

import app.devices.DeviceInfoHolder;
import app.search.BluetoothSearchListener;
import app.util2.Logger;
import app.util2.PacketCodec;
import app.util2.PacketHeaderChecker;

import bleutils.HexEncoder;

import tlv.TlvEntry;
import tlv.TlvMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BLE管理实现类
 **/
public class BleManagerImpl implements BleManager {
    /**
     * 设备信息缓存
     */
    public HashMap<String, XMBleInfo> devices;

    /**
     * Created by the first startScan. release releases it but leaves the field set, so connect
     * still finds it afterwards.
     */
    public BluetoothClient client;
    /**
     * Scan length passed to searchBluetoothLeDevice, 60 * 1000 by default. It is read only when
     * startScan builds its request, so a change affects later scans only.
     */
    public int scanDuration = 60 * 1000;
    /**
     * Holds the profile from the most recent connect result for any device. Connecting a second
     * device therefore replaces the services that writes and notifications use for the first.
     */
    public BleGattProfile gattProfile;
    /**
     * Callback for the current send of each device, keyed by MAC plus ":send". Each sendData call
     * replaces the earlier entry.
     */
    public HashMap<String, BleCallback> sendCallbacks = new HashMap<>();
    /**
     * Number of chunk writes still awaiting a status, under the same key as sendCallbacks.
     * onSendComplete reports once the count falls to zero or below.
     */
    public HashMap<String, AtomicInteger> sendCounters = new HashMap<>();
    /**
     * Mixes value types: the reassembly ByteBuffer sits under the bare MAC and the expected total
     * packet length (an Integer) under MAC plus ":allDataLen", so readers cast by key.
     */
    public HashMap<String, Object> pendingBuffers = new HashMap<>();
    /**
     * Chunk size per device. sendData fills in 512 when it is absent, and only disconnect removes
     * it.
     */
    public HashMap<String, Integer> mtuSizes = new HashMap<>();
    public static BleManager instance = null;

    /**
     * Lazy singleton guarded by the class lock. The public constructor still allows separate
     * instances, which share no state with this one.
     */
    public synchronized static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManagerImpl();
        }
        return instance;
    }

    public BleManagerImpl() {
    }

    /**
     * 设置扫描时间
     *
     * @param duration 搜索时长
     * @return ble
     */
    @Override
    public BleManager setScanDuration(int duration) {
        // Returns the static singleton rather than this object.
        scanDuration = duration;
        return instance;
    }

    /**
     * 启动设备搜索
     *
     * @param context  context
     * @param callback 搜索回调
     */
    @Override
    public void startScan(Context context, final BleCallback callback) {
        Objects.requireNonNull(context, "Context null");
        // The client binds to the first context given; later contexts are ignored while it exists.
        if (client == null) {
            client = new BluetoothClient(context);
        }
        if (devices == null) {
            devices = new HashMap<>();
        }

        final SearchRequest.Builder builder = new SearchRequest.Builder();
        builder.searchBluetoothLeDevice(scanDuration);
        final SearchRequest request = builder.build();
        client.search(request, new BluetoothSearchListener() {
            @Override
            public void onDeviceFound(final SearchResult searchResult) {
                if (searchResult == null) {
                    return;
                }

                // Advertisements are parsed and cached only when a callback is supplied. A result
                // that parseBleInfo rejects is dropped without a callback.
                if (callback != null) {
                    final XMBleInfo xmBleInfo = parseBleInfo(searchResult);
                    if (xmBleInfo != null && devices != null) {
                        // Keyed by MAC, so a device seen again overwrites its earlier entry with
                        // the fresher RSSI and fields.
                        devices.put(xmBleInfo.getMac(), xmBleInfo);

                        //回调
                        callback.onDeviceFound(xmBleInfo);
                    }
                }
            }

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    /**
     * 连接蓝牙，完成后请求MTU
     *
     * @param macAddress macAddress
     */
    @Override
    public void connect(final String macAddress, final BleCallback callback) {
        if (macAddress == null) {
            return;
        }
        // Does nothing, and calls nothing back, when startScan has not yet created the client.
        if (client != null) {
            client.connect(macAddress, new BleConnectOptions.Builder()
                    .setConnectRetry(3)
                    .setConnectTimeout(30 * 1000)
                    .setServiceDiscoverRetry(3)
                    .setServiceDiscoverTimeout(20000)
                    .build(), new GattProfileListener() {
                @Override
                public void onResult(int code, BleGattProfile data) {
                    Logger.log("[APP_BEL]->", "BleManager->connect ble failed:" + code);
                    // Stored whatever the code, so a failed connect can leave a null or partial
                    // profile that later writes and enableNotify test against.
                    gattProfile = data;
                    // The MTU request runs asynchronously and its result is only logged. The
                    // connect callback below fires without waiting for it, and sendData uses its
                    // own stored chunk size.
                    client.requestMtu(macAddress, 512, new IntegerListener() {
                        @Override
                        public void onResult(int code, Integer data) {
                            Logger.log("[APP_BEL]->", "requestMtu() called with: code = [" + code + "], data = [" + data + "]");
                        }
                    });

                    if (callback != null) {
                        callback.onConnectResult(macAddress, code);
                    }
                }
            });
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        if (client != null) {
            client.release();
        }

        if (devices != null) {
            // Nulling the map makes the next startScan allocate a fresh cache.
            devices.clear();
            devices = null;
        }
    }

    @Override
    public void disconnect(String mac) {
        if (mac == null) {
            return;
        }
        // Removes exactly the keys that sendData, receivePacket and parseDataLength create for
        // this MAC, so an unfinished send or reassembly does not carry into the next connection.
        if (sendCallbacks != null) {
            sendCallbacks.remove(mac + ":send");
        }
        if (sendCounters != null) {
            sendCounters.remove(mac + ":send");
        }
        if (pendingBuffers != null) {
            pendingBuffers.remove(mac);
            pendingBuffers.remove(mac + ":allDataLen");
        }
        if (mtuSizes != null) {
            mtuSizes.remove(mac);
        }
        if (client != null) {
            client.disconnect(mac);
        }
    }


    @Override
    public void enableNotify(final String macAddress, final BleCallback callback) {
        if (macAddress == null) {
            return;
        }
        UUID mGattService = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
        // The service and the notify characteristic are fixed UUIDs. sendData uses the same
        // service with a different characteristic.
        BleGattService bleGattService = gattProfile != null ? gattProfile.getService(mGattService) : null;
        UUID charcter_notify_uuid = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
        // When connect has not stored a profile or the service is absent, the method returns
        // without notifying the callback.
        if (client != null && gattProfile != null && bleGattService != null) {
            client.enableNotify(macAddress, bleGattService.getUUID(),
                    charcter_notify_uuid, new GattNotifyListener() {
                        @Override
                        public void onNotify(UUID service, UUID character, byte[] data) {
                            // Every notification goes through the reassembly logic, and its
                            // boolean result is discarded.
                            receivePacket(macAddress, data, callback);
                        }

                        @Override
                        public void onStatus(int code) {
                            // Only failures are reported here, as onDataReceived with null data
                            // and the status code.
                            if (code != 0) {
                                if (callback != null) {
                                    callback.onDataReceived(macAddress, null, code);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 写入数据
     *
     * @param macAddress 设备macAddress
     * @param data       data
     * @param callback   回调
     * @return 写入结果
     */
    public boolean writeData(String macAddress, byte[] data, final BleCallback callback) {
        if (macAddress == null) {
            Logger.log("[APP_BEL]->", "mac is null");
            return false;
        }

        if (data == null) {
            Logger.log("[APP_BEL]->", "data is null");

            return false;
        }

        // True means the chunks were queued, not delivered; the delivery status arrives later
        // through onSendResult.
        if (client != null && gattProfile != null) {
            //包发送
            sendData(macAddress, data, callback);
        } else {
            Logger.log("[APP_BEL]->", "bluetoothClient is null or bleGattProfile is null");
            return false;
        }

        return true;
    }

    /**
     * 配网：打包WiFi信息后写入设备
     */
    @Override
    public void connectWifi(String mac, String wifiName, String wifiPwd, String pwdType, final BleCallback callback) {
        byte[] sendData;
        // PacketCodec returns a hex string, which is converted to the raw bytes written to the
        // device.
        String data = PacketCodec.buildPacket(wifiName, wifiPwd, PacketCodec.getSecurityType(pwdType), "");
        Logger.log("[APP_BEL]->", "Connect WiFi:" + data);
        sendData = ConvertUtils.hexString2Bytes(data);
        // The wrapper turns write completion into onConfigResult, so the status reflects the BLE
        // write, not whether the device joined the network. If writeData returns false, the
        // caller's callback is not called at all.
        writeData(mac, sendData, new BleCallback() {
            @Override
            public void onSendResult(String macAddress, int status) {
                super.onSendResult(macAddress, status);
                if (callback != null) {
                    callback.onConfigResult(macAddress, status);
                }
            }
        });
    }

    /**
     * 发送数据
     *
     * @param macAddress macAddress
     * @param btData     需要发送的数据
     */
    public final void sendData(final String macAddress, byte[] btData, final BleCallback callback) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(btData);
        // Chunking example: 1200 bytes at the default 512 split into 512, 512 and 176, and the
        // counter reaches 3.
        if (!mtuSizes.containsKey(macAddress)) {
            mtuSizes.put(macAddress, 512);
        }
        AtomicInteger count = new AtomicInteger();
        // A fresh counter and callback replace any earlier send for the same MAC, so only the
        // latest send gets reported.
        sendCounters.put(macAddress + ":send", count);
        sendCallbacks.put(macAddress + ":send", callback);
        while (byteBuffer.hasRemaining()) {
            byte[] sendBytes = new byte[mtuSizes.get(macAddress)];
            int len = sendBytes.length;
            if (byteBuffer.remaining() < sendBytes.length) {
                len = byteBuffer.remaining();
            }
            byteBuffer.get(sendBytes, 0, len);
            byte[] s = new byte[len];
            System.arraycopy(sendBytes, 0, s, 0, len);
            // Incremented before the write is issued, so each asynchronous status decrements a
            // count that already includes its chunk.
            count.incrementAndGet();
            UUID mGattService = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
            BleGattService bleGattService = gattProfile.getService(mGattService);
            UUID charcter_write_uuid = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
            Logger.log("[APP_BEL]->", "packetSendData:" + ConvertUtils.bytes2HexString(s));
            if (bleGattService != null) {
                client.write(macAddress, bleGattService.getUUID(),
                        charcter_write_uuid, s, new StatusListener() {
                            @Override
                            public void onStatus(int code) {
                                Logger.log("[APP_BEL]->", "code:" + code);
                                onSendComplete(macAddress, code);
                            }
                        });
            } else {
                // The service lookup is the same on every iteration, so this branch is taken on
                // the first chunk: the count goes from 1 back to 0, the callback gets
                // REQUEST_FAILED and nothing is written.
                onSendComplete(macAddress, BluetoothClient.REQUEST_FAILED);
                return;
            }
            // The 50 ms pause between chunks runs on the calling thread, so a long payload blocks
            // the caller about 50 ms per chunk. An interruption only prints the trace, and sending
            // continues.
            try {
                //写入后暂停下
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析搜索结果
     *
     * @param data data
     * @return 设备信息
     */
    public final XMBleInfo parseBleInfo(final SearchResult data) {
        if (data == null) {
            return null;
        }
        XMBleInfo xmBleInfo = null;
        // Entry 0xFF must exist and match one of the marker patterns, and entry 0x16 must exist;
        // otherwise the method returns null.
        TlvMessage message = new TlvMessage(data.scanRecord);
        String devSn = null;
        HashMap<Integer, TlvEntry> entries = message.entries;
        int bleStatusCode = 0;
        int version = 0;
        if (entries != null && (!entries.isEmpty())) {
            TlvEntry fdEntry = null;
            if (entries.containsKey(0xFF)) {
                fdEntry = entries.get(0xFF);
            }
            if (fdEntry == null) {
                return null;
            }
            String hexStr = HexEncoder.encode(fdEntry.value);
            Log.d("BleManager", hexStr);
            if (TextUtils.isEmpty(hexStr)) {
                return null;
            }
            // Three shapes are accepted. Only the two prefixed forms below extract a serial or
            // status; any other match keeps status and version at 0 and leaves the serial unset.
            if (hexStr.endsWith("8B8B8B8B") || hexStr.startsWith("8B8B") || hexStr.startsWith("8BB88B8B8B8B")) {
                if (hexStr.startsWith("8B8B") && !hexStr.endsWith("8B")) {
                    String contentData = HexEncoder.encode(fdEntry.value);
                    // Layout in hex characters: 4 marker characters, 40 characters (20 bytes) of
                    // serial, 2 of status and 2 of version. At least 48 characters, or 24 bytes,
                    // are therefore needed.
                    if (contentData.length() >= 48) {
                        devSn = new String(ConvertUtils.hexString2Bytes(contentData.substring(4, 44)));
                        bleStatusCode = ConvertUtils.hexString2Int(contentData.substring(44, 46));
                        version = ConvertUtils.hexString2Int(contentData.substring(46, 48));
                    }
                } else if (hexStr.startsWith("8BB88B8B8B8B")) {
                    String contentData2 = HexEncoder.encode(fdEntry.value);
                    if (contentData2.length() >= 52) {
                        // Here the 12-character prefix is followed by the 20-byte serial at
                        // characters 12 to 52 and an optional status byte at 52 to 54; version
                        // stays 0.
                        devSn = new String(ConvertUtils.hexString2Bytes(contentData2.substring(12, 52)));
                    }
                    if (contentData2.length() >= 54) {
                        bleStatusCode = ConvertUtils.hexString2Int(contentData2.substring(52, 54));
                    }
                }
                fdEntry = entries.get(0x16);
                if (fdEntry == null) {
                    return null;
                }
                String macStr = HexEncoder.encode(fdEntry.value);
                if (!TextUtils.isEmpty(macStr)) {
                    xmBleInfo = new XMBleInfo();
                    xmBleInfo.setBleStatusCode(bleStatusCode);
                    String name = "";
                    try {
                        // A null name becomes empty, and a name that fails URL decoding also
                        // leaves the empty string.
                        name = URLDecoder.decode(data.getName() == null ? "" : data.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    xmBleInfo.setName(name);
                    xmBleInfo.setMac(data.getAddress());
                    // The product ID is the 0x16 entry after its first two bytes, read as text. An
                    // entry of only one byte makes substring throw.
                    xmBleInfo.setProductId(new String(ConvertUtils.hexString2Bytes(macStr.substring(4))));
                    xmBleInfo.setRssi(data.rssi);
                    if (!StringUtils.isStringNULL(devSn)) {
                        xmBleInfo.setDevSn(devSn);
                    }
                    xmBleInfo.setVersion(version);
                }
            }
        }
        return xmBleInfo;
    }


    /**
     * Receives either a single notification or the buffered bytes of several. parseData decides
     * whether they hold a full message, and a complete result drops the device's pending state.
     */
    public final void handleCompleteData(String macAddress, byte[] btData, BleCallback callback) {
        XMBleData xmBleData = new XMBleData();
        boolean isSpliceFinish = xmBleData.parseData(btData);
        if (isSpliceFinish) {
            pendingBuffers.remove(macAddress);
            pendingBuffers.remove(macAddress + ":allDataLen");
        } else {
            // An incomplete packet keeps its tail from the last marker as the start of a new one.
            // The buffer is reset, the tail is stored, and parseDataLength may record the expected
            // length from it.
            byte[] recData = extractPayload(btData);
            if (recData != null) {
                ByteBuffer byteBuffer = (ByteBuffer) pendingBuffers.get(macAddress);
                if (byteBuffer == null) {
                    byteBuffer = ByteBuffer.allocate(65545);
                    pendingBuffers.put(macAddress, byteBuffer);
                }
                byteBuffer.clear();
                byteBuffer.put(recData);
                parseDataLength(macAddress, byteBuffer);
            } else {
                pendingBuffers.remove(macAddress);
                pendingBuffers.remove(macAddress + ":allDataLen");
            }
        }
        // The callback fires on every call with status 0; its data stays null until a message is
        // complete.
        if (callback != null) {
            callback.onDataReceived(macAddress, isSpliceFinish ? xmBleData : null, 0);
        }
    }

    /**
     * Runs once per chunk status. Intermediate statuses are dropped, and only the code that brings
     * the counter to zero or below is delivered. It does nothing once disconnect has removed the
     * counter.
     */
    public final void onSendComplete(String macAddress, int code) {
        AtomicInteger counter = sendCounters.get(macAddress + ":send");
        if (counter == null) {
            return;
        }
        int count = counter.decrementAndGet();
        if (count <= 0) {
            BleCallback callback = sendCallbacks.get(macAddress + ":send");
            if (callback != null) {
                callback.onSendResult(macAddress, code);
            }
        }
    }

    public final byte[] extractPayload(byte[] btData) {
        String packetRevData = ConvertUtils.bytes2HexString(btData);
        // The search runs on hex text, so the index counts hex characters. A marker at index 0
        // returns null. For example, "AA8B8B01" finds index 2 and returns the bytes 8B 8B 01.
        int last8BBB = packetRevData.lastIndexOf("8B8B");
        if (last8BBB > 0) {
            return ConvertUtils.hexString2Bytes(packetRevData.substring(last8BBB));
        }
        return null;
    }


    public final boolean receivePacket(String macAddress, byte[] btData, BleCallback callback) {
        String packetRevData = ConvertUtils.bytes2HexString(btData);
        Logger.log("[APP_BEL]->", "packetRevData:" + packetRevData);
        // A notification longer than 9 bytes with a valid header starts a packet; anything else is
        // handled as a continuation fragment further down.
        if (btData.length > 9 && PacketHeaderChecker.isValidPacket(btData)) {
            XMBleHead xmBleHead = new XMBleHead();
            boolean parseBolean = xmBleHead.parseHead(btData);
            if (parseBolean) {
                // The expected size is a 9-byte header, the content and one trailing byte. Content
                // length 20 gives 30, and a 30- or 29-byte notification counts as complete.
                int allDataLen = 9 + xmBleHead.getContentDataLen() + 1;
                ByteBuffer byteBuffer;
                if ((allDataLen == btData.length) || btData.length == allDataLen - 1) {
                    handleCompleteData(macAddress, btData, callback);
                } else {
                    byteBuffer = (ByteBuffer) pendingBuffers.get(macAddress);
                    // A new buffer also records the expected length. If a buffer already exists,
                    // this header is appended to it and the earlier length stays.
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(65545);
                        pendingBuffers.put(macAddress, byteBuffer);
                        pendingBuffers.put(macAddress + ":allDataLen", allDataLen);
                    }

                    if (callback != null) {
                        // Debug codes: 10001 marks the first fragment of a multi-part packet,
                        // 10002 a header that failed to parse, 10003 a continuation fragment.
                        callback.onDebugLog(10001, packetRevData);
                    }
                    // Overflowing the 65545-byte buffer drops the partial packet and returns
                    // false.
                    if (byteBuffer.remaining() < btData.length) {
                        pendingBuffers.remove(macAddress);
                        pendingBuffers.remove(macAddress + ":allDataLen");
                        return false;
                    }
                    byteBuffer.put(btData);
                }
                return true;
            } else {
                if (callback != null) {
                    callback.onDebugLog(10002, packetRevData);
                }
                return false;
            }
        }

        // Continuation path: fragments are appended in arrival order. The buffer is created here
        // when a fragment arrives before any header.
        ByteBuffer byteBuffer = (ByteBuffer) pendingBuffers.get(macAddress);
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocate(65545);
            pendingBuffers.put(macAddress, byteBuffer);
        }
        if (byteBuffer.remaining() < btData.length) {
            pendingBuffers.remove(macAddress);
            pendingBuffers.remove(macAddress + ":allDataLen");
            return false;
        }
        byteBuffer.put(btData);
        Logger.log("[APP_BEL]->", "buffer position:" + byteBuffer.position());
        int allDataLen;
        // Without a stored length, parseDataLength returns 10 until a parsable 9-byte header is
        // buffered. Any buffer of 10 or more bytes without such a header is therefore handed to
        // handleCompleteData.
        if (pendingBuffers.containsKey(macAddress + ":allDataLen")) {
            allDataLen = (Integer) pendingBuffers.get(macAddress + ":allDataLen");
        } else {
            //解析数据长度
            allDataLen = parseDataLength(macAddress, byteBuffer);
        }
        // The whole buffered content is copied out but the buffer is not cleared here.
        // handleCompleteData decides whether the pending state is dropped or restarted.
        if (byteBuffer.position() >= allDataLen) {
            byte[] packetData = new byte[byteBuffer.position()];
            System.arraycopy(byteBuffer.array(), 0, packetData, 0, packetData.length);
            handleCompleteData(macAddress, packetData, callback);
        }
        if (callback != null) {
            callback.onDebugLog(10003, packetRevData);
        }
        return true;
    }

    /**
     * 解析数据长度
     */
    public final int parseDataLength(String macAddress, ByteBuffer byteBuffer) {
        // Computes the length once per packet: a stored value is not overwritten here, and fewer
        // than 9 buffered bytes cannot hold a header.
        if (!pendingBuffers.containsKey(macAddress + ":allDataLen") && byteBuffer.position() >= 9) {
            byte[] btData = new byte[byteBuffer.position()];
            System.arraycopy(byteBuffer.array(), 0, btData, 0, btData.length);
            XMBleHead xmBleHead = new XMBleHead();
            if (xmBleHead.parseHead(btData)) {
                int allDataLen = 9 + xmBleHead.getContentDataLen() + 1;
                pendingBuffers.put(macAddress + ":allDataLen", allDataLen);
                Logger.log("[APP_BEL]->", "allDataLen:" + allDataLen);
                return allDataLen;
            }
        }
        // 10 is the size of a packet with empty content: 9 header bytes plus one trailing byte.
        return 10;
    }


    /**
     * Wraps one device in a single-element network config array so FunSDK can cache it as a LAN
     * device and probe its TCP service.
     */
    public static void registerLanDevice(DeviceInfoHolder deviceInfo, CONFIG_IPAddress dev_address) {
        SDK_CONFIG_NET_COMMON_V2[] networkInfo = new SDK_CONFIG_NET_COMMON_V2[1];
        networkInfo[0] = new SDK_CONFIG_NET_COMMON_V2();
        ByteUtils.copy(networkInfo[0].st_14_sSn, deviceInfo.getSerialNumber());
        ByteUtils.copy(networkInfo[0].st_13_sMac, deviceInfo.getMac());
        networkInfo[0].st_01_HostIP = dev_address;
        // Every device registered here gets the same fixed TCP port.
        networkInfo[0].st_05_TCPPort = 34567;
        // 存储用户名密码到内存中
        ByteUtils.copy(networkInfo[0].st_18_sRandomUser, deviceInfo.getLoginName());
        ByteUtils.copy(networkInfo[0].st_19_sRandomPwd, deviceInfo.getLoginPassword());
        FunSDK.AddLANDevsToCache(ByteUtils.toByteArray(networkInfo), 1);
        FunSDK.DevIsDetectTCPService(ByteUtils.toByteArray(networkInfo), 15000);
    }

    /**
     * Decodes a hex provisioning reply. In bytes, it holds a status, then a length-prefixed user
     * name, password and MAC text, then 4 IP bytes, a 6-byte MAC and an optional length-prefixed
     * alias. A non-zero status returns isSuccess false with errorId; on success the device is
     * stored locally and registered on the LAN.
     */
    public static HashMap parseConnectResponse(String productId, String response) {
        HashMap hashMap = new HashMap();
        if (response == null) {
            hashMap.put("isSuccess", false);
            return hashMap;
        }
        try {
            byte[] name = "".getBytes();
            byte[] pwd = "".getBytes();
            byte[] dev_mac = "".getBytes();
            byte[] ipData = null;
            // A short or malformed reply throws inside the try, from substring or hex parsing, and
            // ends as isSuccess false.
            int bleErrCode = ConvertUtils.hexString2Int(response.substring(0, 2));
            if (bleErrCode != 0) {
                hashMap.put("isSuccess", false);
                hashMap.put("errorId", bleErrCode);
                return hashMap;
            }
            int user_name_len = ConvertUtils.hexString2Int(response.substring(2, 4));
            if (user_name_len > 0) {
                name = ConvertUtils.hexString2Bytes(response.substring(4, user_name_len * 2 + 4));
            } else {
                user_name_len = 0;
            }
            // Offsets advance two hex characters per byte. With a name length of 5, the name spans
            // characters 4 to 14 and the password length is read at 14 to 16.
            int pwd_len = ConvertUtils.hexString2Int(response.substring(user_name_len * 2 + 4, user_name_len * 2 + 6));
            if (pwd_len > 0) {
                pwd = ConvertUtils.hexString2Bytes(response.substring(user_name_len * 2 + 6, user_name_len * 2 + 6 + pwd_len * 2));
            } else {
                pwd_len = 0;
            }
            int mac_len = ConvertUtils.hexString2Int(response.substring(user_name_len * 2 + pwd_len * 2 + 6, user_name_len * 2 + pwd_len * 2 + 8));
            if (mac_len > 0) {
                dev_mac = ConvertUtils.hexString2Bytes(response.substring(user_name_len * 2 + pwd_len * 2 + 8, user_name_len * 2 + pwd_len * 2 + 8 + mac_len * 2));
            } else {
                mac_len = 0;
            }
            // ip_start plus 8 is where the MAC text ended. The 4 IP bytes therefore sit at
            // characters ip_start+8 to ip_start+16 and are passed to setIp in reverse order.
            int ip_start = user_name_len * 2 + pwd_len * 2 + mac_len * 2;
            byte[] port = ConvertUtils.hexString2Bytes(response.substring(ip_start + 8, ip_start + 8 + 8));
            CONFIG_IPAddress dev_address = new CONFIG_IPAddress();
            dev_address.setIp(port[3], port[2], port[1], port[0]);
            int mac_len2 = 12;
            String mac2 = response.substring(ip_start + 8 + 8, ip_start + 8 + 8 + mac_len2);
            StringBuffer stringBuffer = new StringBuffer();
            // Turns 12 hex characters into six colon-separated pairs, so AABBCCDDEEFF becomes
            // AA:BB:CC:DD:EE:FF.
            for (int i = 0; i < mac2.length() / 2; i++) {
                stringBuffer.append(mac2.substring(i * 2, i * 2 + 2));
                if (i < (mac2.length() / 2) - 1) {
                    stringBuffer.append(":");
                }
            }
            // The alias is read only when characters remain after the MAC. Its one-byte length
            // precedes the text, and ipData holds the alias bytes.
            if (response.length() > ip_start + 8 + 8 + mac_len2) {
                int alias_start = ip_start + 8 + 8 + mac_len2 + 2;
                int alias_len = ConvertUtils.hexString2Int(response.substring(ip_start + 8 + 8 + mac_len2, alias_start));
                if (alias_len > 0) {
                    ipData = ConvertUtils.hexString2Bytes(response.substring(alias_start, alias_len * 2 + alias_start));
                }
            }
            String macStr = new String(dev_mac, StandardCharsets.UTF_8);
            String loginName = new String(name, StandardCharsets.UTF_8);
            String loginPassword = new String(pwd, StandardCharsets.UTF_8);
            String ip = dev_address.getIp();
            String macAddress = stringBuffer.toString();
            String alias = ipData != null ? new String(ipData, StandardCharsets.UTF_8) : null;
            Logger.log("[APP_BEL]->", "BleManger:->" + macStr + " " + loginName + " " + loginPassword + " " + ip + " " + macAddress + " " + alias);

            //本地记录设备信息
            if (StringUtils.isStringNULL(loginName)) {
                loginName = "admin";
            }

            // The struct seeds the holder with the text MAC, the login name and the IP. The
            // setters below then replace the MAC with the colon form parsed from the reply.
            SDBDeviceInfo sdbDeviceInfo = new SDBDeviceInfo();
            ByteUtils.copy(sdbDeviceInfo.st_0_Devmac, macStr);
            ByteUtils.copy(sdbDeviceInfo.st_4_loginName, loginName);
            ByteUtils.copy(sdbDeviceInfo.st_2_Devip, ip);

            DeviceInfoHolder deviceInfo = new DeviceInfoHolder();
            deviceInfo.loadFromDeviceInfo(sdbDeviceInfo);
            deviceInfo.setLoginName(loginName);
            deviceInfo.setLoginPassword(loginPassword);
            deviceInfo.setAlias(alias);
            deviceInfo.setIpAddress(ip);
            deviceInfo.setMac(macAddress);
            deviceInfo.setProductId(productId);
            // Saves the credentials and alias under the holder's serial number before LAN
            // registration.
            FunSDK.DevSetDevInfoToLocal(deviceInfo.getSerialNumber(), // sn
                    deviceInfo.getLoginName(),// name
                    deviceInfo.getLoginPassword(),// password
                    deviceInfo.getAlias());// 昵称

            registerLanDevice(deviceInfo, dev_address);

            hashMap.put("isSuccess", true);
            hashMap.put("devInfo", deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            hashMap.put("isSuccess", false);
        }
        return hashMap;
    }


}
