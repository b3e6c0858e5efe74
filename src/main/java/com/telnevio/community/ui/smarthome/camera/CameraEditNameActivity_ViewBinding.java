/*
 * Binds CameraEditNameActivity's single text field to the layout view edit_name and clears it
 * again in unbind. findRequiredViewAsType fails with the given description if the view is missing,
 * and a second unbind throws because target is already null.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraEditNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public CameraEditNameActivity target;

  @UiThread
  public CameraEditNameActivity_ViewBinding(CameraEditNameActivity target, View source) {
    super(target, source);

    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
  }

  @Override
  public void unbind() {
    CameraEditNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;

    super.unbind();
  }
}
