/*
 * Looks up the fragment's RecyclerView, refresh layout and button layout by id and stores them in
 * its fields, failing if any of them is missing. unbind clears the fields again.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.community.ui.widget.ShadowLayout;

public class PublicFragment_ViewBinding implements Unbinder {
    public PublicFragment fragment;

    @UiThread
    public PublicFragment_ViewBinding(PublicFragment target, View source) {
        fragment = target;

        target.recycleCall = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleCall'", RecyclerView.class);
        target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
        target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublicFragment target = fragment;
        // fragment is cleared on the first unbind, so a second call throws instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.recycleCall = null;
        target.layoutRefresh = null;
        target.layoutBtn = null;
    }
}
