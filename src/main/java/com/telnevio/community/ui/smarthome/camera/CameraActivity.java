package com.telnevio.community.ui.smarthome.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.ui.base.BaseTopActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.IntentKey;
import unnamed.RequestCode;

/**
 * A camera's page, opened for a camera device (ActivityUtil.openDeviceControlPage, and after a
 * camera was added): the device arrives as a Serializable under DEVICE inside the bundle under
 * VALUE. The title is the camera's name; the right-hand action opens CameraEditActivity with the
 * same bundle shape. The page shows no video: the app drives no EZVIZ player.
 */
public class CameraActivity extends BaseTopActivity {

    public GHDevice device;

    /**
     * The video encryption state CameraEditActivity last reported (1 on, 0 off); -1 until it has
     * reported one, and the edit screen then assumes its own default.
     */
    public int encryptState = -1;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        device = bundle == null ? null : (GHDevice) bundle.getSerializable(IntentKey.DEVICE.getKey());
        // Without a device there is nothing to show or edit.
        if (device == null) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (device == null) {
            return;
        }
        setTopTitle(device.getName());
        setRightText(R.string.setting);
    }

    /**
     * Opens the camera's settings. Mirroring is offered for every camera: the capacity the app can
     * read from the camera cloud has no mirror flag.
     */
    @Override
    public void onRightClick() {
        if (device == null) {
            return;
        }
        Intent intent = new Intent(this, CameraEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKey.DEVICE.getKey(), device);
        if (encryptState != -1) {
            bundle.putInt(IntentKey.ENCRYPT.getKey(), encryptState);
        }
        bundle.putBoolean(IntentKey.MIRROR.getKey(), true);
        intent.putExtra(IntentKey.VALUE.getKey(), bundle);
        startActivityForResult(intent, RequestCode.COMMON.getCode());
    }

    /**
     * The edit screen reports a deletion (FINISH) or the new encryption state (ENCRYPT).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RequestCode.COMMON.getCode() || resultCode != RESULT_OK || data == null) {
            return;
        }
        if (data.getBooleanExtra(IntentKey.FINISH.getKey(), false)) {
            finish();
            return;
        }
        if (data.hasExtra(IntentKey.ENCRYPT.getKey())) {
            encryptState = data.getIntExtra(IntentKey.ENCRYPT.getKey(), 1);
        }
    }

    /**
     * The rename and room screens post their change sticky; this page, at the bottom of the edit
     * screens, takes it last and removes it, so it cannot reach another camera's edit screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEditEvent(EditEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (device == null) {
            return;
        }
        device.setName(event.getName());
        device.setZoneId(event.getZoneId());
        device.setZoneName(event.getZoneName());
        setTopTitle(device.getName());
    }
}
