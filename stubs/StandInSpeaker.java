package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a B1X PA speaker, a Bluetooth LE device these machines lack. It plugs into
 * Robolectric's Bluetooth shadows where a phone's radio would be: its scan result goes to the LE
 * scanner, the A2DP profile proxy lists it as connected, and connectGatt on its device gives a
 * BluetoothGatt with the speaker's service. It answers as the speaker does: it keeps its own
 * settings, reads each command frame the app writes (FF 55, length, type, data, checksum), takes
 * the values it carries and answers with frames built from its state; it pushes meter frames every
 * second and takes a firmware update. Like a phone's Bluetooth stack it hands every GATT callback
 * to the app later, on the main looper, never inside the call that caused it.
 */
public class StandInSpeaker {

    static final UUID SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    static final UUID NOTIFY = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    static final UUID WRITE = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Where each setting sits in the speaker's settings, which the all-settings answer sends whole.
    public static final int VERSION = 0, LOCK = 2, VOLUME = 3, LINE_A = 4, LINE_B = 5, USB_A = 6, USB_B = 7,
            BT = 8, MP3 = 9, INPUT_EQ_LINK = 10, INPUT_A_EQ = 11, INPUT_B_EQ = 15, USB_EQ_LINK = 19,
            USB_A_EQ = 20, USB_B_EQ = 24, BT_EQ = 28, MP3_EQ = 31, SPEAKER_MIXER = 34, LINK_MIXER = 40,
            FX_MODE = 46, FX_PARA = 47, EQ_MODE_POSITION = 51, DELAY = 52, SETTINGS_B = 54, SETTINGS_SIZE = 55;
    // Each EQ block is hpf, bass, mid, treble; BT and MP3 have no hpf.
    public static final int HPF = 0, BASS = 1, MID = 2, TREBLE = 3;

    static final int ACK = 0x01, SPEAKER_STATE = 0x02, QUERY_STATE = 0x03, MODEL_NAME = 0x04, MODEL_CODE = 0x05,
            FIRMWARE_LENGTH = 0x06, FIRMWARE_DATA = 0x07, ENTER_DFU = 0x0F, ALL_SETTINGS_REQUEST = 0x11,
            ALL_SETTINGS = 0x12, SET_PASSWORD = 0x1A, CLEAR_PASSWORD = 0x1B, LOCK_STATUS = 0x1C,
            METERS = 0xC1, MIXER_METERS = 0xC2;

    /** Packet type -> {first byte in the settings, byte count}: a set-control frame's values. */
    private static final Map<Integer, int[]> CONTROLS = new HashMap<>();

    static {
        CONTROLS.put(0x31, new int[] {VOLUME, 1});
        CONTROLS.put(0x32, new int[] {LINE_A, 4});
        CONTROLS.put(0x33, new int[] {BT, 2});
        CONTROLS.put(0x51, new int[] {INPUT_EQ_LINK, 1});
        CONTROLS.put(0x52, new int[] {INPUT_A_EQ, 4});
        CONTROLS.put(0x53, new int[] {INPUT_B_EQ, 4});
        CONTROLS.put(0x54, new int[] {USB_EQ_LINK, 1});
        CONTROLS.put(0x55, new int[] {USB_A_EQ, 4});
        CONTROLS.put(0x56, new int[] {USB_B_EQ, 4});
        CONTROLS.put(0x49, new int[] {BT_EQ, 3});
        CONTROLS.put(0x50, new int[] {MP3_EQ, 3});
        CONTROLS.put(0x71, new int[] {SPEAKER_MIXER, 6});
        CONTROLS.put(0x72, new int[] {LINK_MIXER, 6});
        CONTROLS.put(0x91, new int[] {FX_MODE, 1});
        CONTROLS.put(0x92, new int[] {FX_PARA, 4});
        CONTROLS.put(0x57, new int[] {EQ_MODE_POSITION, 1});
        CONTROLS.put(0x93, new int[] {DELAY, 2});
    }

