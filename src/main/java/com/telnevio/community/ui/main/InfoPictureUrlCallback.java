package com.telnevio.community.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHAdInfo;

import unnamed.mj;
import unnamed.w60;

/**
 * Takes the URL fetched for an info picture by key and stores it on the CHAdInfo, so later binds
 * skip the lookup. It then loads the URL into the row's image view.
 */
public class InfoPictureUrlCallback implements w60<GHGetOssUrlR> {

    public final CHAdInfo info;
    public final ImageView imageView;
    public final TextView tipsView;

    public InfoPictureUrlCallback(MainFragment.InfoListAdapter adapter, CHAdInfo info, ImageView imageView, TextView tipsView) {
        this.info = info;
        this.imageView = imageView;
        this.tipsView = tipsView;
    }

    @Override
    public void c(mj d) {
    }

    @Override
    public void d(GHGetOssUrlR getOssUrlR) {
        info.setPictureUrl(getOssUrlR.getUrl());
        ImageUtility.loadImage(imageView, getOssUrlR.getUrl(), 1, new InfoPictureLoadListener(this));
    }

    @Override
    public void a(Throwable e) {

    }

    @Override
    public void b() {

    }
}
