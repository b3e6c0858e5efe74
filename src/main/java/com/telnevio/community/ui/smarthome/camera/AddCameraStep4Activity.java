/*
 * Drives the last camera setup screen. It sends Wi-Fi credentials to the camera through EZOpenSDK,
 * then creates the camera on the backend via ncService.createDevice and offers to open it. The
 * mode in the intent bundle picks either the smart config flow or the access-point flow. Both
 * report through callbacks that switch to the UI thread, update the title and tip, and share the
 * platformRegistered flag so createDevice starts once. A one-second RxJava timer counts down on
 * screen and opens CameraFailedActivity at zero; later stages reset it to 60, the verify code
 * prompt pauses it, and success or destroy stops it.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHProtocol;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.VerifyCodeDialog;
import com.telnevio.community.util.ActivityStackManager;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.wificonfig.APWifiConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiException;
import unnamed.ConfirmDialogListener;
import unnamed.IntentKey;
import unnamed.RequestCode;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Expects its inputs as a nested Bundle stored under IntentKey.VALUE; initView needs configureMode
 * to be set, so initData must have found that bundle.
 */
public class AddCameraStep4Activity extends BaseTopActivity {

    @BindView(R.id.text_time)
    public TextView textTime;

    @BindView(R.id.image_wave1)
    public ImageView imageWave1;
    @BindView(R.id.image_wave2)
    public ImageView imageWave2;
    @BindView(R.id.image_dot1)
    public ImageView imageDot1;
    @BindView(R.id.image_dot2)
    public ImageView imageDot2;
    @BindView(R.id.image_dot3)
    public ImageView imageDot3;
    @BindView(R.id.image_dot4)
    public ImageView imageDot4;
    @BindView(R.id.image_dot5)
    public ImageView imageDot5;

    @BindView(R.id.image_tip)
    public ImageView imageTip;

    @BindView(R.id.text_tips)
    public TextView textTips;

    /**
     * Setup inputs read from the incoming bundle in initData; verifyCode is also cleared after a
     * failed create and replaced by what the user types into the verify dialog.
     */
    public String sn;
    public String deviceName;
    public String verifyCode;
    public String ssid;
    public String password;
    public GHDeviceZone zone;
    /**
     * Holds "wifi_smart" or "ap_smart", which selects the flow started in initView and the stop
     * call made in onDestroy; any other value starts neither flow and leaves only the countdown
     * running.
     */
    public String configureMode;
    public WifiUtils wifiUtils;

    public Animation wave1Animation;
    public Animation wave2Animation;
    public Animation dot1Animation;
    public Animation dot2Animation;
    public Animation dot3Animation;
    public Animation dot4Animation;
    public Animation dot5Animation;

    public Disposable timerDisposable;

