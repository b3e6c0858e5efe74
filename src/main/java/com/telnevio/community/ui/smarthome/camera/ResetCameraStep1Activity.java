/*
 * Runs the first step of resetting a camera's Wi‑Fi and passes the serial number on to step two.
 * Opening the screen may show a one-time permission notice when DeviceUtil.isMiui() is true. Each
 * press of the next button first checks that location mode is high accuracy, and if not it shows a
 * dialog that leads to the location settings. Otherwise step goes from 0 to 1 and the tip text
 * changes. The next press asks for fine location permission, and if it is granted the activity
 * starts ResetCameraStep2Activity and closes.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.DeviceUtil;

import unnamed.IntentKey;
import unnamed.RequestCode;

public class ResetCameraStep1Activity extends BaseTopActivity {

    @BindView(R.id.image_camera)
    public ImageView imageCamera;

    @BindView(R.id.text_tips)
    public TextView textTips;

    @BindView(R.id.btn_next)
    public Button btnNext;

    /**
     * Only 0 and 1 are used: 0 shows the waiting tip, and 1 requests the permission. A denied
     * permission leaves step at 1, so the next press asks again.
     */
    public int step = 0;

    public String sn;

    /**
     * 提示确认对话框
     */
    public ConfirmDialog dialog;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle args = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if (args == null) {
            finish();
            return;
        }
        // sn may be null if the bundle has no SN entry; it is passed on to step two unchanged.
        sn = args.getString(IntentKey.SN.getKey());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_camera_step1;
    }


    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTopTitle(R.string.reset_wifi);

        showWifiNotifyDialog();
    }


    /**
     * 按下按钮事件：定位未开启时提示打开定位，否则第一次显示等待提示，第二次申请定位权限后进入下一步
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        try {
            // Any mode other than high accuracy blocks the step logic. If the setting cannot be
            // read, the exception is only logged and the step logic runs anyway.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                // Created lazily and reused, so repeated presses show the same dialog instead of
                // building new ones.
                if (dialog == null) {
                    dialog = new ConfirmDialog(this, (rc, data) -> openLocationSettings(rc, data), RequestCode.SWITCH_LOCATION);
                }

                dialog.show();
                // The message is set after show(), on the dialog that was just displayed.
                dialog.setMessage(R.string.switch_location_tips);
                return;
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        switch (step) {
            case 0:
                step++;
                textTips.setText(R.string.wait_tips);
                btnNext.setText(R.string.complete);

                break;

            case 1:
                // The result comes back through the callback, so the next screen opens only when
                // the user grants the permission.
                requestPermissions((granted) -> onLocationPermissionResult(granted), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
    }


    private void onLocationPermissionResult(boolean granted) {
        if (granted) {
            Intent intent = new Intent(ResetCameraStep1Activity.this, ResetCameraStep2Activity.class);
            Bundle args = new Bundle();
            // Uses the same VALUE bundle and SN key that initData reads, so step two can unpack it
            // the same way.
            args.putString(IntentKey.SN.getKey(), sn);
            intent.putExtra(IntentKey.VALUE.getKey(), args);
            startActivity(intent);

            // Closing this screen removes step one from the back stack once step two has started.
            finish();
        }
    }


    private void openLocationSettings(RequestCode rc, Object data) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }


    /**
     * 显示小米WIFI权限通知
     */
    public final void showWifiNotifyDialog() {
        // Shown at most once: the preference flag is set right after the dialog appears, whatever
        // the user then chooses.
        if (!SharePreferenceUtils.INSTANCE.isNotifyMiuiWifi() && DeviceUtil.isMiui()) {
            ConfirmDialog miuiDialog = new ConfirmDialog(this, (rc, data) -> openPermissionSettings(rc, data), RequestCode.ADD_CAMERA);
            miuiDialog.show();
            miuiDialog.setMessage(R.string.notify_miui_wifi);

            SharePreferenceUtils.INSTANCE.setMiuiWifiNotify(true);
        }
    }

    private void openPermissionSettings(RequestCode rc, Object data) {
        Intent intent = new Intent();
        // Opens the app permission editor for this package by action name, with the package passed
        // in the extra_pkgname extra.
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", getPackageName());
        startActivity(intent);
    }

}
