/*
 * Shows community functions as a grid of cells, four across the screen, each with a title and an
 * icon. The title and the default icon come from FunctionRouter by function code, unless the item
 * carries its own name. When the item has a remote icon URL, that icon is loaded over the default
 * and falls back to it on failure. The cell size is worked out on the first bind and reused after
 * that, and the visible count is capped by itemLimit.
 */
package com.telnevio.community.ui.main.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.community.util.FunctionRouter;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;

import java.util.List;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FunAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> {
    /**
     * Cell size applied to every bound item; both values stay zero until the first bind fills them
     * in.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Most items reported to the list; 0 lifts the cap.
     */
    public int itemLimit = 8;

    public FunAdapter(@Nullable List<CHCommunityFunction> data) {
        super(R.layout.item_fun, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CHCommunityFunction item) {
        // four items per row across the screen width minus both side margins
        if (itemWidth == 0 && itemHeight == 0) {
            // This runs only once: after the first bind the height is WRAP_CONTENT rather than
            // zero, so the check fails from then on. Example: a 1080 px screen with a 42 px margin
            // gives (1080 - 84) / 4 = 249 px per cell.
            itemWidth = (ScreenUtil.getScreenWidth(getContext().getApplicationContext())
                    - getContext().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.general_fourteen) * 2) / 4;
            itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        helper.itemView.setLayoutParams(layoutParams);

        // An empty name falls back to the title resource for the function code. The local icon is
        // set first, so the cell has the default icon while any remote icon loads.
        helper.setText(R.id.tv_fun_name, TextUtils.isEmpty(item.getName()) ?
                        getContext().getString(FunctionRouter.INSTANCE.getFunctionTitle(item.getFunctionCode())) : item.getName())
                .setImageResource(R.id.iv_fun_icon, FunctionRouter.INSTANCE.getFunctionIcon(item.getFunctionCode()));

        ImageView icon = (ImageView) helper.getView(R.id.iv_fun_icon);
        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageUtility.displayImageWithListener(icon, item.getIcon(), 3, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {
                    // A failed remote load puts the default icon for the function code back.
                    icon.setImageResource(FunctionRouter.INSTANCE.getFunctionIcon(item.getFunctionCode()));
                }
            });

        }
    }

    public int getItemLimit() {
        return itemLimit;
    }

    /**
     * Capping the count here hides the remaining items without removing them from the data list.
     * Example: twelve functions with a limit of 8 report 8, while five functions report 5.
     */
    @Override
    public int getItemCount() {
        // a limit of 0 shows every item
        if (itemLimit != 0 && itemLimit < super.getItemCount()) {
            return itemLimit;
        }

        return super.getItemCount();
    }
}
