/*
 * Collects the Wi-Fi name and password a camera should join, as the third screen of the add-camera
 * flow, and hands them to AddCameraStep4Activity. initData unpacks the sn, device name, verify
 * code, zone and configure-Wi-Fi values from the VALUE bundle and gets the WifiUtils instance.
 * initView uses that instance, so it needs initData to have run first: it fills the SSID from the
 * current connection or prompts the user to connect, then subscribes to Wi-Fi state changes. The
 * SSID is refreshed again in onResume and whenever the state subject emits 1. The next button
 * repacks the received values plus the typed SSID and password into a new bundle.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.utils.WifiUtils;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;

import unnamed.IntentKey;
import unnamed.RequestCode;

public class AddCameraStep3Activity extends BaseTopActivity {
    public String sn;
    public String deviceName;
    public String verifyCode;
    public GHDeviceZone zone;

    public WifiUtils wifiUtils;

    @BindView(R.id.edit_ssid)
    public EditText editSsid;
    @BindView(R.id.edit_password)
    public EditText editPassword;
    public String configureWifi;

    /**
     * Single handler for three bound views, told apart by view id; the binding class routes every
     * one of their clicks here.
     */
    @OnClick({R.id.text_change_network, R.id.img_visible, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_change_network:
                openWifiSettings();
                break;

            case R.id.img_visible:
                // Toggles between hidden and visible password input
                boolean selected = view.isSelected();
                // The icon's selected flag records whether the password is shown: a selected icon
                // means visible text, so clicking it again hides the password.
                if(selected) {
                    view.setSelected(false);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    view.setSelected(true);
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // The style is reapplied after the input type changes, with the same rule as the
                // text watchers: bold when there is text, normal when the field is empty.
                editPassword.setTypeface(editPassword.getTypeface(),
                        editPassword.length() == 0 ? Typeface.NORMAL : Typeface.BOLD);
                break;

            case R.id.btn_next:
                String ssid = editSsid.getText().toString();
                String password = editPassword.getText().toString();
                // Only the SSID is required; an empty password is still passed on as an empty
                // string.
                if(TextUtils.isEmpty(ssid)) {
                    showToast(R.string.please_input_wifi_name);
                    return;
                }

                // The values go inside a nested bundle under the VALUE key, the same layout
                // initData reads from this screen's own intent.
                Intent intent = new Intent(this, AddCameraStep4Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString(IntentKey.SN.getKey(), sn);
                bundle.putString(IntentKey.NAME.getKey(), deviceName);
                bundle.putString(IntentKey.VERIFY_CODE.getKey(), verifyCode);
                bundle.putString(IntentKey.SSID.getKey(), ssid);
                bundle.putString(IntentKey.PASSWORD.getKey(), password);
                bundle.putSerializable(IntentKey.ZONE.getKey(), zone);
                bundle.putString(IntentKey.CONFIGURE_WIFI.getKey(), configureWifi);
                intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives each emission of the Wi-Fi state subject; only the value 1 overwrites the SSID
     * field, and other values leave what the user typed.
     */
    private void onWifiStateChanged(Integer wifiSwitch) throws Exception {
        if(wifiSwitch == 1) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

    /**
     * Confirm callback of the connect-Wi-Fi dialog built in initView; the request code and value
     * are ignored and the system Wi-Fi settings open.
     */
    private void onWifiPromptConfirmed(RequestCode requestCode, Object value) {
        openWifiSettings();
    }

    /**
     * After the user comes back from the settings screen, onResume re-reads the SSID.
     */
    public final void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Keeps the base title id; the visible title is set in initView through setTopTitle.
     */
    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_camera_step3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without the VALUE bundle there is nothing to configure, so the screen closes and skips
        // the rest of setup.
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if(bundle == null) {
            finish();
            return;
        }

        sn = bundle.getString(IntentKey.SN.getKey());
        deviceName = bundle.getString(IntentKey.NAME.getKey());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getKey());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getKey());
        configureWifi = bundle.getString(IntentKey.CONFIGURE_WIFI.getKey());

        // initView and onResume call this instance without a null check.
        wifiUtils = WifiUtils.Companion.getInstance(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.configure_network);

        editSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field uses size 12 and normal style, typed text size 16 and bold;
                // typing the first character switches from 12 to 16, deleting the last switches
                // back.
                editSsid.setTextSize(s.length() == 0 ? 12 : 16);
                editSsid.setTypeface(Typeface.create(editSsid.getTypeface(), Typeface.NORMAL), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPassword.setTextSize(s.length() == 0 ? 12 : 16);
                editPassword.setTypeface(Typeface.create(editPassword.getTypeface(), Typeface.NORMAL), s.length() == 0 ? Typeface.NORMAL : Typeface.BOLD);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When already on Wi-Fi the current SSID is prefilled; otherwise a dialog asks the user to
        // connect, and its confirm button leads to onWifiPromptConfirmed.
        if(wifiUtils.isConnectedToWifi()) {
            editSsid.setText(wifiUtils.getSsid());
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this, this::onWifiPromptConfirmed, RequestCode.CONNECT_WIFI);
            dialog.show();
            dialog.setMessage(R.string.change_network_tip);
            dialog.setConfirmText(R.string.connect_wifi);
        }
        // The subscription is added to the inherited disposables container rather than held in a
        // field here.
        disposables.add(wifiUtils.getStateSubject().subscribe(this::onWifiStateChanged));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example from the Wi-Fi settings, and overwrites
        // any name typed while connected.
        if(wifiUtils.isConnectedToWifi()) {
            editSsid.setText(wifiUtils.getSsid());
        }
    }

}
