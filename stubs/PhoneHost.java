package stubs;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.measurement.AppMeasurementService;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part that Robolectric leaves out, done once the app is installed and started: the
 * install-time permissions of the manifest are granted, the analytics library's own service binds
 * as Android binds a service the manifest declares, Bluetooth is on and its A2DP profile answers. Permissions that ask the
 * user (Bluetooth scan and connect, location) are the user's to grant: see {@link #grantUserPermissions()}.
 */
public class PhoneHost {

    public static void installed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK);
        AppMeasurementService service = Robolectric.buildService(AppMeasurementService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                service.onBind(new Intent("com.google.android.gms.measurement.START")));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        a2dp = new A2dp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
    }

    private static A2dp a2dp;

    static A2dp a2dp() {
        return a2dp;
    }


    /** What the user does in the permission dialog by tapping Allow. */
    public static void grantUserPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The phone's A2DP profile, as its Bluetooth stack reports it: the speakers playing audio. */
    static class A2dp implements BluetoothProfile {
        final List<BluetoothDevice> connected = new ArrayList<>();

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<>(connected);
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            for (int state : states) {
                if (state == STATE_CONNECTED) {
                    return getConnectedDevices();
                }
            }
            return new ArrayList<>();
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }

        // The framework's own side of a profile proxy, which no app calls.
        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }

        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }
}
