/*
 * Binds information items to rows with a title, a submit time and a picture. Pictures are stored
 * by key. When an item has no URL yet, the row asks the service for one, and OssPictureCallback
 * stores the answer on the item and loads it, so later binds of that item load the URL directly.
 * The image view is tagged with its item, so a late answer can tell whether the row still shows
 * that item.
 */
package com.telnevio.community.ui.main.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHAdInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class InfoAdapter extends BaseQuickAdapter<CHAdInfo, BaseViewHolder> {
    /**
     * Must be set before any item with a submit time is bound; items without a submit time show an
     * empty time.
     */
    public SimpleDateFormat dateFormat;

    @Override
    public void convert(@NonNull BaseViewHolder helper, CHAdInfo item) {
        helper.setText(R.id.text_title, item.getName())
                .setText(R.id.text_time, item.getSubmitTime() != null ? dateFormat.format(item.getSubmitTime()) : "");

        ImageView image = helper.getView(R.id.image_info);
        // OssPictureCallback compares this tag by reference and drops answers for a row that has
        // since been rebound to another item.
        image.setTag(R.id.image_info, item);
        TextView tips = helper.getView(R.id.text_tips);

        // Without a picture key nothing can be fetched, so the row shows the failure tip at once.
        if (TextUtils.isEmpty(item.getPictureKey()) || item.getPictureKey() == null) {
            image.setImageDrawable(null);
            tips.setVisibility(View.VISIBLE);
            tips.setText(R.string.loading_failed);
            return;
        }

        // no url yet: resolve it from the picture key first
        if (TextUtils.isEmpty(item.getPictureUrl())) {
            image.setImageDrawable(null);
            tips.setVisibility(View.VISIBLE);
            tips.setText(R.string.loading);
            ((BaseApplication) (getContext().getApplicationContext())).getGhService().fetchOssUrl(item.getPictureKey(),
                    "AD").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new OssPictureCallback(this, item, image, tips));

            // The callback loads the image later, so binding stops here.
            return;
        }

        // With a URL already at hand the picture loads directly, and the tip follows the same
        // start, fail and done steps as in PictureLoadListener.
        ImageUtility.displayImageWithListener(image, item.getPictureUrl(), 1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ((ImageView) view).setImageDrawable(null);
                tips.setVisibility(View.VISIBLE);
                tips.setText(R.string.loading);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                tips.setText(R.string.loading_failed);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                tips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {
                tips.setText(R.string.loading_failed);
            }
        });
    }

    protected InfoAdapter() {
        super(0);
    }
}
