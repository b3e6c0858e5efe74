/*
 * Receives the resolved picture URL for one ad banner slot. onNext records the URL on the CHAdInfo
 * through setPictureUrl, so the next bind of that item in AdBannerAdapter can load it directly. It
 * then loads the URL into the holder's coverView, and an AdPictureLoadListener reports progress on
 * the same holder's tips label.
 */
package com.telnevio.community.ui.main;

import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHAdInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AdPictureUrlCallback implements Observer<GHGetOssUrlR> {

    public final CHAdInfo info;
    public final MainFragment.AdBannerAdapter.AdViewHolder holder;

    public AdPictureUrlCallback(MainFragment.AdBannerAdapter adapter, CHAdInfo info, MainFragment.AdBannerAdapter.AdViewHolder holder) {
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(GHGetOssUrlR getOssUrlR) {
        info.setPictureUrl(getOssUrlR.getUrl());
        ImageUtility.displayImageWithListener(holder.coverView, getOssUrlR.getUrl(), 1, new AdPictureLoadListener(this));
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
