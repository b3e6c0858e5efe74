/*
 * Butter Knife binding for AddCameraStep2Activity. It fills five view fields, sends Next clicks to
 * onViewClicked and checkbox changes to onViewChecked with the new checked state, and keeps its
 * own references to those two views so unbind can remove their listeners and clear the fields.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class AddCameraStep2Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Null after unbind; a second unbind then throws.
   */
  public AddCameraStep2Activity target;

  public View nextButtonView;

  public View poweredCheckView;

  @UiThread
  public AddCameraStep2Activity_ViewBinding(final AddCameraStep2Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextButtonView = view;
    // Clicks are debounced, and onViewClicked takes no view because it acts only on the step
    // counter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_powered, "field 'btnPowered' and method 'onViewChecked'");
    target.btnPowered = Utils.castView(view, R.id.btn_powered, "field 'btnPowered'", AppCompatCheckBox.class);
    poweredCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewChecked(p1);
      }
    });
    target.layoutNext = Utils.findRequiredViewAsType(source, R.id.layout_next, "field 'layoutNext'", ShadowLayout.class);
  }

  @Override
  public void unbind() {
    AddCameraStep2Activity target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.btnNext = null;
    target.textTips = null;
    target.btnPowered = null;
    target.layoutNext = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((CompoundButton) poweredCheckView).setOnCheckedChangeListener(null);
    poweredCheckView = null;

    super.unbind();
  }
}
