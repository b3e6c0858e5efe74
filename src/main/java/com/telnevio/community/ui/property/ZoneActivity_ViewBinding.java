/*
 * Binds ZoneActivity's list view to recycleZone after the base binding runs and clears it on
 * unbind, which throws if called twice. The lookup throws if recycle_zone is missing or is not a
 * RecyclerView.
 */
package com.telnevio.community.ui.property;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ZoneActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ZoneActivity target;

  @UiThread
  public ZoneActivity_ViewBinding(ZoneActivity target, View source) {
    super(target, source);
    this.target = target;

    target.recycleZone = Utils.findRequiredViewAsType(source, R.id.recycle_zone, "field 'recycleZone'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleZone = null;

    super.unbind();
  }
}
