/*
 * Points AddPresetNameActivity's button and list fields at views found by id in the source view,
 * and clears them again on unbind. Each lookup must find its view of the stated type, so the
 * layout has to hold both ids.
 */
package com.telnevio.community.ui.smarthome.prename;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddPresetNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddPresetNameActivity activity;

  @UiThread
  public AddPresetNameActivity_ViewBinding(AddPresetNameActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.btnComplete = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'btnComplete'", Button.class);
    activity.recycleName = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recycleName'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddPresetNameActivity target = this.activity;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.btnComplete = null;
    target.recycleName = null;

    super.unbind();
  }
}
