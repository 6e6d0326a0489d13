/*
 * Hosts the speaker screens (main, settings, connecting and firmware update pages) in one root
 * layout, and shows exactly one of them through the jumpTo methods. It reads the BluetoothDevice
 * from the launching intent, shows the connecting page, and starts the connection. Speaker
 * callbacks arrive through the listener methods; most of them post onto a main-looper handler,
 * then update the pages for the active speaker only. Two lists track speakers: every device added
 * so far, and those that have reported connected and ready. The active speaker is picked from the
 * second list. The page flags decide what the back key does.
 */
package com.pelvenix.behringer.activities.b1x;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.behringer.App;
import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.LockView;
import com.pelvenix.behringer.UIComponents.OnSwipeTouchListener;
import com.pelvenix.behringer.controllers.B1xSpeakerController;
import com.pelvenix.behringer.controllers.B1xSpeakerDevice;
import com.pelvenix.behringer.controllers.SpeakerController;
import com.pelvenix.behringer.controllers.SpeakerDevice;
import com.pelvenix.behringer.controllers.SpeakerDeviceFactory;
import com.pelvenix.behringer.databinding.ActivityMainBinding;
import com.pelvenix.behringer.helpers.Helpers;
import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.viewmodels.IPageManager;

import java.util.ArrayList;
import java.util.List;

public class B1xMainActivity extends AppCompatActivity implements Speaker.SpeakerChangeListener, LockView.Delegate, IPageManager {
    private static final String TAG = "MT-B1xMainActivity";
    /**
     * Every device passed to addSpeakerCore, whether or not it has connected yet; entries are
     * removed in handleSpeakerDisconnected.
     */
    private List<B1xSpeakerDevice> mBleDeviceList = new ArrayList<>();
    private List<B1xSpeakerDevice> mBleConnectedDeviceList = new ArrayList<>(); // Connected devices

    private B1xSpeakerDevice mActiveSpeakerDevice;   // Current active speaker. Controlled speaker
    /**
     * Index into mBleConnectedDeviceList, set together with mActiveSpeakerDevice by selectSpeaker.
     */
    private int mActiveSpeakerIndex;

    public MainPage mMainPage;
    private SettingsPage mSettingsPage;
    private ConnectingPage mConnectingPage;
    private DfuPage mDfuPage;

    private RelativeLayout mRootView;
    private int mScreenWidth; // pixel
    /**
     * Time of the last back press seen during a firmware update, in milliseconds, used for the
     * double-press check in onKeyDown.
     */
    private long exitTime = 0;
    /**
     * Bound to the main looper so that callback work posted here can touch views.
     */
    private Handler mUiThreadHandler;
    private boolean mIsInSettingsPage;
    private boolean mIsInConnectingPage;
    private boolean mIsInUpgradeFirmwarePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.setDisplayMetrics(this);

        // Must run before setContentView so that the layout is inflated with the reset
        // configuration.
        setDefaultFont();
        setContentView(R.layout.activity_b1x);

        init();

