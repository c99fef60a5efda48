/*
 * Every public method posts its work to the main-thread handler, so the links map and each Link's
 * fields are touched on one thread only. connect builds a Link for an address; the Link opens
 * GATT, starts service discovery once connected and hands the profile to its connect callback.
 * requestMtu, enableNotify and write wrap a Request that enqueue puts on a ready link, and the
 * matching GATT answer (onMtuChanged, onDescriptorWrite, onCharacteristicWrite) reports to the
 * stored callback and calls next to send the following one. Connect and discovery timeouts retry
 * until the option's retry counts run out; then, or when a ready link drops, the link is closed
 * and every waiting caller gets REQUEST_FAILED.
 */
package bleclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import app.search.BluetoothSearchListener;
import app.search.SearchCallback;
import ble.GattCallbackAdapter;
import ble.GattNotifyListener;
import ble.GattProfileListener;
import ble.IntegerListener;
import ble.StatusListener;
import bleutils.AdapterProvider;
import bleutils.ExceptionLogger;
import bluetooth.scan.BleScanner;
import gatt.GattResponseListener;

/**
 * A BLE client on Android's own Bluetooth classes: an LE search of a given length, and per device
 * address a GATT link (connect with retries and timeouts, then service discovery), MTU requests,
 * notifications and writes. GATT allows one request at a time, so each link runs its requests in
 * order, the next when the last one's answer came. All callbacks come on the main thread; codes
 * are REQUEST_SUCCESS (0) or REQUEST_FAILED (-1).
 */
public class BluetoothClient {

