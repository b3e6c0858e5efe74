/*
 * Takes a device MAC address typed by the user, optionally prefilled from the intent's VALUE
 * extra, and submits it when the top bar's Complete action is tapped. An empty field only shows a
 * hint. Otherwise addDeviceByMac runs on the io scheduler while a loading dialog shows. On success
 * the screen shows a toast, returns RESULT_OK, posts a sticky ApartmentChangedEvent and closes. On
 * failure it stays open with the error message, so the user can edit the address and retry.
 */
package com.telnevio.community.ui.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApartmentChangedEvent;
import unnamed.IntentKey;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class InputMacActivity extends BaseTopActivity {
    @BindView(R.id.edit_mac)
    public EditText editMac;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    public int getMenuId() {
        return 0;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRightClick() {
        // Only an empty field is rejected; any other text goes to addDeviceByMac exactly as typed.
        String mac = editMac.getText().toString();
        if (TextUtils.isEmpty(mac)) {
            showToast(R.string.please_input_mac);
            return;
        }
        ncService.addDeviceByMac(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.add_successfully);
                        setResult(Activity.RESULT_OK);
                        // postSticky keeps the event in EventBus, so a subscriber that registers
                        // after this screen has finished still receives it.
                        EventBus.getDefault().postSticky(new ApartmentChangedEvent(false));
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited disposables collection before
                        // the loading dialog appears.
                        disposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The hasExtra check means a launch without the extra leaves the field as the layout
        // defines it.
        if (getIntent().hasExtra(IntentKey.VALUE.getKey())) {
            editMac.setText(getIntent().getStringExtra(IntentKey.VALUE.getKey()));
        }
        setTopTitle(R.string.device_mac);
        setRightText(R.string.complete);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_mac;
    }
}
