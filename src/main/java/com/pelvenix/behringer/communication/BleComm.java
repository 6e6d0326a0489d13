/*
 * Runs one Bluetooth LE GATT session with a device and reports its progress to a
 * BleChangeListener. After connect(), setup advances through the callback: a connected state
 * requests a 512-byte MTU, an accepted MTU starts service discovery, discovery finds the service
 * and its notify and write characteristics and writes the client configuration descriptor, and a
 * successful descriptor write flushes queued bytes and signals bleReady. writeData sends at once
 * when the GATT and write characteristic are known and otherwise appends to a byte queue.
 * Notifications go to bleReceivedData, and most error statuses close the GATT and signal
 * bleDisconnected.
 */
package com.pelvenix.behringer.communication;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.pelvenix.behringer.helpers.ByteHelpers;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleComm implements IDataSender {

    private static final String TAG = "MT-BleComm";

    /**
     * An MTU below this in onMtuChanged stops setup: no service discovery runs, so bleReady is
     * never signalled.
     */
    public static final int MIN_MTU_SIZE = 30;
    public static final int DESIRED_MTU_SIZE = 512;

    /**
     * Assigned by setUuid from the constructor, with the same values for every device.
     */
    public UUID SERVICE_UUID;
    public UUID NOTIFY_CHARACTERISTIC_UUID;
    public UUID WRITE_CHARACTERISTIC_UUID;

    /**
     * The standard Client Characteristic Configuration descriptor, written in onServicesDiscovered
     * to turn on notifications.
     */
    public final static UUID DES_CLIENT_CHR_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothDevice mSpeakerBluetoothDevice;
    private BluetoothGatt mSpeakerBluetoothGatt;
    private BluetoothGattService mSpeakerBluetoothService;

    private BluetoothGattCharacteristic mSpeakerBluetoothNotifyCharacteristic;
    private BluetoothGattCharacteristic mSpeakerBluetoothWriteCharacteristic;
    /**
     * Holds newState from the latest connection callback whatever its status; isConnected reads
     * it.
     */
    private int mLastConnectionState;

    /**
     * Stays 0 until onMtuChanged accepts a value of at least MIN_MTU_SIZE.
     */
    private int mMtuSize;

    private BleChangeListener mBleChangeListener;
    private int mConnectionAttempts = 0;

    private final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            String message = "BluetoothGattCallback.onConnectionStateChange() status=" + status + " newState=" + newState + " ";

            // Recorded before the status check, so even an error callback updates what isConnected
            // reports.
            mLastConnectionState = newState;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Only the request is made here; service discovery waits for onMtuChanged.
                    Log.d(TAG, message + "Connected -> Setting Mtu: " + gatt.requestMtu(DESIRED_MTU_SIZE));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, message + "Disconnected from GATT server.");
                    // The GATT is closed and cleared before the listener hears of it, so writes
                    // made from the listener are queued.
                    disconnect();
                    mBleChangeListener.bleDisconnected();
                }
            } else if (status == 19 || status == 14) {
                Log.d(TAG, message + "Disconnected by PEER");
                mBleChangeListener.bleDisconnectedByPeer();
            } else if (status == 133) {
                // connect() opens a fresh GATT and the following disconnect() closes it right
                // away, so the field ends null before bleDisconnected is called.
                Log.d(TAG, message + "Disconnected because of error 133");
                disconnect();
                connect();
                disconnect();
                mBleChangeListener.bleDisconnected();
            } else if (status == 22 || status == 62) {
                Log.d(TAG, message + "Disconnected");
                disconnect();
                mBleChangeListener.bleDisconnected();
            } else {
                // Both branches close the GATT and notify the listener; only the log text differs.
                if (newState == BluetoothGatt.STATE_DISCONNECTED || newState == BluetoothGatt.STATE_DISCONNECTING) {
                    Log.d(TAG, message + "BluetoothGatt.STATE_DISCONNECTED");
                } else {
                    Log.d(TAG, message + "Disconnected for other reason: " + status);
                }
                disconnect();
                mBleChangeListener.bleDisconnected();
            }
        }

        // Calls the device's removeBond method through reflection; any exception is only logged.
        private void unpairDevice(BluetoothDevice device) {
            try {
                Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                m.setAccessible(true);
                m.invoke(device, (Object[]) null);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, "onMtuChanged() mtu=" + mtu);

            // Example: an MTU of 23 fails the check, so mMtuSize keeps its old value and discovery
            // never starts.
            if (mtu >= MIN_MTU_SIZE && gatt != null) {
                mMtuSize = mtu;
                Log.i(TAG, "onMtuChanged() Start service discovery");
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered() status: " + status);

            // Reads the stored GATT field rather than the parameter, so nothing happens once
            // disconnect() has cleared it.
            if (mSpeakerBluetoothGatt != null) {

                mSpeakerBluetoothService = mSpeakerBluetoothGatt.getService(SERVICE_UUID);

                // A missing service ends setup with no listener call.
                if (mSpeakerBluetoothService == null) {
                    Log.e(TAG, "onServicesDiscovered() Service not found!!!");
                    return;
                }

                mSpeakerBluetoothNotifyCharacteristic = mSpeakerBluetoothService.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
                mSpeakerBluetoothWriteCharacteristic = mSpeakerBluetoothService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);

                // Enable notifications on the notify characteristic via its client config descriptor
                mSpeakerBluetoothGatt.setCharacteristicNotification(mSpeakerBluetoothNotifyCharacteristic, true);
                BluetoothGattDescriptor descriptor = mSpeakerBluetoothNotifyCharacteristic.getDescriptor(DES_CLIENT_CHR_CONFIG);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mSpeakerBluetoothGatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The listener is told the link is ready only after the notification subscription
            // succeeds, once the data queued before it has gone out. If the write fails, no
            // listener method is called.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onDescriptorWrite() SUCCESS -- " + gatt.getDevice().getName());
                // Clearing the field before writeData means a call that queues again appends to an
                // empty array instead of duplicating the old bytes.
                if (mWriteQueue.length > 0) {
                    byte[] queued = mWriteQueue;
                    mWriteQueue = new byte[] {};
                    writeData(queued);
                }
                mBleChangeListener.bleReady();
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Notifications from any other characteristic are ignored.
            if (characteristic.equals(mSpeakerBluetoothNotifyCharacteristic)) {
                mBleChangeListener.bleReceivedData(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Results are only logged; writeData does not wait for them, and a failed write is not
            // retried.
            if (characteristic.equals(mSpeakerBluetoothWriteCharacteristic)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "onCharacteristicWrite success");
                } else {
                    Log.d(TAG, "onCharacteristicWrite failure");
                }
            }
        }
    };

    /**
     * Called from the GATT callbacks: bleReady after the notification subscription succeeds,
     * bleDisconnected after the GATT has been closed, and bleDisconnectedByPeer without closing
     * it.
     */
    public interface BleChangeListener {
        void bleReady();

        void bleReceivedData(byte[] data);

        void bleDisconnectedByPeer();

        void bleDisconnected();
    }

    /**
     * All bytes passed to writeData before the link is ready, concatenated in call order and later
     * sent as one characteristic value.
     */
    private byte[] mWriteQueue= new byte[] {};

    /**
     * No connection is made here; connect() must be called to start setup.
     */
    public BleComm(BluetoothDevice bluetoothDevice, BleChangeListener bleChangeListener, boolean isB1xOrB6x) {
        mSpeakerBluetoothDevice = bluetoothDevice;
        mBleChangeListener = bleChangeListener;
        mIsB1xOrB6x = isB1xOrB6x;
        setUuid();
    }

    private boolean mIsB1xOrB6x;

    /**
     * Fixed service and characteristic UUIDs, logged for diagnosis.
     */
    private void setUuid() {
        SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");

        NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

        WRITE_CHARACTERISTIC_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");

        Log.d(TAG, "SERVICE_UUID " + SERVICE_UUID);
        Log.d(TAG, "NOTIFY_CHARACTERISTIC_UUID " + NOTIFY_CHARACTERISTIC_UUID);
        Log.d(TAG, "WRITE_CHARACTERISTIC_UUID " + WRITE_CHARACTERISTIC_UUID);
    }

    @Override
    public void writeData(final byte[] data) {
        // Both must be set; the write characteristic is only known after services are discovered,
        // so early writes fall through to the queue.
        if (mSpeakerBluetoothGatt != null && mSpeakerBluetoothWriteCharacteristic != null) {
            mSpeakerBluetoothWriteCharacteristic.setValue(data);
            Log.d(TAG,  "writeData() " + ByteHelpers.bytesToHex(data));
            mSpeakerBluetoothGatt.writeCharacteristic(mSpeakerBluetoothWriteCharacteristic);
        } else {
            Log.d(TAG, "Queueing data for future write");

            Log.d(TAG, "Gatt: " + mSpeakerBluetoothGatt + " Characteristic: " + mSpeakerBluetoothWriteCharacteristic);

            // Example: a queue of {01 02} and data {03} give a three-byte queue {01 02 03}.
            byte[] grownQueue = new byte[mWriteQueue.length + data.length];
            System.arraycopy(mWriteQueue, 0, grownQueue, 0, mWriteQueue.length);
            System.arraycopy(data, 0, grownQueue, mWriteQueue.length, data.length);
            mWriteQueue = grownQueue;
        }
    }

    /**
     * Passes a null context with autoConnect off, asking for the LE transport, and falls back to
     * the three-argument overload where the four-argument one is absent at runtime.
     */
    public void connect() {
        Log.d(TAG, "Connecting..." + mSpeakerBluetoothDevice.getName());

        try {
            mSpeakerBluetoothGatt = mSpeakerBluetoothDevice.connectGatt(null, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (NoSuchMethodError e) {
            mSpeakerBluetoothGatt = mSpeakerBluetoothDevice.connectGatt(null, false, mBluetoothGattCallback);
        }
    }

    /**
     * Safe to repeat: once the field is null, later calls do nothing, and writeData queues again.
     */
    public void disconnect() {
        Log.d(TAG, "Disconnecting...");
        if (mSpeakerBluetoothGatt != null) {
            mSpeakerBluetoothGatt.disconnect();
            mSpeakerBluetoothGatt.close();
            mSpeakerBluetoothGatt = null;
        }
    }

    /**
     * Does nothing after disconnect(), because the GATT field is then null.
     */
    public void reconnect() {
        Log.e(TAG, "mSpeakerBluetoothGatt Reconnecting...");
        if (mSpeakerBluetoothGatt != null) {
            mSpeakerBluetoothGatt.connect();
        }
    }

    /**
     * A connecting state counts as connected; before any callback the field is 0, which equals
     * STATE_DISCONNECTED.
     */
    public boolean isConnected() {
        return mLastConnectionState == BluetoothProfile.STATE_CONNECTED || mLastConnectionState == BluetoothProfile.STATE_CONNECTING;
    }

    public String getMacAddress() {
        return mSpeakerBluetoothDevice.getAddress();
    }

    /**
     * Returns 0 until an MTU of at least MIN_MTU_SIZE has been accepted.
     */
    public int MtuSize() {
        return mMtuSize;
    }

}
