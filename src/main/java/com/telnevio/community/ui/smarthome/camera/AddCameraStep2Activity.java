/*
 * Second step of adding a camera. It receives the nested bundle from step one, shows the name and
 * serial, and keeps Next disabled until the power checkbox is ticked. The first Next tap switches
 * the screen to tips. The second asks for fine location permission; if granted, it forwards every
 * value, including the Wi-Fi setup mode, to AddCameraStep3Activity and closes itself.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;

import unnamed.IntentKey;

public class AddCameraStep2Activity extends BaseTopActivity {


    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.btn_powered)
    public AppCompatCheckBox btnPowered;
    @BindView(R.id.btn_next)
    public Button btnNext;
    @BindView(R.id.layout_next)
    public ShadowLayout layoutNext;
    @BindView(R.id.text_tips)
    public TextView textTips;

    public String sn;
    public String deviceName;
    public String verifyCode;
    public GHDeviceZone zone;
    /**
     * Screen state for Next: 0 shows the name and checkbox, 1 shows the tips; it only moves
     * forward.
     */
    public int step = 0;
    /**
     * "wifi_smart" or "ap_smart", as chosen in step one, passed on unchanged.
     */
    public String configureWifi;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        // Without the nested bundle there is nothing to configure, so the screen closes.
        if (bundle == null) {
            finish();
            return;
        }
        sn = bundle.getString(IntentKey.SN.getKey());
        deviceName = bundle.getString(IntentKey.NAME.getKey());
        verifyCode = bundle.getString(IntentKey.VERIFY_CODE.getKey());
        zone = (GHDeviceZone) bundle.getSerializable(IntentKey.ZONE.getKey());
        configureWifi = bundle.getString(IntentKey.CONFIGURE_WIFI.getKey());
    }

    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.add_camera);
        textName.setText(String.format(getString(R.string.name_sn), deviceName, sn));
        // Next starts disabled; only onViewChecked enables it.
        layoutNext.setEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_camera_step2;
    }

    @OnCheckedChanged(R.id.btn_powered)
    public void onViewChecked(boolean isChecked) {
        // Both the button and its shadow wrapper follow the checkbox state.
        btnNext.setEnabled(isChecked);
        layoutNext.setEnable(isChecked);
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        switch (step) {
            case 0:
                step++;
                textName.setVisibility(View.INVISIBLE);
                textTips.setVisibility(View.VISIBLE);
                // The checkbox is hidden but stays checked, so Next stays enabled for the second
                // tap.
                btnPowered.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // On denial nothing changes, and the user can tap Next again to retry.
                requestPermissions(this::proceedToStep3, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }

    private void proceedToStep3(boolean granted) {
        if (granted) {
            Intent intent = new Intent(this, AddCameraStep3Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString(IntentKey.SN.getKey(), sn);
            bundle.putString(IntentKey.NAME.getKey(), deviceName);
            bundle.putString(IntentKey.VERIFY_CODE.getKey(), verifyCode);
            bundle.putSerializable(IntentKey.ZONE.getKey(), zone);
            bundle.putString(IntentKey.CONFIGURE_WIFI.getKey(), configureWifi);
            intent.putExtra(IntentKey.VALUE.getKey(), bundle);
            startActivity(intent);
            // This screen closes, so going back from step three returns to step one, which was not
            // finished.
            finish();
        }
    }


}
