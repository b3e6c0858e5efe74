/*
 * Lets the user add a new zone or rename or delete an existing one. initData chooses the mode from
 * whether the intent carries a data bundle, and initView depends on that because it reads
 * isNewZone and zone. Saving trims the name, rejects empty input, then calls either the service's
 * addZone or the web API's modifyZoneInfo. Deleting goes through a confirm dialog whose callback
 * calls deleteZone. Each request runs on the io scheduler and shows loading while pending. On
 * completion it posts DataChangeEvent and closes the screen; on error it hides loading and toasts
 * the message.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.http.WebApi;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.Saas_deviceKt;
import com.telnevio.community.event.DataChangeEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.EditTextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ConfirmCallback;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.RequestCode;
import io.reactivex.Observer;

public class ModifyZoneNameActivity extends BaseTopActivity implements ConfirmCallback {

    @BindView(R.id.edit_name) public EditText editName;
    @BindView(R.id.btn_delete_layout) public ShadowLayout btnDelete;

    public GHDeviceZone zone;
    public ConfirmDialog dialog;
    public Boolean isNewZone = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no bundle, zone stays null. That is why initView hides the delete button for a new
        // zone, since the delete path reads zone.getId().
        Bundle arg = getIntent().getBundleExtra(IntentKey.DATA.getKey());
        if (arg == null) {
            isNewZone = true;
        } else {
            zone = (GHDeviceZone) arg.getSerializable(IntentKey.ZONE.getKey());
            isNewZone = false;
        }

    }

    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    @OnClick(R.id.button_delete)
    public void onClick(View v) {
        // The dialog is created once and reused. It calls back into this activity's onConfirm with
        // the DELETE_ZONE request code.
        if (dialog == null) {
            dialog = new ConfirmDialog(this , this , RequestCode.DELETE_ZONE);
        }
        dialog.show();
        dialog.setMessage(R.string.confirm_delete_zone);
        dialog.setConfirmText(R.string.sure);
    }

    /**
     * This is the save action behind the right-hand title text that initView sets.
     */
    @Override
    public void onRightClick() {
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_zone);
            return;
        }

        if (isNewZone) {
            ncService.addZone(name, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHDeviceZone>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        EventBus.getDefault().post(new DataChangeEvent());
                        hideLoading();
                        // The add and delete paths report RESULT_OK to the caller, while the
                        // rename path only finishes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNext(GHDeviceZone added) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
        } else {
            // Keeps the zone's existing floor and id and sends only the new name.
            Saas_deviceKt.modifyZoneInfo(WebApi.Companion, name, zone.getFloor(), zone.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHDeviceZone>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(GHDeviceZone o) {
                    }

                    @Override
                    public void onComplete() {
                        EventBus.getDefault().post(new DataChangeEvent());
                        hideLoading();
                        finish();
                    }
                });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_zone_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightText(R.string.save);

        if (isNewZone) {
            setTopTitle(R.string.add_zone_name);
            btnDelete.setVisibility(View.GONE);
        } else {
            setTopTitle(R.string.modify_zone_name);
            editName.setText(zone.getName());
            btnDelete.setVisibility(View.VISIBLE);
        }

        // Passes a length of 14 to the helper for the name field.
        EditTextUtil.limitInputLength(this, editName, 14);
    }

    @Override
    public void onConfirm(RequestCode requestCode, Object extraData) {
        ncService.deleteZone(zone.getId())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        EventBus.getDefault().post(new DataChangeEvent());
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNext(Unit unit) {

                    }
                });
    }
}
