/*
 * Binds the three views EntranceFragment reads from its layout and clears them again on unbind.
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

public class EntranceFragment_ViewBinding implements Unbinder {
  private EntranceFragment target;

  @UiThread
  public EntranceFragment_ViewBinding(EntranceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the quoted field, so a layout change fails here first.
    target.recycleCall = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleCall'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntranceFragment target = this.target;
    // unbind works once: target is cleared first, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleCall = null;
    target.layoutRefresh = null;
    target.layoutBtn = null;
  }
}
