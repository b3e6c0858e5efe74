/*
 * Shows the successful reset screen with its title; the complete button only closes the activity.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity;

public class CameraSuccessActivity extends BaseTopActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_success;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTopTitle(R.string.reset_successfully);
    }


    /**
     * Wired up through CameraSuccessActivity_ViewBinding, which calls this when btn_complete is
     * clicked.
     */
    @OnClick(R.id.btn_complete)
    public void onViewClicked() {
        finish();
    }
}