    // The phone these speakers are near: each test gets a new adapter, and with it no speakers.
    private static BluetoothAdapter phone;
    private static final List<StandInSpeaker> RUNNING = new ArrayList<>();

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    private final byte[] settings = new byte[SETTINGS_SIZE];
    /** Line A, line B, USB A, USB B, BT, MP3, output and link-out levels, 0-100. */
    public final int[] levels = {60, 55, 40, 35, 70, 20, 65, 50};
    /** Link mixer then speaker mixer levels of inputs A, B, BT L/R, MP3 L/R, 0-100. */
    public final int[] mixerLevels = {30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85};
    public int battery = 80;
    public boolean charging;
    public int role;
    public String passcode;
    /** Frames the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean on = true;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private long firmwareLength;
    private long firmwareChecksum;
    private ByteArrayOutputStream firmware;
    private final BluetoothLeScanner scanner;
    /** Until a phone connects, the speaker advertises every second, and each scan running hears it. */
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (app == null && on) {
                ScanResult result = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };
    private final Runnable meters = new Runnable() {
        @Override
        public void run() {
            pushMeters();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Switches a speaker on near the phone: connected over A2DP and advertising. Bluetooth must be
     * on, as the LE scanner exists only then.
     */
    public static StandInSpeaker start(String name, String address) {
        StandInSpeaker speaker = new StandInSpeaker(name, address);
        RUNNING.add(speaker);
        return speaker;
    }

    public static List<StandInSpeaker> running() {
        return RUNNING;
    }

    private StandInSpeaker(String name, String address) {
        this.name = name;
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        if (phone != adapter) {
            phone = adapter;
            RUNNING.clear();
        }
        PhoneHost.a2dp().connected.add(device);
        setVersion(2, 5, 0);
        settings[VOLUME] = -10;
        settings[FX_PARA] = 50;
        settings[FX_PARA + 1] = 50;
        settings[SETTINGS_B] = (byte) 0x80;
        scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
        advertising.run();
    }

    /** A setting as the speaker holds it, a signed byte. */
    public int setting(int index) {
        return settings[index];
    }

    public void set(int index, int value) {
        settings[index] = (byte) value;
    }

    public int delay() {
        return ((settings[DELAY] & 0xFF) << 8) | (settings[DELAY + 1] & 0xFF);
    }

    public boolean locked() {
        return (settings[LOCK] >> 4) == 1;
    }

    public String version() {
        return ((settings[VERSION] >> 4) & 0xF) + "." + (settings[VERSION] & 0xF) + "." + (settings[VERSION + 1] & 0xFF);
    }

    public void setVersion(int major, int minor, int patch) {
        settings[VERSION] = (byte) ((major << 4) | minor);
        settings[VERSION + 1] = (byte) patch;
    }

    public boolean isConnected() {
        return app != null;
    }

    /** Switches the speaker off: the link drops and A2DP no longer lists it. */
    public void switchOff() {
        on = false;
        RUNNING.remove(this);
        PhoneHost.a2dp().connected.remove(device);
        handler.removeCallbacks(meters);
        handler.removeCallbacks(advertising);
        if (app != null) {
            final BluetoothGattCallback callback = app;
            app = null;
            // 19: the remote device ended the connection
            handler.post(() -> callback.onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED));
        }
        aclBroadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    }

    // The GATT side

    private void connected(BluetoothGatt newGatt) {
        if (!on) {
            return;
        }
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback appCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    app = null;
                    handler.removeCallbacks(meters);
                } else {
                    app = appCallback;
                }
                handler.post(() -> appCallback.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                handler.post(() -> appCallback.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                handler.post(() -> appCallback.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                handler.post(() -> appCallback.onDescriptorWrite(g, descriptor, status));
                handler.removeCallbacks(meters);
                handler.postDelayed(meters, 1000);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] bytes = characteristic.getValue().clone();
                handler.post(() -> appCallback.onCharacteristicWrite(g, characteristic, status));
                if (characteristic.getUuid().equals(WRITE)) {
                    receive(bytes);
                }
            }
        });
        // The link comes up a little after connectGatt has returned, as on a phone.
        handler.postDelayed(() -> {
            if (on) {
                shadow.notifyConnection(address);
                aclBroadcast(BluetoothDevice.ACTION_ACL_CONNECTED);
            }
        }, 1500);
    }

    /** The phone's Bluetooth stack announces each link to the speaker that comes up or drops. */
    private void aclBroadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void send(int type, byte... data) {
        final BluetoothGattCallback callback = app;
        if (callback == null) {
            return;
        }
        final byte[] frame = frame(type, data);
        handler.post(() -> {
            notifyCharacteristic.setValue(frame);
            callback.onCharacteristicChanged(gatt, notifyCharacteristic);
        });
    }

    /** FF 55, length (type and data) in two bytes, type, data, then the checksum of length to data. */
    static byte[] frame(int type, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x55;
        frame[2] = (byte) ((data.length + 1) >> 8);
        frame[3] = (byte) (data.length + 1);
        frame[4] = (byte) type;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = checksum(frame, 3, frame.length - 1);
        return frame;
    }

    static byte checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) -sum;
    }

    /** Splits what the app wrote into frames; a frame with a bad header or checksum is dropped. */
    private void receive(byte[] bytes) {
        int index = 0;
        while (bytes.length - index >= 6) {
            int length = ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
            int end = index + length + 5;
            if ((bytes[index] & 0xFF) != 0xFF || bytes[index + 1] != 0x55 || end >= bytes.length + 1
                    || checksum(bytes, index + 3, end - 1) != bytes[end - 1]) {
                return;
            }
            byte[] frame = Arrays.copyOfRange(bytes, index, end);
            received.add(frame);
            answer(frame[4] & 0xFF, Arrays.copyOfRange(frame, 5, frame.length - 1));
            index = end;
        }
    }

    private void answer(int type, byte[] data) {
        int[] control = CONTROLS.get(type);
        if (control != null) {
            if (data.length == control[1]) {
                System.arraycopy(data, 0, settings, control[0], data.length);
                send(type, data);
            }
            return;
        }
        switch (type) {
            case ALL_SETTINGS_REQUEST:
                send(ALL_SETTINGS, settings.clone());
                break;
            case SET_PASSWORD:
                passcode = new String(data);
                settings[LOCK] = (byte) (0x10 | role);
                send(LOCK_STATUS, settings[LOCK]);
                break;
            case CLEAR_PASSWORD:
                passcode = null;
                settings[LOCK] = (byte) role;
                send(LOCK_STATUS, settings[LOCK]);
                break;
            case QUERY_STATE:
                send(SPEAKER_STATE, (byte) 0);
                break;
            case ENTER_DFU:
            case MODEL_NAME:
            case MODEL_CODE:
                send(ACK, (byte) type, (byte) 0);
                break;
            case FIRMWARE_LENGTH:
                firmwareLength = unsigned(data, 0);
                firmwareChecksum = unsigned(data, 4);
                firmware = new ByteArrayOutputStream();
                send(ACK, (byte) type, (byte) 0);
                break;
            case FIRMWARE_DATA:
                if (firmware != null) {
                    firmware.write(data, 2, data.length - 2);
                    send(ACK, (byte) type, (byte) 0, data[0], data[1]);
                    if (firmware.size() >= firmwareLength) {
                        install(firmware.toByteArray());
                        firmware = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a received image whose sum matches the one announced. The stand-in's images start
     * with the major, minor and patch numbers of their version.
     */
    private void install(byte[] image) {
        long sum = 0;
        for (byte b : image) {
            sum = (sum + (b & 0xFF)) & 0xFFFFFFFFL;
        }
        if (sum == firmwareChecksum && image.length >= 3) {
            setVersion(image[0], image[1], image[2] & 0xFF);
        }
    }

    private static long unsigned(byte[] data, int from) {
        long value = 0;
        for (int i = from; i < from + 4 && i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    private void pushMeters() {
        byte[] mono = new byte[9];
        for (int i = 0; i < 8; i++) {
            mono[i] = (byte) levels[i];
        }
        mono[8] = (byte) ((charging ? 0x80 : 0) | battery);
        send(METERS, mono);
        byte[] mixer = new byte[12];
        for (int i = 0; i < 12; i++) {
            mixer[i] = (byte) mixerLevels[i];
        }
        send(MIXER_METERS, mixer);
    }
}
