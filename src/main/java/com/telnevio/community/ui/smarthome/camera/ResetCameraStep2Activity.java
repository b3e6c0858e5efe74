package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.itgreal.home.R;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;

import unnamed.IntentKey;

/**
 * Second step of resetting a camera's Wi-Fi, after the camera was reset (step 1): the Wi-Fi name
 * (filled from the phone's Wi-Fi) and password are sent to the camera with EZOpenSDK's smart
 * configuration. The camera registering with the platform opens CameraSuccessActivity, a time-out
 * CameraFailedActivity. The serial number arrives under SN inside the bundle under VALUE.
 */
public class ResetCameraStep2Activity extends BaseTopActivity {

    public String sn;
    public WifiUtils wifiUtils;
    public EditText editSsid;
    public EditText editPassword;

    /**
     * Set while a configuration runs, so a second tap does not start another one and onDestroy
     * knows to stop it.
     */
    public boolean configuring = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle args = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if (args == null) {
            finish();
            return;
        }
        sn = args.getString(IntentKey.SN.getKey());
        wifiUtils = WifiUtils.Companion.getInstance(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_camera_step3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.reset_wifi);
        editSsid = findViewById(R.id.edit_ssid);
        editPassword = findViewById(R.id.edit_password);
        findViewById(R.id.text_change_network).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        findViewById(R.id.img_visible).setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            editPassword.setInputType(v.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> startConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the Wi-Fi settings, the field shows the network the phone is on now.
        if (wifiUtils != null && wifiUtils.isConnectedToWifi()) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

    public final void startConfiguration() {
        String ssid = editSsid.getText().toString();
        String password = editPassword.getText().toString();
        // Only the Wi-Fi name is required; an open network has no password.
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.please_input_wifi_name);
            return;
        }
        if (configuring) {
            return;
        }
        configuring = true;
        showProgressWithText(R.string.configure_wifi);
        EZOpenSDK.getInstance().startConfigWifi(this, sn, ssid, password, new EZOpenSDKListener.EZStartConfigWifiCallback() {
            @Override
            public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status) {
                Log.i("EzvizAPI", "reset wifi: " + status);
                // The SDK reports from its own thread.
                runOnUiThread(() -> onConfigStatus(status));
            }
        });
    }

    private void onConfigStatus(EZConstants.EZWifiConfigStatus status) {
        if (isFinishing() || !configuring) {
            return;
        }
        switch (status) {
            case DEVICE_PLATFORM_REGISTED:
                finishConfiguration(CameraSuccessActivity.class);
                break;
            case TIME_OUT:
                finishConfiguration(CameraFailedActivity.class);
                break;
            default:
                break;
        }
    }

    private void finishConfiguration(Class<?> next) {
        configuring = false;
        EZOpenSDK.getInstance().stopConfigWiFi();
        dismissProgress();
        startActivity(new Intent(this, next));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (configuring) {
            configuring = false;
            EZOpenSDK.getInstance().stopConfigWiFi();
        }
    }
}
