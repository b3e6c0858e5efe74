/*
 * Binds service categories to cells that show the category name, plus a description and an icon
 * looked up in FunctionRouter by category code.
 */
package com.telnevio.community.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.community.util.FunctionRouter;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;

public class ServiceAdapter extends BaseQuickAdapter<CHCommunityFunctionCategory, BaseViewHolder> {
    /**
     * Cell size set by the owner before items are bound; convert applies both values unchanged to
     * every cell, including the zero defaults.
     */
    public int itemWidth;
    public int itemHeight;

    @Override
    public void convert(@NonNull BaseViewHolder helper, CHCommunityFunctionCategory item) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        helper.itemView.setLayoutParams(layoutParams);

        helper.setText(R.id.text_service, item.getName())
                .setText(R.id.text_description, FunctionRouter.INSTANCE.getServiceDescription(item.getCode()))
                .setImageResource(R.id.image_service, FunctionRouter.INSTANCE.getServiceIcon(item.getCode()));
    }

    protected ServiceAdapter() {
        super(0);
    }
}