    /**
     * Seconds left before giving up; shown as "90s" at start and decremented by onCountdownTick,
     * while later stages set it back to 60 without restarting the timer.
     */
    public int countdown = 90;
    /**
     * Set by the first callback that ends configuration, whether platform registration or an AP
     * error, so repeated SDK callbacks neither call createDevice twice nor open the failure screen
     * after registration.
     */
    public boolean platformRegistered = false;
    /**
     * Main-looper handler used only to delay each restart of the animation loop.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled by onNext of the create request and read when the user confirms the success dialog.
     */
    public GHDevice device;
    public VerifyCodeDialog verifyCodeDialog;
    public ConfirmDialog confirmDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without the nested bundle there is nothing to configure, so the screen closes at once.
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if (bundle == null) {
            finish();
            return;
        }
        sn = bundle.getString(IntentKey.SN.getKey());
        deviceName = bundle.getString(IntentKey.NAME.getKey());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getKey());
        ssid = bundle.getString(IntentKey.SSID.getKey());
        password = bundle.getString(IntentKey.PASSWORD.getKey());
        configureMode = bundle.getString(IntentKey.CONFIGURE_WIFI.getKey());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getKey());
        wifiUtils = WifiUtils.Companion.getInstance(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_camera_step4;
    }

    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.configure_wifi);
        // Shows the starting value, because the first tick only arrives one second later.
        textTime.setText(String.format("%ss", countdown));
        initAnimations();
        startCountdown();

        // Smart config path: the SDK reports status changes; each is handled on the UI thread and
        // ignored once the activity is finishing.
        if (configureMode.equals("wifi_smart")) {

            Log.i("EzvizAPI", "startConfigWifi");
            EZOpenSDK.getInstance().startConfigWifi(this, sn, ssid, password, new EZOpenSDKListener.EZStartConfigWifiCallback() {
                @Override
                public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
                    runOnUiThread(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        switch (ezWifiConfigStatus) {
                            case TIME_OUT:
                                Log.i("EzvizAPI", "time out");
                                // An SDK timeout ends the flow on the failure screen, whatever the
                                // on-screen countdown shows.
                                startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                                finish();
                                break;
                            case DEVICE_WIFI_CONNECTING:
                                Log.i("EzvizAPI", "device wifi connecting");
                                break;
                            case DEVICE_WIFI_CONNECTED:
                                Log.i("EzvizAPI", "device wifi connected");
                                setTopTitle(R.string.register_to_platform);
                                imageTip.setImageResource(R.drawable.ic_server);
                                textTips.setText(R.string.register_to_platform_tip);
                                // Gives the registration stage a fresh 60 seconds on the timer
                                // that is already running.
                                countdown = 60;
                                break;
                            case DEVICE_PLATFORM_REGISTED:
                                Log.i("EzvizAPI", "device platform register");
                                // Registration can be reported more than once; only the first
                                // report moves to the binding stage.
                                if (platformRegistered) {
                                    return;
                                }
                                platformRegistered = true;
                                setTopTitle(R.string.bind_account);
                                imageTip.setImageResource(R.drawable.ic_account);
                                textTips.setText(R.string.bind_account_tip);
                                EZOpenSDK.getInstance().stopConfigWiFi();
                                createDevice();
                                break;
                        }
                    });
                }
            });

        } else if (configureMode.equals("ap_smart")) {

            Log.i("EzvizAPI", "startAPConfigWifiWithSsid");
            // AP path: looks for a scanned network whose SSID contains the serial number; no scan
            // results, or no match, closes the screen with a toast.
            List<ScanResult> results = wifiUtils.getUniqueScanResults();
            if (results.isEmpty()) {
                showToast(getString(R.string.tip_cannot_search_device));
                finish();
                return;
            }
            String searchSsid = "";
            for (ScanResult result : results) {
                // The first matching network is used, with its SSID exactly as reported.
                if (result.SSID.contains(sn)) {
                    searchSsid = result.SSID;
                    break;
                }
            }
            if (TextUtils.isEmpty(searchSsid)) {
                showToast(getString(R.string.tip_cannot_search_device));
                finish();
                return;
            }
            // The hotspot password is the SSID text before the serial followed by the verify code.
            // For example, SSID "AP_12345" with sn "12345" and code "ABCD" gives "AP_ABCD".
            String hotspotPwd = searchSsid.substring(0, searchSsid.indexOf(sn)) + verifyCode;
            String hotspotSsid = searchSsid;

            Log.i("EzvizAPI", "hotspotName:" + hotspotSsid);
            // onSuccess only logs; the flow moves on when onInfo reports CONNECTED_TO_PLATFORM and
            // ends when OnError fires.
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, sn, verifyCode, hotspotSsid, hotspotPwd, true, new APWifiConfig.APConfigCallback() {
                @Override
                public void onSuccess() {
                    Log.i("EzvizAPI", "onSuccess");
                }

                @Override
                public void OnError(int code) {
                    Log.i("EzvizAPI", "OnError:" + code);
                    runOnUiThread(() -> {
                    // An error that arrives after registration, or a second error, is ignored
                    // because platformRegistered is already set.
                    if (platformRegistered) {
                        return;
                    }
                    platformRegistered = true;
                    EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                    String error;
                    // Maps SDK error codes to messages; for example, code 3 gives
                    // connect_ap_error, and codes not listed, such as 5, fall back to the
                    // unknown-error text.
                    switch (code) {
                        case 1:
                            error = getString(R.string.error_msg_param_illegal);
                            break;
                        case 2:
                            error = getString(R.string.error_custom_wisp_account_1010);
                            break;
                        case 3:
                            error = getString(R.string.connect_ap_error);
                            break;
                        case 4:
                            error = getString(R.string.search_wifi_hotpot_error);
                            break;
                        case 15:
                            error = getString(R.string.error_msg_timeout);
                            break;
                        default:
                            error = getString(R.string.error_msg_unknown);
                            break;
                    }
                    // The chosen message fills the third_platform_error template before the screen
                    // leaves for the failure activity.
                    showToast(String.format(getString(R.string.third_platform_error), error));
                    startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                    finish();
                    });
                }

                @Override
                public void onInfo(int code, String data) {
                    Log.i("EzvizAPI", "onInfo code:" + code + " message:" + data);
                    super.onInfo(code, data);
                    runOnUiThread(() -> {
                        // Only CONNECTED_TO_PLATFORM moves the flow on; other info codes are just
                        // logged.
                        if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                            if (platformRegistered) {
                                return;
                            }
                            platformRegistered = true;
                            setTopTitle(R.string.bind_account);
                            imageTip.setImageResource(R.drawable.ic_account);
                            textTips.setText(R.string.bind_account_tip);
                            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
                            createDevice();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops whichever configuration this screen started, and disposes the timer so no more
        // ticks reach this activity.
        if (configureMode.equals("wifi_smart")) {
            EZOpenSDK.getInstance().stopConfigWiFi();
        } else if (configureMode.equals("ap_smart")) {
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Creates the camera on the backend and reacts to the result; the verify code dialog calls it
     * again for a retry.
     */
    public final void createDevice() {

        // Each attempt gets 60 seconds; the timer is restarted only if the verify dialog path
        // disposed it earlier.
        countdown = 60;
        if (timerDisposable.isDisposed()) {
            startCountdown();
        }

        // 创建摄像头
        ncService.createDevice(null, deviceName, sn,
                GHDeviceType.Camera, zone.getId(),
                null, GHProtocol.Ys, verifyCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GHCreateDeviceQ>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the inherited disposables collection.
                disposables.add(d);
            }

            @Override
            public void onNext(GHCreateDeviceQ ghCreateDeviceQ) {
                device = ghCreateDeviceQ.getDevice();
            }

            @Override
            public void onError(Throwable e) {
                // Because the code is cleared first, dismissing the verify dialog without entering
                // a new code leaves it empty, and the dismiss listener then closes the screen.
                verifyCode = "";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // This error code asks the user for a verify code and retries; every other API
                    // failure goes to the failure screen with the server message.
                    if (apiException.getErrorCode() == GHErrorCode.WISP_SMARTHOME_YING_SHI_20010) {
                        // The dialog and its listeners are built once and reused on later
                        // failures.
                        if (verifyCodeDialog == null) {
                            verifyCodeDialog = new VerifyCodeDialog(AddCameraStep4Activity.this, (requestCode, value) -> {
                                AddCameraStep4Activity.this.verifyCode = (String) value;
                                createDevice();
                            }, RequestCode.VERIFY_CODE);
                            verifyCodeDialog.setOnDismissListener(dialog -> {
                                if (TextUtils.isEmpty(verifyCode)) {
                                    finish();
                                }
                            });
                        }
                        // Pauses the countdown while the user types; the retry in createDevice
                        // restarts it.
                        timerDisposable.dispose();
                        verifyCodeDialog.show();
                        verifyCodeDialog.showSoftInput(true);
                    } else {
                        showToast(e.getMessage());
                        startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                        finish();
                    }
                } else {
                    // Errors that are not ApiException and have no message show the unknown-error
                    // text instead.
                    showToast(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.error_msg_unknown) : e.getMessage());
                    startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
                    finish();
                }
            }

            @Override
            public void onComplete() {
                // Success is shown on completion, after onNext has had its chance to store device.
                showSuccessDialog();
            }
        });
    }

    /**
     * Stops the countdown so it cannot reach zero and open the failure screen while the dialog is
     * up; the confirm dialog is built on first use and reused afterwards.
     */
    public final void showSuccessDialog() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, new ConfirmDialogListener<String>() {
                @Override
                public void onConfirm(RequestCode requestCode, String value) {
                    Intent intent = new Intent(AddCameraStep4Activity.this, CameraActivity.class);
                    Bundle bundle = new Bundle();
                    // Before the created device goes to CameraActivity, it gets the local name,
                    // the serial as address and the zone name, which is empty when the zone has no
                    // id.
                    device.setName(deviceName);
                    device.setZoneName(zone.getId() == null ? "" : zone.getName());
                    device.setAddress(sn);
                    bundle.putSerializable(IntentKey.DEVICE.getKey(), device);
                    intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                    startActivity(intent);
                    // Both confirm and cancel close the camera setup activities; confirm opens the
                    // camera screen first.
                    ActivityStackManager.getInstance().finishCameraActivities();
                }

                @Override
                public void onCancel(RequestCode requestCode, String value) {
                    ActivityStackManager.getInstance().finishCameraActivities();
                }
            }, RequestCode.ADD_CAMERA);
        }
        confirmDialog.show();
        // The message names the zone and the device.
        confirmDialog.setMessage(String.format(getString(R.string.add_camera_successfully), zone.getName(), deviceName));
    }

    /**
     * Loads the seven animations and chains them: when wave1 ends, all seven restart 832 ms later,
     * so the searching effect keeps looping while the screen is shown.
     */
    public final void initAnimations() {
        wave1Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        wave2Animation = AnimationUtils.loadAnimation(this, R.anim.search_wave2);

        dot1Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dot2Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dot3Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dot4Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dot5Animation = AnimationUtils.loadAnimation(this, R.anim.search_dot5);

        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(() -> playAnimations(), 832);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playAnimations();
    }

    public final void playAnimations() {
        imageWave1.startAnimation(wave1Animation);
        imageWave2.startAnimation(wave2Animation);

        imageDot1.startAnimation(dot1Animation);
        imageDot2.startAnimation(dot2Animation);
        imageDot3.startAnimation(dot3Animation);
        imageDot4.startAnimation(dot4Animation);
        imageDot5.startAnimation(dot5Animation);
    }

    /**
     * Emits every 1000 ms and moves each tick to the main thread because ticks update views.
     * Callers restart it only after the previous subscription is disposed.
     */
    public final void startCountdown() {
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Handles one tick. For example, 1 becomes 0, the text shows "0s" and the failure screen
     * opens; a value reset to 60 by a later stage simply counts down from there.
     */
    private void onCountdownTick(Long l) throws Exception {
        countdown--;
        textTime.setText(String.format("%ss", countdown));
        if (countdown == 0) {
            startActivity(new Intent(AddCameraStep4Activity.this, CameraFailedActivity.class));
            finish();
        }
    }
}
