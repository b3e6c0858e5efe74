package com.telnevio.community.ui.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import unnamed.pl;
import unnamed.qs;

/**
 * Shows the same loading and failure text as the inline listener in AdBannerAdapter.onBindView. It
 * writes to the tips view of the holder that the callback keeps.
 */
public class AdPictureLoadListener implements qs {

    public final AdPictureUrlCallback callback;

    public AdPictureLoadListener(AdPictureUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(String s, View view) {
        ((ImageView) view).setImageDrawable(null);
        callback.holder.tipsView.setVisibility(View.VISIBLE);
        callback.holder.tipsView.setText(R.string.loading);
    }

    @Override
    public void b(String s, View view, Bitmap bitmap) {
        callback.holder.tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void c(String s, View view, pl failReason) {
        callback.holder.tipsView.setText(R.string.loading_failed);
    }

    @Override
    public void d(String s, View view) {
        callback.holder.tipsView.setText(R.string.loading_failed);
    }
}
