/*
 * Butter Knife binding for AddCameraStep1Activity. It fills the four input fields from the layout
 * and sends clicks on the zone text, scan image and next button to onViewClicked, which tells them
 * apart by view id. It keeps its own references to the three clickable views so that unbind can
 * detach their listeners and clear every field.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep1Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  public AddCameraStep1Activity target;

  public View textZoneView;

  public View scanImageView;

  public View nextButtonView;

  @UiThread
  public AddCameraStep1Activity_ViewBinding(final AddCameraStep1Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
    target.textZone = Utils.castView(view, R.id.text_zone, "field 'textZone'", TextView.class);
    textZoneView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending.
    // The view is passed on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editSn = Utils.findRequiredViewAsType(source, R.id.edit_sn, "field 'editSn'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_scan, "method 'onViewClicked'");
    scanImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddCameraStep1Activity target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.textZone = null;
    target.editSn = null;
    target.editCode = null;

    // The listeners are removed so the views no longer hold the activity through these anonymous
    // classes.
    textZoneView.setOnClickListener(null);
    textZoneView = null;
    scanImageView.setOnClickListener(null);
    scanImageView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
