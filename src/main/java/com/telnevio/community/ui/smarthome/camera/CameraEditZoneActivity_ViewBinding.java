/*
 * Connects CameraEditZoneActivity's recycleZone field to the view with id recycle_zone when the
 * binding is built, and sets the field back to null on unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraEditZoneActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public CameraEditZoneActivity target;

  @UiThread
  public CameraEditZoneActivity_ViewBinding(CameraEditZoneActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView, and the
    // message names the field.
    target.recycleZone = Utils.findRequiredViewAsType(source, R.id.recycle_zone, "field 'recycleZone'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CameraEditZoneActivity target = this.target;
    // unbind can run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleZone = null;

    super.unbind();
  }
}
