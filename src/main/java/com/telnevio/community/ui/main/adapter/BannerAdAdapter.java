/*
 * Feeds banners to a carousel, one page per banner, each inflated from item_ad. A banner without a
 * picture URL shows a default drawable. Otherwise the URL is loaded through ImageUtility, and a
 * text tip over the image follows the load: it shows a loading message while the load runs, a
 * failure message if it fails or is cancelled, and hides on success. The view holder keeps the
 * image and tip views, which are found once per inflated page.
 */
package com.telnevio.community.ui.main.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.RoundAngleImageView;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHBanner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BannerAdAdapter extends BannerAdapter<CHBanner, BannerAdAdapter.AdViewHolder> {

    public BannerAdAdapter(List<CHBanner> datas) {
        super(datas);
    }

    @Override
    public AdViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
        return new AdViewHolder(view);
    }

    /**
     * Binding takes one of two paths. An empty URL puts the fallback image in place with the tip
     * hidden and returns; otherwise the load listener drives the tip.
     */
    @Override
    public void onBindView(AdViewHolder holder, CHBanner data, int position, int size) {
        if (TextUtils.isEmpty(data.getPictureUrl()) || data.getPictureUrl() == null) {
            holder.image.setImageResource(R.drawable.ic_banner_default);
            holder.tips.setVisibility(View.INVISIBLE);
            return;
        }

        if (TextUtils.isEmpty(data.getPictureUrl())) return;
        ImageUtility.displayImageWithListener(holder.image, data.getPictureUrl(), 1, new ImageLoadingListener() {
            // The old picture is cleared first, so a reused page does not show the previous banner
            // while the new one loads.
            @Override
            public void onLoadingStarted(String s, View view) {
                ((ImageView) view).setImageDrawable(null);
                holder.tips.setVisibility(View.VISIBLE);
                holder.tips.setText(R.string.loading);
            }

            // On cancel and on failure the tip stays visible with the failure text, since only
            // completion hides it.
            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.tips.setText(R.string.loading_failed);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.tips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {
                holder.tips.setText(R.string.loading_failed);
            }
        });
    }


    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView image;
        public TextView tips;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_ad);
            tips = itemView.findViewById(R.id.text_tips);
        }
    }
}
