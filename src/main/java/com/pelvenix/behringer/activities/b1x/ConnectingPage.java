/*
 * Shows and hides a connecting screen inside a given activity and fills in the name of the device
 * being connected. The constructor looks up the screen and a name label by id and hides the screen
 * at once, so the activity's layout must already contain both views. show() posts its work to the
 * main looper, so the screen becomes visible and the label changes after the call returns; until
 * that runs, isVisible() may still report false. hide() changes visibility directly on the calling
 * thread.
 */
package com.pelvenix.behringer.activities.b1x;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvenix.behringer.R;

class ConnectingPage {
    private static final String TAG = "MT-ConnectingPage";
    private AppCompatActivity mMainActivity;

    private Handler mUiThreadHandler;

    private TextView mTextView;
    private BluetoothDevice mBluetoothDevice;

    private ConstraintLayout mConnectingScreen;

    public ConnectingPage(AppCompatActivity activity, BluetoothDevice bluetoothDevice) {

        mMainActivity = activity;
        mUiThreadHandler = new Handler(Looper.getMainLooper());

        mBluetoothDevice = bluetoothDevice;

        mConnectingScreen = mMainActivity.findViewById(R.id.connectingScreen);
        mConnectingScreen.setVisibility(View.GONE);

        mTextView = mMainActivity.findViewById(R.id.device_name_textView);
    }

    public void show() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectingScreen.setVisibility(View.VISIBLE);
                if (mBluetoothDevice == null) {
                    mTextView.setText("null");
                } else {
                    Log.e(TAG, String.valueOf(mBluetoothDevice.getName()));
                    mTextView.setText(mBluetoothDevice.getName());
                }
            }
        });
    }

    public boolean isVisible() {
        return mConnectingScreen.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        mConnectingScreen.setVisibility(View.GONE);
    }
}
