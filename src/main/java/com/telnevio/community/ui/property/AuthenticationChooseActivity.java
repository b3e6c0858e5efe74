/*
 * Lets the user choose a kind of property certification, carrying the community and customer ids
 * that came in with the launching intent. initData reads both ids. onViewClicked forwards them to
 * CertificateActivity for the residential option, tagged with the apartment auth value. The
 * parking option only shows a please-wait toast and starts nothing.
 */
package com.telnevio.community.ui.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity;

import unnamed.IntentKey;

public class AuthenticationChooseActivity extends BaseTopActivity {
    /**
     * Either id is null when its extra is absent, and each is forwarded unchanged.
     */
    public String communityId;
    public String customerId;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        communityId = getIntent().getStringExtra(IntentKey.COMMUNITY_ID.getKey());
        customerId = getIntent().getStringExtra(IntentKey.CUSTOMER_ID.getKey());
    }

    public int getMenuId() {
        return 0;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.layout_residential_certification, R.id.layout_parking_certification})
    public void onViewClicked(View view) {
        // intent stays null in any branch that does not build one, and that is how the parking
        // case skips the shared extras and startActivity below.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_residential_certification:
                intent = new Intent(this, CertificateActivity.class);
                intent.putExtra(IntentKey.VALUE.getKey(), IntentKey.AUTH_APARTMENT.getKey());
                break;
            case R.id.layout_parking_certification:
                showToast(R.string.please_wait);
                break;
        }
        if (null != intent) {
            intent.putExtra(IntentKey.COMMUNITY_ID.getKey(), communityId);
            intent.putExtra(IntentKey.CUSTOMER_ID.getKey(), customerId);
            startActivity(intent);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.property_right_authentication);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication_choose;
    }
}
