/*
 * Wires the parking screen's views into ParkingActivity in the constructor and clears them in
 * unbind. The base binding's constructor runs before these lookups, and its unbind runs last,
 * after this class's fields are nulled.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ParkingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ParkingActivity target;

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested type,
    // and the quoted string names the field in that error.
    target.recycleParking = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleParking'", RecyclerView.class);
    target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SmartRefreshLayout.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    ParkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleParking = null;
    target.layoutRefresh = null;
    target.layoutBtn = null;

    super.unbind();
  }
}
