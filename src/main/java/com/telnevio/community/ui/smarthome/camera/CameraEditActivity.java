/*
 * Runs the settings screen for one camera: its name and zone, motion tracking, video encryption
 * and image flip, plus network reset and delete. initData reads the device and flags from the
 * bundle in the launching intent, and finishes early if either is missing. Each device call is an
 * Rx chain that runs on the io scheduler and is observed on the main thread, with its subscription
 * added to disposables; all but the motion tracking query also show a loading indicator. The two
 * switches report to onViewChecked, and when a switch request fails the switch is set back without
 * calling that handler again. Results for the caller go out through setResult, under the ENCRYPT
 * or FINISH extra.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.YSDeviceMobile;
import com.telnevio.aihomelib.model.YSMirrorCommand;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.VerifyCodeDialog;
import com.telnevio.community.ui.widget.ShadowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.RequestCode;
import io.reactivex.Observer;

public class CameraEditActivity extends BaseTopActivity {

    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.text_zone_name)
    public TextView textZoneName;
    @BindView(R.id.btn_motion_tracking)
    public SwitchButton btnMotionTracking;
    @BindView(R.id.layout_mirror)
    public ShadowLayout layoutMirror;
    @BindView(R.id.image_arrow_mirror)
    public ImageView imageArrowMirror;
    @BindView(R.id.btn_video_encryption)
    public SwitchButton btnVideoEncryption;
    @BindView(R.id.layout_motion_tracking)
    public ShadowLayout layoutMotionTracking;

    /**
     * Device passed in by the caller. onNameEvent writes edits into it, so a later tap on the name
     * or zone row hands the editor the updated values.
     */
    public GHDevice device;
    /**
     * Address that identifies the device in every ncService call here; it is also passed under SN
     * to the network reset screen.
     */
    public String deviceAddress;
    /**
     * Channel sent with the motion tracking and mirror commands.
     */
    public int channel;
    /**
     * 1 starts the encryption switch on; any other value starts it off.
     */
    public int encryptState;
    /**
     * Decides whether the mirror row is shown; false when the caller sets no flag.
     */
    public boolean mirrorEnabled;

    /**
     * Code entered in the verification dialog. The dismiss listener treats null or empty as no
     * code given.
     */
    public String verifyCode;
    /**
     * Built on first use and then reused, so its callback and dismiss listener are registered only
     * once.
     */
    public VerifyCodeDialog verifyCodeDialog;

    /**
     * Built on the first delete tap and reused for later ones.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Each missing input finishes the screen and returns before any later field is read.
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if (bundle == null) {
            finish();
            return;
        }

        device = (GHDevice) bundle.getSerializable(IntentKey.DEVICE.getKey());

        if (device == null) {
            finish();
            return;
        }

        deviceAddress = device.getAddress();
        // Bundle.getInt returns 1 when no int is stored under this key.
        channel = bundle.getInt(IntentKey.VALUE.getKey(), 1);
        // Defaults to 1, so the encryption switch starts on unless the caller passes another
        // value.
        encryptState = bundle.getInt(IntentKey.ENCRYPT.getKey(), 1);
        mirrorEnabled = bundle.getBoolean(IntentKey.MIRROR.getKey(), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_edit;
    }

    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // do nothing...
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTopTitle(R.string.device_edit);

        // INVISIBLE hides the mirror row and its arrow but keeps their space in the layout.
        layoutMirror.setVisibility(mirrorEnabled ? View.VISIBLE : View.INVISIBLE);
        imageArrowMirror.setVisibility(mirrorEnabled ? View.VISIBLE : View.INVISIBLE);

        textName.setText(device.getName());
        // A null or empty zone name shows the R.string.all text instead.
        if (TextUtils.isEmpty(device.getZoneName()))
            textZoneName.setText(R.string.all);
        else
            textZoneName.setText(device.getZoneName());

        // get motion tracking state
        ncService.getYsDeviceMobile(deviceAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YSDeviceMobile>() {
                    @Override
                    public void onError(Throwable e) {
                        // If the state can't be read, the whole motion tracking row is removed
                        // with GONE instead of showing a switch whose state is unknown.
                        layoutMotionTracking.setVisibility(View.GONE);
                        btnMotionTracking.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(YSDeviceMobile ysDeviceMobile) {
                        // The no-event setter changes the switch without calling onViewChecked, so
                        // showing the current state sends nothing back to the camera.
                        // Objects.equals handles a null enable value without throwing and shows it
                        // as off.
                        btnMotionTracking.setCheckedImmediatelyNoEvent(Objects.equals(ysDeviceMobile.getEnable(), GHBoolEnum.Yes));
                    }
                });

        // Same silent set for encryption: for example, encryptState 1 shows the switch on and 0
        // shows it off.
        btnVideoEncryption.setCheckedImmediatelyNoEvent(encryptState == 1);
    }


    /**
     * 设备名称、设备位置编辑后的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNameEvent(EditEvent event) {
        // The event is sticky, so an edit posted while this screen was not subscribed is still
        // delivered when it subscribes. Writing the edit into device keeps later editor launches
        // in step with the screen.
        device.setName(event.getName());
        device.setZoneId(event.getZoneId());
        device.setZoneName(event.getZoneName());

        textName.setText(event.getName());
        textZoneName.setText(event.getZoneName());
    }

    @OnCheckedChanged({R.id.btn_motion_tracking, R.id.btn_video_encryption})
    public void onViewChecked(CompoundButton buttonView, final boolean isChecked) {
        // Both switches share this handler. Every switch change this class makes itself uses the
        // no-event setter, so only user toggles arrive here.
        switch (buttonView.getId()) {
            case R.id.btn_motion_tracking: {
                // Sends the new value at once: for example, switching on sends Yes for channel,
                // and if that fails the switch is set back to off.
                ncService.setYsDeviceSwitch(deviceAddress, channel, isChecked ? GHBoolEnum.Yes : GHBoolEnum.No)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Unit>() {

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToast(e.getMessage());

                                // Restores the previous position without calling this handler
                                // again, which would send another request.
                                btnMotionTracking.setCheckedImmediatelyNoEvent(!isChecked);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                                showLoading();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onNext(Unit unit) {

                            }
                        });

                break;
            }
            case R.id.btn_video_encryption: {
                // Turning encryption on is sent directly; turning it off first asks for a
                // verification code.
                if (isChecked) {
                    // enable video encryption
                    ncService.sendYsDeviceAction(deviceAddress)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Unit>() {
                                @Override
                                public void onError(Throwable e) {
                                    hideLoading();
                                    showToast(e.getMessage());

                                    // The request failed, so the switch returns to off to match
                                    // the device.
                                    btnVideoEncryption.setCheckedImmediatelyNoEvent(false);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                    showLoading();

                                }

                                @Override
                                public void onComplete() {
                                    hideLoading();

                                    Intent intent = new Intent();
                                    // The switch is on at this point, so the caller receives 1
                                    // under ENCRYPT. The result is only recorded and the screen
                                    // stays open.
                                    intent.putExtra(IntentKey.ENCRYPT.getKey(), btnVideoEncryption.isChecked() ? 1 : 0);
                                    setResult(RESULT_OK, intent);
                                }

                                @Override
                                public void onNext(Unit unit) {

                                }
                            });

                } else {
                    // disable video encryption
                    if (verifyCodeDialog == null) {
                        // The dialog's callback stores the entered code and then starts the check
                        // in disableVideoEncryption.
                        verifyCodeDialog = new VerifyCodeDialog(this, (requestCode, data) -> {
                            verifyCode = (String) data;

                            disableVideoEncryption();
                        }, RequestCode.VERIFY_CODE);

                        verifyCodeDialog.setOnDismissListener(dialog -> {
                            // no verify code given: keep the switch on
                            if (TextUtils.isEmpty(verifyCode))
                                btnVideoEncryption.setCheckedImmediatelyNoEvent(true);
                        });
                    }

                    verifyCodeDialog.show();
                    verifyCodeDialog.setCheckBoxVisible(false);
                }
                break;
            }
        }
    }

    /**
     * Checks verifyCode with the device. Success forces the switch off and reports 0 under
     * ENCRYPT; failure shows the error and keeps the switch on.
     */
    public final void disableVideoEncryption() {
        ncService.checkYsValidateCode(deviceAddress, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(e.getMessage());

                        // force to be checked
                        btnVideoEncryption.setCheckedImmediatelyNoEvent(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showLoading();

                        // The code was already passed to checkYsValidateCode, so clearing it does
                        // not change this request. From here on, the dismiss listener's empty
                        // check sees no code.
                        verifyCode = "";
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                        // force to not be checked
                        btnVideoEncryption.setCheckedImmediatelyNoEvent(false);

                        Intent intent = new Intent();
                        // The switch was just forced off, so this always puts 0.
                        intent.putExtra(IntentKey.ENCRYPT.getKey(), btnVideoEncryption.isChecked() ? 1 : 0);
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }
                });
    }

    @OnClick({R.id.btn_delete, R.id.text_name, R.id.text_zone_name, R.id.text_reset_network, R.id.text_mirror})
    public void onViewClicked(View view) {

        // Stays null for delete and mirror, which act on this screen; only the name, zone and
        // reset rows open another screen at the end.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_delete:
                if (confirmDialog == null) {
                    // Deletion starts only from the dialog's confirm callback, never directly from
                    // the tap.
                    confirmDialog = new ConfirmDialog(this, (requestCode, data) -> {
                        deleteDevice();
                    }, RequestCode.DELETE_DEVICE);
                }
                confirmDialog.show();
                confirmDialog.setMessage(R.string.are_u_sure_to_delete);

                break;
            case R.id.text_name:
                intent = new Intent(this, CameraEditNameActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current device, including any edits from onNameEvent, so the name
                // editor starts from the values on screen.
                bundle.putSerializable(IntentKey.DEVICE.getKey(), device);
                intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                break;
            case R.id.text_zone_name:
                intent = new Intent(this, CameraEditZoneActivity.class);
                bundle = new Bundle();
                // Same hand-off as the name row, for the zone editor.
                bundle.putSerializable(IntentKey.DEVICE.getKey(), device);
                intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                break;
            case R.id.text_reset_network:
                intent = new Intent(this, ResetCameraStep1Activity.class);
                bundle = new Bundle();
                // The reset screen receives only the address, under SN, not the whole device.
                bundle.putString(IntentKey.SN.getKey(), deviceAddress);
                intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                break;
            case R.id.text_mirror:
                // Each tap sends one Center mirror command. There is no switch to set back, so
                // failure shows only a toast and success shows the flip message.
                ncService.sendYsMirrorCommand(deviceAddress, channel, YSMirrorCommand.Center)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Unit>() {

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                                showLoading();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                                showToast(R.string.flip_successfully);
                            }

                            @Override
                            public void onNext(Unit unit) {

                            }
                        });
                break;
        }

        if (intent != null)
            startActivity(intent);
    }

    /**
     * Deletes through the device object rather than ncService. On success the caller gets FINISH
     * set to true and the screen closes.
     */
    public final void deleteDevice() {
        device.deleteDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open and no result is set.
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.delete_successfully);

                        // tell the caller that the device is gone
                        Intent intent = new Intent();
                        intent.putExtra(IntentKey.FINISH.getKey(), true);
                        setResult(RESULT_OK, intent);

                        finish();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }
                });
    }
}
