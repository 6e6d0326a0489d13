package stubs;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.measurement.AppMeasurementService;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part that Robolectric leaves out, done once the app is installed and started: the
 * install-time permissions of the manifest are granted, the analytics library's own service binds
 * as Android binds a service the manifest declares, and Bluetooth is on. Permissions that ask the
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
    }

    /** What the user does in the permission dialog by tapping Allow. */
    public static void grantUserPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
