/*
 * Shows the configuration failure screen with its title; the reset button only closes the
 * activity.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity;

public class CameraFailedActivity extends BaseTopActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_failed;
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

        setTopTitle(R.string.configure_failed);
    }


    /**
     * Wired up through CameraFailedActivity_ViewBinding, which calls this when btn_reset is
     * clicked.
     */
    @OnClick(R.id.btn_reset)
    public void onViewClicked() {
        finish();
    }
}
