/*
 * Collects a camera's name, zone, serial and verification code, checks the device through
 * EZOpenSDK, and passes the values on to AddCameraStep2Activity. initView loads the zone list and
 * may show a one-time permission prompt. The scan button asks for camera permission and opens
 * CaptureActivity, whose result fills the serial and code fields. Next runs validateInputs, then
 * fetchAccessToken, then startProbeThreadTask, whose worker runs probeDeviceInfo2 and hands the
 * outcome back to the UI thread, ending in an error message or proceedToConfigure. The sn, name
 * and verifyCode fields are written by validateInputs and read by the later steps, so that order
 * has to hold.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.util.DeviceUtil;
import com.telnevio.community.util.EditTextUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfirmCallback;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.RequestCode;
import io.reactivex.Observer;
import unnamed.ValuePair;

import zxing.activity.CaptureActivity;

/**
 * 配置&添加摄像头-Step1-扫码获取sn和序列号
 */
public class AddCameraStep1Activity extends BaseTopActivity implements ConfirmCallback {
    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_zone)
    public TextView textZone;
    @BindView(R.id.edit_sn)
    public EditText editSn;
    @BindView(R.id.edit_code)
    public EditText editCode;

    /**
     * Copied from the three inputs each time validateInputs gets past the location check, even
     * when a later check then fails; the probe and proceedToConfigure read these copies, not the
     * views.
     */
    public String sn, verifyCode, name;
    /**
     * Built on the first zone tap and then reused; loadZones sets it back to null so the next tap
     * builds it with the loaded list.
     */
    public GridChooseDialog zoneDialog;
    /**
     * Built by validateInputs the first time location mode is wrong, then reused for later
     * prompts.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Null until loadZones succeeds, so a zone dialog built before that gets null as its list.
     */
    public List<GHDeviceZone> zones;
    /**
     * Null until zones load, then the "all" placeholder from loadZones, then whatever onConfirm
     * receives.
     */
    public GHDeviceZone selectedZone;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Confirm callback for the location prompt in validateInputs; it ignores both arguments. The
     * user has to come back and tap Next again, because nothing here restarts validation on
     * return.
     */
    private void openLocationSettings(RequestCode requestCode, Object data) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Opens the MIUI per-app permission editor for this app's package (the prompt has closed
     * itself on confirm).
     */
    private void openMiuiPermissionEditor(RequestCode requestCode, Object data) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", getPackageName());
        startActivity(intent);
    }

    /**
     * Callback for requestPermissionsWithCode; when permission is denied it does nothing. The
     * scanner result comes back to onActivityResult under the ADD_CAMERA request code.
     */
    private void startQrScanner(boolean granted) {
        if (granted) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra(IntentKey.VALUE.getKey(), IntentKey.SN.getKey());
            startActivityForResult(intent, RequestCode.ADD_CAMERA.getCode());
        }
    }

    /**
     * Chooses the Wi-Fi setup mode from the probe info. supportWifi 3 gives "wifi_smart";
     * otherwise supportAP 2 gives "ap_smart"; otherwise it shows a toast and does not navigate.
     * For example, supportWifi 3 with supportAP 2 gives "wifi_smart", because Wi-Fi is checked
     * first. Null info gives "ap_smart".
     */
    public final void proceedToConfigure(EZProbeDeviceInfo ezProbeDeviceInfo) {
        Intent intent = new Intent(this, AddCameraStep2Activity.class);
        Bundle bundle = new Bundle();
        if (ezProbeDeviceInfo != null) {
            if (ezProbeDeviceInfo.getSupportWifi() == 3)//设备支持智能配网
                bundle.putString(IntentKey.CONFIGURE_WIFI.getKey(), "wifi_smart");
            else if (ezProbeDeviceInfo.getSupportAP() == 2)//设备支持AP配网
                bundle.putString(IntentKey.CONFIGURE_WIFI.getKey(), "ap_smart");
            else {
                showToast(R.string.not_support_device_type);
                return;
            }
        } else
            bundle.putString(IntentKey.CONFIGURE_WIFI.getKey(), "ap_smart");
        // All values go into one nested bundle under the VALUE key, which AddCameraStep2Activity
        // reads with getBundleExtra; selectedZone may be null if zones never loaded.
        bundle.putString(IntentKey.SN.getKey(), sn);
        bundle.putString(IntentKey.NAME.getKey(), name);
        bundle.putString(IntentKey.VERIFY_CODE.getKey(), verifyCode);
        bundle.putSerializable(IntentKey.ZONE.getKey(), selectedZone);
        intent.putExtra(IntentKey.VALUE.getKey(), bundle);
        startActivity(intent);
    }

    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //長度限制
        EditTextUtil.limitInputLength(this, editName, 20);
        setTopTitle(R.string.add_camera);
        // Zone loading starts before the one-time prompt is checked; both run on every initView.
        loadZones();
        checkMiuiPermissionPrompt();
    }
    /**
     * 探测设备信息
     */
    private void probeDeviceInfo2() {
        // Runs on the thread from startProbeThreadTask(), since probeDeviceInfo returns its result
        // synchronously. The result is handled through runOnUiThread.
        EZOpenSDK instance = EZOpenSDK.getInstance();
        EZProbeDeviceInfoResult probeDeviceInfoResult = instance.probeDeviceInfo(sn, "");
        // The info can be null, for example when the probe fails; that null can still reach
        // proceedToConfigure, which then uses AP mode.
        EZProbeDeviceInfo probeDeviceInfo = probeDeviceInfoResult.getEZProbeDeviceInfo();
        if (probeDeviceInfo != null) {
            Log.i("EzvizAPI", "getSupportAP: " + probeDeviceInfo.getSupportAP());//萤石APP AP配网方式参数="2"
            Log.i("EzvizAPI", "getSupportWifi: " + probeDeviceInfo.getSupportWifi());//萤石APP 智能配网方式参数 ="3'"
            Log.i("EzvizAPI", "getSupportSoundWave: " + probeDeviceInfo.getSupportSoundWave());
        }
        // The outcome is shown on the UI thread.
        runOnUiThread(() -> {
        hideLoading();
        // When there is an exception, its error code alone decides between an error message and
        // going on. The probe info is used only on the two going-on codes or when there is no
        // exception.
        if (probeDeviceInfoResult.getBaseException() != null) {
            switch (probeDeviceInfoResult.getBaseException().getErrorCode()) {
                case 110031://不支持的设备类型
                    showToast(R.string.not_support_device_type);
                    break;
                // These codes fall through to the same already-added toast as 120020.
                case 120029:
                case 120022:

                case 120024:

                case 120020://已被其他用户绑定
                    showToast(R.string.device_is_added);
                    break;
                // These two codes fall through to proceedToConfigure with whatever info the probe
                // returned, which may be null.
                case 120023:
                case 120002:
                    // continue with the configuration anyway
                    runOnUiThread(() -> proceedToConfigure(probeDeviceInfo));
                    break;
                // Any other code shows the numeric code when the message is empty, and the message
                // text otherwise.
                default:
                    if (TextUtils.isEmpty(probeDeviceInfoResult.getBaseException().getMessage()))
                        showMessage(String.format(getString(R.string.third_platform_error_code), probeDeviceInfoResult.getBaseException().getErrorCode()));
                    else
                        showMessage(String.format(getString(R.string.third_platform_error), probeDeviceInfoResult.getBaseException().getMessage()));
                    break;
            }
        } else {
            Log.i("EzvizAPI", "result.getBaseException() == null");
            runOnUiThread(() -> proceedToConfigure(probeDeviceInfo));
        }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_camera_step1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for the ADD_CAMERA request is handled; a cancelled scan
        // leaves the fields as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.ADD_CAMERA.getCode() && data != null) {
            String scannedSn = data.getStringExtra(IntentKey.SN.getKey());
            String code = data.getStringExtra(IntentKey.VERIFY_CODE.getKey());
            // A code that yields only one of the two values is rejected, and neither field is
            // changed.
            if (TextUtils.isEmpty(scannedSn) || TextUtils.isEmpty(code))
                showToast(R.string.invalid_qrcode);
            else {
                editSn.setText(scannedSn);
                editCode.setText(code);
            }
        }
    }

    @OnClick({R.id.text_zone, R.id.image_scan, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_zone:
                // Built with the zones list as it is at that tap; rebuilt after zones load.
                if (zoneDialog == null)
                    zoneDialog = new GridChooseDialog(this, zones, this, RequestCode.CHOOSE_ZONE);
                zoneDialog.show();
                // The current selection is highlighted each time the dialog opens, so it tracks
                // later changes made by onConfirm or loadZones.
                zoneDialog.setSelectedItem(selectedZone);
                break;
            case R.id.image_scan:
                // The grant result goes to startQrScanner.
                requestPermissionsWithCode(R.string.ys_camera_permission_tip, this::startQrScanner, Manifest.permission.CAMERA);
                break;
            case R.id.btn_next:
                // validateInputs has already shown its own prompt or toast when it returns false.
                if (!validateInputs())
                    return;
                fetchAccessToken();
                break;
            default:
                break;
        }
    }

    /**
     * Gets a fresh token for the current asset on every Next tap that passes validation. Loading
     * is shown in onSubscribe and hidden only in onError or in the probe's UI-thread callback, so
     * it stays visible through the token and probe steps.
     */
    public final void fetchAccessToken() {
        ncService.getYsAccessToken(ncService.getCurrentAsset().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        EZOpenSDK instance = EZOpenSDK.getInstance();
                        // The token must be set on the SDK before the probe starts, since the
                        // probe uses the SDK instance.
                        instance.setAccessToken(s);
                        startProbeThreadTask();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void startProbeThreadTask() {
        // Each call starts a new thread, because probeDeviceInfo blocks until the result is ready.
        new Thread(()->probeDeviceInfo2()).start();
    }

    @Override
    public void onConfirm(RequestCode code, Object data) {
        // Only zone choices arrive here; the location and permission prompts use their own
        // method-reference callbacks. The cast relies on the zone dialog passing a GHDeviceZone.
        if (code == RequestCode.CHOOSE_ZONE) {
            selectedZone = (GHDeviceZone) data;
            textZone.setText(selectedZone.getName());
        }
    }

    /**
     * The checks run in order: location mode, name, serial length, code length. The first failure
     * shows its message and returns false. For example, an 8-character serial fails with
     * please_scan_sn.
     */
    public final boolean validateInputs() {
        //location must be in high accuracy mode
        try {
            int mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            // Any mode other than high accuracy, including off, shows the location prompt and
            // stops validation.
            if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                if (confirmDialog == null)
                    confirmDialog = new ConfirmDialog(this, this::openLocationSettings, RequestCode.SWITCH_LOCATION);
                confirmDialog.show();
                confirmDialog.setMessage(R.string.switch_location_tips);
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        //input validate
        name = editName.getText().toString();
        sn = editSn.getText().toString();
        verifyCode = editCode.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return false;
        }
        // The serial must be exactly 9 characters.
        if (TextUtils.isEmpty(sn) || sn.length() != 9) {
            showToast(R.string.please_scan_sn);
            return false;
        }
        // The required code length comes from an integer resource, not from a constant here.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != getResources().getInteger(R.integer.verification_code_length)) {
            showToast(R.string.please_input_code);
            return false;
        }
        return true;
    }

    /**
     * Shown at most once: the flag is saved right after the dialog opens, whatever the user then
     * chooses. It applies only when DeviceUtil.isMiui() is true.
     */
    public final void checkMiuiPermissionPrompt() {
        SharePreferenceUtils preferenceUtil = SharePreferenceUtils.INSTANCE;
        if (!preferenceUtil.isNotifyMiuiWifi() && DeviceUtil.isMiui()) {
            // ADD_CAMERA is passed only as the dialog's request code; openMiuiPermissionEditor
            // ignores it.
            ConfirmDialog miuiDialog = new ConfirmDialog(this, this::openMiuiPermissionEditor, RequestCode.ADD_CAMERA);
            miuiDialog.show();
            miuiDialog.setMessage(R.string.notify_miui_wifi);
            preferenceUtil.setMiuiWifiNotify(true);
        }
    }

    public final void loadZones() {
        // With no service, zones stay null and the zone text keeps its layout value.
        if (ncService == null)
            return;
        ncService.getDeviceZonesList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GHDeviceZone[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(GHDeviceZone[] pair) {
                        hideLoading();
                        // The array is copied into a new list, so the zone list can be replaced as
                        // a whole on each load.
                        zones = new ArrayList<>(Arrays.asList(pair));
                        zoneDialog = null;
                        // A placeholder "all" zone with null fields; it overwrites any zone the
                        // user picked before the load finished.
                        selectedZone = new GHDeviceZone(null, getString(R.string.all), null);
                        textZone.setText(selectedZone.getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