    /**
     * These codes are what every listener here receives as its status or result code.
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /** The client characteristic configuration descriptor, which turns notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The application context when there is one, else the given context; connectGatt opens each
     * link with it.
     */
    private final Context context;
    /**
     * Every public call, GATT answer and timeout runs through this handler, which is why no field
     * here needs locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Links by device address; an entry lives from connect until disconnect, release, a failed
     * connect or a dropped link removes it.
     */
    private final HashMap<String, Link> links = new HashMap<>();
    /**
     * Posted with the search's duration as delay and directly by stopSearch; search removes a
     * pending one so an earlier search's timer cannot cut the new scan short.
     */
    private final Runnable stopSearchTask = new Runnable() {
        @Override
        public void run() {
            BleScanner.getInstance().stopScan();
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Runs an LE search for the request's duration; a search still running is stopped first.
     */
    public void search(final SearchRequest request, final BluetoothSearchListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the previous search's stop timer before this scan begins.
                handler.removeCallbacks(stopSearchTask);
                BleScanner scanner = BleScanner.getInstance();
                scanner.stopScan();
                scanner.startScan(new SearchCallback() {
                    @Override
                    public void onSearchStarted() {
                        if (listener != null) {
                            listener.onSearchStarted();
                        }
                    }

                    @Override
                    public void onDeviceFound(final SearchResult result) {
                        // Found devices are posted to the handler before reaching the listener;
                        // the start, stop and cancel reports go to it directly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDeviceFound(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSearchStopped() {
                        if (listener != null) {
                            listener.onSearchStopped();
                        }
                    }

                    @Override
                    public void onSearchCanceled() {
                        if (listener != null) {
                            listener.onSearchCanceled();
                        }
                    }
                });
                // A request with a duration of 10000 ms stops this scan ten seconds after it
                // started.
                handler.postDelayed(stopSearchTask, request.getDuration());
            }
        });
    }

    public void stopSearch() {
        // Posted, so it runs after any search call posted before it.
        handler.post(stopSearchTask);
    }

    /**
     * Connects to the device and discovers its services; the callback gets the profile, or a
     * failure once every retry has failed or timed out.
     */
    public void connect(final String mac, final BleConnectOptions options, final GattProfileListener callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Link link = links.get(mac);
                // A link that finished discovery answers at once with its profile and opens no new
                // connection; this callback is not kept on the link.
                if (link != null && link.profile != null) {
                    if (callback != null) {
                        callback.onResult(REQUEST_SUCCESS, link.profile);
                    }
                    return;
                }
                // A link without a profile is still connecting; closing it reports REQUEST_FAILED
                // to its own callback and ignores its later GATT events before the new link
                // replaces it.
                if (link != null) {
                    link.close();
                }
                // A fresh link starts with no connect or discovery tries counted.
                link = new Link(mac, options, callback);
                links.put(mac, link);
                link.connect();
            }
        });
    }

    public void requestMtu(final String mac, final int mtu, final IntegerListener callback) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                // Stored before the request so onMtuChanged can find it; only one request per link
                // is in flight, so one slot is enough.
                link.mtuCallback = callback;
                // A false return makes next fail this request and go on with the queue.
                return link.gatt.requestMtu(mtu);
            }

            @Override
            void fail() {
                if (callback != null) {
                    callback.onResult(REQUEST_FAILED, null);
                }
            }
        });
    }

    public void enableNotify(final String mac, final UUID service, final UUID character, final GattNotifyListener callback) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                // Null when the discovered services lack this service or characteristic.
                BluetoothGattCharacteristic characteristic = link.characteristic(service, character);
                if (characteristic == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                // Listeners are kept by characteristic UUID alone, so a later enableNotify for the
                // same UUID replaces this one, even in another service.
                link.notifyCallbacks.put(character, callback);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    // Nothing to write: the device notifies without a config descriptor.
                    if (callback != null) {
                        callback.onStatus(REQUEST_SUCCESS);
                    }
                    // No GATT answer will come to advance the queue, so next is posted here;
                    // returning true keeps this request current until that posted call runs.
                    handler.post(link::next);
                    return true;
                }
                // onDescriptorWrite reports the descriptor write's status to this listener and
                // then advances the queue.
                link.descriptorCallback = callback;
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return link.gatt.writeDescriptor(descriptor);
            }

            @Override
            void fail() {
                if (callback != null) {
                    callback.onStatus(REQUEST_FAILED);
                }
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value,
                      final StatusListener callback) {
        enqueue(mac, new Request() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic characteristic = link.characteristic(service, character);
                if (characteristic == null) {
                    return false;
                }
                // onCharacteristicWrite reports the write's status to this listener and then
                // advances the queue.
                link.writeCallback = callback;
                characteristic.setValue(value);
                return link.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void fail() {
                if (callback != null) {
                    callback.onStatus(REQUEST_FAILED);
                }
            }
        });
    }

    public void disconnect(final String mac) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removed before closing, so a later connect builds a new link; close fails
                // whatever was waiting on this one.
                Link link = links.remove(mac);
                if (link != null) {
                    link.close();
                }
            }
        });
    }

    /**
     * Stops the search and drops every link.
     */
    public void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(stopSearchTask);
                // Releases the scanner rather than only stopping its scan.
                BleScanner.getInstance().release();
                // Each close fails the link's pending requests and an unanswered connect callback;
                // the map is cleared after.
                for (Link link : new ArrayList<>(links.values())) {
                    link.close();
                }
                links.clear();
            }
        });
    }

    /**
     * Requests are taken only on a link whose discovery has finished; otherwise the request fails
     * at once. When nothing is in flight it starts now, else it waits for the current request's
     * answer.
     */
    private void enqueue(final String mac, final Request request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Link link = links.get(mac);
                if (link == null || link.gatt == null || link.profile == null) {
                    request.fail();
                    return;
                }
                link.queue.add(request);
                if (link.current == null) {
                    link.next();
                }
            }
        });
    }

    /**
     * A queued GATT request; fail reports REQUEST_FAILED to its caller when it cannot be sent,
     * when the link is not ready, or when the link closes first.
     */
    private abstract static class Request {
        /** Starts the GATT request; false when it could not be sent. */
        abstract boolean start(Link link);

        abstract void fail();
    }

    /**
     * One device's GATT link. Every method runs on the main thread; GATT's own callbacks come
     * through a GattCallbackAdapter and are posted there.
     */
    private class Link implements GattResponseListener {
        final String mac;
        final BleConnectOptions options;
        /**
         * Cleared once reported, so a connect gets exactly one success or failure.
         */
        GattProfileListener connectCallback;
        BluetoothGatt gatt;
        BleGattProfile profile;
        /**
         * Counted against the options' connect and discovery retry limits; discoverTries is never
         * reset, so reconnects of one link share its discovery retries.
         */
        int connectTries;
        int discoverTries;
        /**
         * Set by close; retries and GATT events after it do nothing.
         */
        boolean closed;

        final ArrayDeque<Request> queue = new ArrayDeque<>();
        /**
         * The request whose GATT answer is awaited; null when the link is idle.
         */
        Request current;
        IntegerListener mtuCallback;
        StatusListener writeCallback;
        GattNotifyListener descriptorCallback;
        final HashMap<UUID, GattNotifyListener> notifyCallbacks = new HashMap<>();

        /**
         * Posted after each connectGatt; if no connected state arrives in time it counts as a
         * failed try.
         */
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                retryConnect();
            }
        };
        final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                retryDiscover();
            }
        };

        Link(String mac, BleConnectOptions options, GattProfileListener callback) {
            this.mac = mac;
            // Without options, the library builder's defaults give the timeouts and retry counts.
            this.options = options != null ? options : new BleConnectOptions.Builder().build();
            this.connectCallback = callback;
        }

        void connect() {
            // Any earlier attempt's GATT is disconnected and closed before a new one is opened.
            closeGatt();
            BluetoothAdapter adapter = AdapterProvider.getAdapter();
            try {
                BluetoothDevice device = adapter != null ? adapter.getRemoteDevice(mac) : null;
                gatt = device != null ? device.connectGatt(context, false, new GattCallbackAdapter(this)) : null;
            } catch (RuntimeException e) {
                // A bad address, or no permission to connect.
                ExceptionLogger.log(e);
                gatt = null;
            }
            // No adapter, no device or a thrown error counts as a failed try, without waiting for
            // the timeout.
            if (gatt == null) {
                retryConnect();
                return;
            }
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        void retryConnect() {
            handler.removeCallbacks(connectTimeout);
            // The discovery timer is also cleared, since a link that drops before discovery
            // finished comes here too.
            handler.removeCallbacks(discoverTimeout);
            if (closed) {
                return;
            }
            // With a connect retry of 2, connect runs at most three times: tries go 0 to 1 to 2,
            // and the fourth failure sees 2 < 2 false and fails the link.
            if (connectTries < options.getConnectRetry()) {
                connectTries++;
                connect();
            } else {
                failConnect();
            }
        }

        void discover() {
            handler.removeCallbacks(discoverTimeout);
            // discoverServices returning false counts as a failed try at once.
            if (gatt == null || !gatt.discoverServices()) {
                retryDiscover();
                return;
            }
            handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
        }

        void retryDiscover() {
            handler.removeCallbacks(discoverTimeout);
            if (closed) {
                return;
            }
            // Running out of discovery retries fails the whole link; it does not reconnect.
            if (discoverTries < options.getServiceDiscoverRetry()) {
                discoverTries++;
                discover();
            } else {
                failConnect();
            }
        }

        void failConnect() {
            // The map may already hold a newer link for this address, made by a later connect;
            // only this link's own entry is removed.
            if (links.get(mac) == this) {
                links.remove(mac);
            }
            close();
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService gattService = gatt != null ? gatt.getService(service) : null;
            return gattService != null ? gattService.getCharacteristic(character) : null;
        }

        /**
         * Sends queued requests until one is accepted, failing each refused one on the way: with a
         * write to a missing characteristic queued before an MTU request, the write fails at once
         * and the MTU request becomes current.
         */
        void next() {
            current = null;
            while (!closed && !queue.isEmpty()) {
                Request request = queue.poll();
                current = request;
                boolean sent;
                try {
                    sent = request.start(this);
                } catch (RuntimeException e) {
                    ExceptionLogger.log(e);
                    sent = false;
                }
                if (sent) {
                    return;
                }
                current = null;
                request.fail();
            }
        }

        void closeGatt() {
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (RuntimeException e) {
                    ExceptionLogger.log(e);
                }
                gatt = null;
            }
        }

        void close() {
            // Closing again is harmless: the timers are gone, nothing is current or queued and the
            // connect callback is already null.
            closed = true;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            closeGatt();
            profile = null;
            if (current != null) {
                current.fail();
                current = null;
            }
            while (!queue.isEmpty()) {
                queue.poll().fail();
            }
            // Before discovery this reports the failed connect; after success the callback is
            // already null and nothing is reported.
            GattProfileListener callback = connectCallback;
            connectCallback = null;
            if (callback != null) {
                callback.onResult(REQUEST_FAILED, null);
            }
        }

        @Override
        public void onConnectionStateChanged(final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a closed link, or one whose GATT was cleared between attempts,
                    // are dropped.
                    if (closed || gatt == null) {
                        return;
                    }
                    // Connected: the connect timer stops and service discovery begins.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeout);
                        discover();
                    } else if (profile == null) {
                        retryConnect();
                    } else {
                        // An open link dropped: whatever waits fails, and the next connect
                        // builds the link anew.
                        links.remove(mac);
                        close();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed || gatt == null) {
                        return;
                    }
                    handler.removeCallbacks(discoverTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        retryDiscover();
                        return;
                    }
                    // With the profile set, enqueue accepts requests for this link and connect
                    // answers from it.
                    profile = new BleGattProfile(gatt.getServices());
                    GattProfileListener callback = connectCallback;
                    connectCallback = null;
                    if (callback != null) {
                        callback.onResult(REQUEST_SUCCESS, profile);
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(final int mtu, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IntegerListener callback = mtuCallback;
                    mtuCallback = null;
                    if (callback != null) {
                        // The mtu the stack gave is passed on with either code.
                        callback.onResult(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, mtu);
                    }
                    // Each answer frees the link for the next queued request.
                    next();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattNotifyListener callback = descriptorCallback;
                    descriptorCallback = null;
                    if (callback != null) {
                        callback.onStatus(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                    }
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, final int status, byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StatusListener callback = writeCallback;
                    writeCallback = null;
                    if (callback != null) {
                        callback.onStatus(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                    }
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
            // The UUIDs and a copy of the value, or an empty array for null, are taken before
            // posting to the main thread.
            final UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            final UUID character = characteristic.getUuid();
            final byte[] data = value != null ? value.clone() : new byte[0];
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Found by characteristic UUID only, as enableNotify stored it; without a
                    // listener the data is dropped.
                    GattNotifyListener callback = notifyCallbacks.get(character);
                    if (callback != null) {
                        callback.onNotify(service, character, data);
                    }
                }
            });
        }

        /**
         * This client sends no reads or RSSI requests, so these answers are ignored.
         */
        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        }

        @Override
        public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value) {
        }

        @Override
        public void onReadRemoteRssi(int rssi, int status) {
        }
    }
}
