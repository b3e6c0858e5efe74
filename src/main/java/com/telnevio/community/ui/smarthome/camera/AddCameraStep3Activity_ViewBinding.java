/*
 * Connects AddCameraStep3Activity to its layout: the constructor looks up the two text fields and
 * three clickable views in the given root view, assigns the fields and wires the clicks, and
 * unbind reverses that. Each of the three click listeners forwards to the one onViewClicked
 * method, which tells the views apart by id. The base binding handles the BaseTopActivity views
 * first through super.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep3Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null and uses that as its already-unbound marker.
   */
  public AddCameraStep3Activity target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  public View viewTextChangeNetwork;

  public View viewImgVisible;

  public View viewBtnNext;

  @UiThread
  public AddCameraStep3Activity_ViewBinding(final AddCameraStep3Activity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is missing or the view has another type; the string names
    // the field in that error.
    target.editSsid = Utils.findRequiredViewAsType(source, R.id.edit_ssid, "field 'editSsid'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_change_network, "method 'onViewClicked'");
    viewTextChangeNetwork = view;
    // The debouncing listener drops a rapid second click, so one tap on next starts step 4 only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_visible, "method 'onViewClicked'");
    viewImgVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddCameraStep3Activity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSsid = null;
    target.editPassword = null;

    viewTextChangeNetwork.setOnClickListener(null);
    viewTextChangeNetwork = null;
    viewImgVisible.setOnClickListener(null);
    viewImgVisible = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;

    // The base binding is released last, after this class has dropped its own references.
    super.unbind();
  }
}
