/*
 * Lets the user rename a camera. initData takes the device from the bundle in the launching intent
 * and finishes if it is missing; initView fills the field with the current name. The right-hand
 * Save text calls onRightClick, which trims the input, writes it into device and sends
 * changeDeviceInfo. On success it posts a sticky EditEvent with the new name and the unchanged
 * zone, which CameraEditActivity's onNameEvent applies to its own screen, and then closes.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.util.EditTextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import io.reactivex.Observer;

public class CameraEditNameActivity extends BaseTopActivity {

    @BindView(R.id.edit_name)
    public EditText editName;

    public GHDevice device;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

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
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_edit_name;
    }

    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Trimmed first, so a name made only of spaces counts as empty and is refused with a
        // toast.
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }

        // changeDeviceInfo is called on device itself with no arguments, so the new name has to be
        // set on device before the request.
        device.setName(name);
        device.changeDeviceInfo()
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
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                        showToast(R.string.modify_successfully);
                        // Posted sticky so a subscriber that registers after the post still
                        // receives it. The zone id and zone name are passed through unchanged.
                        EventBus.getDefault().postSticky(new EditEvent(device.getName(), device.getZoneId(), device.getZoneName()));
                        finish();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightText(R.string.save);
        setTopTitle(R.string.modify_device_name);

        // Starts from the current name so the user edits it rather than typing it again.
        editName.setText(device.getName());

        // limit input length to 20
        EditTextUtil.limitInputLength(this, editName, 20);
    }
}