        App.getInstance().setRunningActivity(this);
    }

    /**
     * Replaces the resources' configuration with default values, so user settings such as font
     * scale do not apply to layouts inflated afterward.
     */
    private void setDefaultFont() {
        Resources resource = super.getResources();
        Configuration config = new Configuration();
        //setting the config to default values
        config.setToDefaults();
        //updating the resources with the defaults
        resource.updateConfiguration(config, resource.getDisplayMetrics());
    }

    private void init() {
        mScreenWidth = getScreenWidth();
        mUiThreadHandler = new Handler(Looper.getMainLooper());
        mRootView = findViewById(R.id.b1x_rootView);


        // The launching intent must carry a Bundle extra "device" that holds the BluetoothDevice
        // under the same key; without the Bundle, getParcelable is called on null.
        Bundle bundleData=getIntent().getBundleExtra("device");
        BluetoothDevice device = bundleData.getParcelable("device");

        ActivityMainBinding binding = ActivityMainBinding.bind(mRootView);
        // All four pages are built before any jumpTo call, because each jumpTo method calls show
        // or hide on every page.
        mMainPage = new MainPage(this, binding.mainLayout, mScreenWidth, this);
        mSettingsPage =  new SettingsPage(this, mScreenWidth, this);
        mConnectingPage = new ConnectingPage(this, device);
        mDfuPage = new DfuPage(this, binding.dfuStateScreen, binding.settingsLayout, this);


        mRootView.setOnTouchListener(new OnSwipeTouchListener(this) {

            public void onSwipeRight() {
            }

            public void onSwipeLeft() {

            }

        });

        // The connecting page is shown first; speakerConnectedAndReady later moves to the main
        // page or the firmware update page.
        jumpToConnectingPage();

        addSpeaker(device);
    }

    /**
     * Duplicates are detected by Bluetooth address among already added devices and are dropped
     * with a log entry; a null device skips that check and still goes to the factory. Only a
     * B1xSpeakerDevice result is added.
     */
    public void addSpeaker(BluetoothDevice device) {
        if (null != device) {
            if (isDeviceExisted(device)) {
                Log.e(TAG, "addSpeaker() " + device.getName() + " already existed");
                return;
            } else {
                Log.e(TAG, "addSpeaker() " + device.getName() + " " + device.getAddress() + " new device");
            }
        }

        // new B1XSpeakerDevice
        SpeakerDevice speakerDevice = SpeakerDeviceFactory.create(device, this);
        if (speakerDevice instanceof B1xSpeakerDevice) {
            addSpeakerCore((B1xSpeakerDevice) speakerDevice);
        }
    }

    /**
     * Returns without adding when five or more speakers are already connected; the check counts
     * the connected list, but the device goes into the list of all devices. Scanning is stopped
     * before a connect is started, and speakerConnectedAndReady restarts it.
     */
    public void addSpeakerCore(B1xSpeakerDevice device) {
        Log.e(TAG, "addSpeakerCore() " + device.getName());
        if (mBleConnectedDeviceList.size() > 4) {
            return;
        }


        mBleDeviceList.add(device);

        B1xSpeakerController b1xspk_controller = device.getB1xSpeakerController();

        // connect
        if (b1xspk_controller.isConnected() == false) {
            App.getInstance().getSpeakerScanner().stopScan();

            b1xspk_controller.connect();
        }

    }

    /**
     * Linear search by address string over all added devices, connected or not.
     */
    private boolean isDeviceExisted(BluetoothDevice newDevice) {
        for (int i = 0; i < mBleDeviceList.size(); i++) {
            if (newDevice.getAddress().equals(mBleDeviceList.get(i).getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null while no speaker is active, so callers check for null before use.
     */
    private B1xSpeaker activeSpeaker() {
        return mActiveSpeakerDevice == null ? null : mActiveSpeakerDevice.getB1xSpeaker();
    }

    private B1xSpeakerController activeSpeakerController() {
        return mActiveSpeakerDevice == null ? null : mActiveSpeakerDevice.getB1xSpeakerController();
    }

    @Override
    public void selectSpeaker(String speakAddress) {
        String address = speakAddress;
        Log.e(TAG, "selectSpeaker() address=" + address);

        boolean found = false;
        for (int i = 0; i < mBleConnectedDeviceList.size(); i++) {
            if (mBleConnectedDeviceList.get(i).getAddress().equals(address)) {
                mActiveSpeakerDevice = mBleConnectedDeviceList.get(i);
                mActiveSpeakerIndex = i;
                found = true;
                break;
            }
        }

        if (found == false) {
            Log.e(TAG, "selectSpeaker() NOT FOUND speakAddress=" +address);
            return;
        }

        Log.e(TAG, "selectSpeaker() mActiveSpeakerIndex=" + mActiveSpeakerIndex + " name=" + mActiveSpeakerDevice.getId() );
        mMainPage.setSpeakerAndController(activeSpeaker(), activeSpeakerController());
        mSettingsPage.setSpeakerAndController(activeSpeaker(), activeSpeakerController());
        mDfuPage.setSpeakerAndSpeakerController(activeSpeaker(), activeSpeakerController());
    }

    /**
     * Returns the display width in pixels, which is what the pages receive; the dp conversions are
     * used only for logging.
     */
    public int getScreenWidth() {
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Log.e(TAG, "screen with" + screenWidth + "screen height " + screenHeight);
        int dpScreenWidth, dpScreenHeight;
        dpScreenWidth = Helpers.pxToDp(screenWidth);
        dpScreenHeight = Helpers.pxToDp(screenHeight);

        Log.e(TAG, "getScreenWidth" + dpScreenWidth + "screen height " + dpScreenHeight);

        return screenWidth;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back in three ways. During a firmware update, two presses within 2000 ms send
        // the task to the background. For example, with exitTime 0, a press at 10000 ms only
        // records the time, and a second press at 11500 ms (gap 1500) calls moveTaskToBack. On the
        // settings page, back returns to the main page. Anywhere else it opens the home screen
        // instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsInUpgradeFirmwarePage) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {        //System.currentTimeMillis()无论何时调用，肯定大于2000
                    exitTime = System.currentTimeMillis();
                } else {
                    moveTaskToBack(true);
                }
                return true;
            }
            else if (mIsInSettingsPage) {
                jumpToMainPage();
                return true;
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void jumpToMainPage() {
        mIsInSettingsPage = false;
        mIsInConnectingPage = false;
        mMainPage.show();
        mSettingsPage.hide();
        mConnectingPage.hide();
        mDfuPage.onOpenMainPage();
    }

    @Override
    public void jumpToSettingPage() {
        mIsInSettingsPage = true;
        mIsInConnectingPage = false;
        mMainPage.hide();
        mSettingsPage.show();
        mDfuPage.hide();
        mConnectingPage.hide();
    }

    @Override
    public void jumpToDfuPage() {
        mMainPage.hide();
        mSettingsPage.hide();
        mDfuPage.show();
        mConnectingPage.hide();
    }

    @Override
    public void jumpToConnectingPage() {
        Log.e(TAG, "jumpToConnectingPage");
        mIsInSettingsPage = false;
        mIsInConnectingPage = true;
        mMainPage.hide();
        mSettingsPage.hide();
        mDfuPage.hide();
        mConnectingPage.show();
    }

    // The pages also report their state to the page manager and ask it for the firmware binary,
    // which MainViewModel does for MainActivity. This screen keeps only the update flag and sends
    // the analytics events.
    @Override
    public void setIsUpdateInProgress(boolean isInUpdate) {
        mIsInUpgradeFirmwarePage = isInUpdate;
    }

    @Override
    public void sendAnalyticsEvent(String event, Bundle bundle) {
        App.getInstance().getFirebaseRepository().sendEvent(event, bundle);
    }

    @Override
    public void getLatestFwBinary() {
    }

    @Override
    public void setMixerSelected(boolean isSelected) {
    }

    @Override
    public void setIsModeSelected(boolean selected) {
    }

    @Override
    public void setSettingScreenIndex(int index) {
    }

    @Override
    public void isLockDailogOpen(boolean isShowing) {
    }

    @Override
    public void setPasswordText(String text) {
    }

    @Override
    public void setPasswordEyeVisibility(boolean isVisible) {
    }

    @Override
    public void setInputSettingsSelectedTypex(int type) {
    }

    @Override
    public void setInputSettingsIndex(int index) {
    }

    @Override
    public void speakerStartedDFU(Speaker speaker) {
        mIsInUpgradeFirmwarePage = true;
        mDfuPage.speakerStartedDFU();
    }

    @Override
    public void speakerDFUFailed(Speaker speaker) {
        // Clears the update flag so the back key works normally again, then leaves the firmware
        // page.
        mIsInUpgradeFirmwarePage = false;
        mDfuPage.speakerDFUFailed();
        jumpToMainPage();
    }

    @Override
    public void speakerFinishedUploadingDFU(Speaker speaker) {
        // Lets the page show that uploading finished, then asks the active speaker to finish the
        // update; this assumes a speaker is active.
        mDfuPage.speakerFinishedUploadingDFU();
        activeSpeaker().finishDFUUpdate();

    }

    @Override
    public void speakerFinishedDFUUpdate() {
        Log.d(TAG, "DFU done");
        mIsInUpgradeFirmwarePage = false;
        // Runs on the main looper after 100 ms, and only opens the main page if a speaker is still
        // active at that moment.
        mUiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activeSpeaker() != null) {
                    openMainPage();
                }

            }
        }, 100);

    }

    @Override
    public void speakerDFUProgressUpdated(float progress) {
        mDfuPage.speakerDFUProgressUpdated(progress);
    }

    // delegate methods
    @Override
    public void speakerDidChangeControlValue(Speaker speaker, final int value, final Speaker.SpeakerControlKey speakerControlType) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Values from any speaker other than the active one are ignored; the check runs
                // inside the posted task, so it uses the speaker active when the task runs.
                if (speaker != activeSpeaker()) {
                    return;
                }

                // The first branch refreshes both pages. In the other branch the settings page is
                // refreshed only when the main page's update returns false, which means the main
                // page did not handle that key.
                if (speakerControlType.toString() == "OutputVolume") {
                    mMainPage.updateUiWhenDeviceValueChanged(speakerControlType);
                    mSettingsPage.updateUiWhenDeviceValueChanged(speakerControlType);
                } else if (mMainPage.updateUiWhenDeviceValueChanged(speakerControlType) == false) {
                    mSettingsPage.updateUiWhenDeviceValueChanged(speakerControlType);
                }
            }
        });
    }

    // 接收到电平指示，更新Meter控件
    @Override
    public void speakerDidReceiveB1xMeterValue(Speaker speaker, int value, Speaker.SpeakerMeterKey key) {
        // Not posted to the handler; the value is filtered by the active speaker's model and goes
        // to the main page's line meter, or to the settings mixer meter when the main page reports
        // that it did not take the key.
        if (activeSpeaker() == null) {
            return;
        }
        if (speaker != activeSpeaker()) {
            return;
        }

        float normalMeterValue = Helpers.meterFilter(value, activeSpeaker().getSpeakerModel());
        if (key == Speaker.SpeakerMeterKey.BluetoothMeter) {
            normalMeterValue = Helpers.meterFilter(value, activeSpeaker().getSpeakerModel());
        }

        if (!mMainPage.updateLineMeter(key, normalMeterValue)) {
            mSettingsPage.updateMixerMeter(key, normalMeterValue);
        }
    }

    @Override
    public void speakerDidChangeLock(Speaker.SpeakerRole speakerRole, final boolean isLock) {

        // Only a master speaker's lock change updates the settings page; other roles are ignored.
        if (speakerRole.equals(Speaker.SpeakerRole.Master)) {
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSettingsPage.upLockStatus(isLock);
                }
            });
        }
    }

    @Override
    public void speakerDidReceiveB1xCharge(Speaker b1xSpeaker, final boolean value) {
        if (null == activeSpeaker()) {
            return;
        }
        if (b1xSpeaker != activeSpeaker()) {
            return;
        }

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mMainPage.updateChargeStatus(value);
            }
        });
    }

    /**
     * Matches by object identity of the Speaker, not by address; returns -1 when absent.
     */
    private int getSpeakerIndex(Speaker speaker) {
        for (int i = 0; i < mBleDeviceList.size(); i++) {
            if (mBleDeviceList.get(i).getSpeaker() == speaker) {
                return i;
            }
        }
        return -1;
    }

    private int getConnectedSpeakerIndex(Speaker speaker) {
        for (int i = 0; i < mBleConnectedDeviceList.size(); i++) {
            if (mBleConnectedDeviceList.get(i).getSpeaker() == speaker) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for an index at or past the end of the list of all devices.
     */
    private SpeakerController getSpeakerController(int speakerIndex) {
        if (speakerIndex < mBleDeviceList.size()) {
            return mBleDeviceList.get(speakerIndex).getSpeakerController();
        }
        return null;
    }

    private boolean isInMainPage() {
        // True on every page except settings, including the connecting and firmware update pages.
        return !(mIsInSettingsPage);
    }

    @Override
    public void speakerConnectedAndReady(final Speaker speaker) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A speaker not found among added devices, for example one removed after a
                // disconnect, is ignored.
                int speakerIndex = getSpeakerIndex(speaker);

                Log.i(TAG, "speakerConnectedAndReady() name=" + speaker.getName() + " speakerIndex=" + speakerIndex);

                if (speakerIndex < 0) {
                    Log.e(TAG, "speakerConnectedAndReady() ABORTED name=" + speaker.getName() + " speakerIndex=" + speakerIndex);
                    return;
                }

                int connectedSpeakerIndex = addConnectedSpeaker(mBleDeviceList.get(speakerIndex));
                // Only the first connected speaker (connected index 0) becomes active and focused
                // automatically; later ones are added without changing the selection.
                if (connectedSpeakerIndex == 0) {
                    selectSpeaker(speaker.getMacAddress());
                    mMainPage.setSpeakerFocused(speaker.getMacAddress());
                }


                if (speaker != null) {
                    // Stays in firmware mode only when the speaker reports DFU mode and the
                    // connecting or firmware page is already on screen; otherwise the main page
                    // opens if the speaker is the first added or the connecting page is showing.
                    boolean upgradeMode = speaker.isInDfuMode() && (mConnectingPage.isVisible() || mDfuPage.isVisible());
                    if (upgradeMode) {
                        mDfuPage.show();
                        jumpToDfuPage();
                    } else {
                        if (speakerIndex == 0 || mIsInConnectingPage) {
                            jumpToMainPage();
                        }
                    }
                }

                // Scanning, stopped by addSpeakerCore, resumes while fewer than four speakers are
                // connected.
                if (realSpeakerNum() < 4) {
                    App.getInstance().getSpeakerScanner().startScan();
                }

            }
        });
    }

    /**
     * Adds the device only once, matched by Speaker identity, then returns its connected index.
     * The main page is told about the connection even when the device was already in the list.
     */
    private int addConnectedSpeaker(B1xSpeakerDevice device) {
        printDevices();
        if (getConnectedSpeakerIndex(device.getSpeaker()) >= 0) {
            Log.e(TAG, "addConnectedSpeaker() EXISTED name=" + device.getName());
        } else {
            mBleConnectedDeviceList.add(device);
        }

        int connectedSpeakerIndex = getConnectedSpeakerIndex(device.getSpeaker());
        Log.i(TAG, "addConnectedSpeaker() name=" + device.getName() + " connectedIndex=" + connectedSpeakerIndex);
        mMainPage.onSpeakerConnected(device);
        return connectedSpeakerIndex;
    }

    private void printDevices() {
        // Builds one log line such as "mBleDeviceList: [0]=A[1]=B  mBleConnectedDeviceList:
        // [0]=A".
        StringBuilder output = new StringBuilder();
        output.append("mBleDeviceList: ");
        for (int i = 0; i < mBleDeviceList.size(); i++) {
            output.append("[" + i + "]=" + (mBleDeviceList.get(i) == null ? "null" : mBleDeviceList.get(i).getName()));
        }
        output.append("  mBleConnectedDeviceList: ");
        for (int i = 0; i < mBleConnectedDeviceList.size(); i++) {
            output.append("[" + i + "]=" + (mBleConnectedDeviceList.get(i) == null ? "null" : mBleConnectedDeviceList.get(i).getName()));
        }
        Log.i(TAG, output.toString());
    }


    public void openMainPage() {
        Log.d(TAG, "openMainPage()");

        unlockAllControls();
        mDfuPage.onOpenMainPage();
    }

    @Override
    public void speakerDisconnected(final Speaker speaker) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                handleSpeakerDisconnected(speaker);
            }
        });

    }

    private void handleSpeakerDisconnected(Speaker speaker) {
        // If Bluetooth or location is no longer available, scanning stops and the activity closes
        // after 2000 ms, and the device lists are left as they are.
        if (!App.getInstance().getBluetoothLocationManager().checkBtAndLocation()) {
            Log.e(TAG, "handleSpeakerDisconnected checkBtAndLocation fail");
            App.getInstance().getSpeakerScanner().stopScan();
            mUiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "handleSpeakerDisconnected() BT&Location Close main activity");
                    finish();
                }
            }, 2000);
            return;
        }

        int speakerIndex;
        Log.i(TAG, "handleSpeakerDisconnected() Name= " + speaker.getName() );

        printDevices();

        // The speaker is removed from the main page and from both lists. An index of -1 skips that
        // list's removal.
        mMainPage.removeSpeaker(speaker.getMacAddress());
        if ((speakerIndex = getSpeakerIndex(speaker)) >= 0) {
            mBleDeviceList.remove(speakerIndex);
        }


        int connectedIndex = getConnectedSpeakerIndex(speaker);
        if (connectedIndex >= 0) {
            mBleConnectedDeviceList.remove(connectedIndex);
        }

        printDevices();


        // Losing the last connected speaker clears the active speaker and closes the activity, so
        // no re-selection or scan follows.
        if (mBleConnectedDeviceList.size() == 0) {
            Log.d(TAG, "handleSpeakerDisconnected() last one: Close main activity");
            mActiveSpeakerDevice = null;
            finish();
            return;
        }

        // When the active speaker is the one lost, or none is active, the first address the main
        // page reports becomes active and focused.
        if (mActiveSpeakerDevice == null || mActiveSpeakerDevice.getSpeaker() == speaker) {
            if (!isInMainPage()) {
                jumpToMainPage();
            }
            String address = mMainPage.getFirstDeviceAddress();
            selectSpeaker(address);
            mMainPage.setSpeakerFocused(address);

        }

        // Scanning restarts after a disconnect whenever the activity stays open.
        App.getInstance().getSpeakerScanner().startScan();

    }

    /**
     * Counts non-null entries of the connected list; the scan check in speakerConnectedAndReady
     * compares this count with 4.
     */
    public int realSpeakerNum() {
        int num = 0;
        for (int i = 0; i < mBleConnectedDeviceList.size(); i++) {
            if (mBleConnectedDeviceList.get(i) != null) {
                num++;
            }
        }
        return num;
    }

    private void lockAllControls() {
        mMainPage.setAllControlLock(true);
        mSettingsPage.setAllControlLock(true);
        mDfuPage.updateUiWhenLock();
    }

    private void unlockAllControls() {
    }

    @Override
    public void onLockStatusChanged(boolean isLocked) {
        // A non-null active speaker means mActiveSpeakerDevice is set, and activeSpeakerController
        // reads the same device. Only unlocking sends a command: it clears the passcode, and
        // locking sends nothing here.
        if (null == activeSpeaker()) {
            return;
        }

        if (isLocked == false) {
            activeSpeakerController().sendClearPasscode();
        }
    }

    @Override
    public void onPasswordChanged(String password) {
        // The new passcode is sent to the active speaker's controller; without an active speaker
        // the change is dropped.
        if (null == activeSpeaker()) {
            return;
        }
        activeSpeakerController().sendSetPasscode(password);
    }
}
