/*
 * Connects CameraEditActivity's fields and handlers to the views in its layout. The constructor
 * looks up each required view, assigns the bound fields, and installs listeners: the two switches
 * forward to onViewChecked and the five clickable views forward to onViewClicked. Click listeners
 * are debouncing ones, so a tap that follows another too quickly is dropped. Every view that gets
 * a listener is also kept in a field here so that unbind can remove the listener later. unbind
 * undoes all of this in one pass and can succeed only once per binding.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class CameraEditActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  public CameraEditActivity target;

  /**
   * These view fields exist only so unbind can clear their listeners.
   */
  public View viewDelete;

  public View viewMotionTracking;

  public View viewVideoEncryption;

  public View viewMirror;

  public View viewResetNetwork;

  public View viewName;

  public View viewZoneName;

  @UiThread
  public CameraEditActivity_ViewBinding(final CameraEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id. The description names both the field
    // and the method, so the error points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.btn_motion_tracking, "field 'btnMotionTracking' and method 'onViewChecked'");
    target.btnMotionTracking = Utils.castView(view, R.id.btn_motion_tracking, "field 'btnMotionTracking'", SwitchButton.class);
    viewMotionTracking = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onViewChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video_encryption, "field 'btnVideoEncryption' and method 'onViewChecked'");
    target.btnVideoEncryption = Utils.castView(view, R.id.btn_video_encryption, "field 'btnVideoEncryption'", SwitchButton.class);
    viewVideoEncryption = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onViewChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_name, "field 'textName' and method 'onViewClicked'");
    target.textName = Utils.castView(view, R.id.text_name, "field 'textName'", TextView.class);
    viewName = view;
    // The debouncing listener ignores a tap that comes too soon after a previous one, so a double
    // tap can't open two screens or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_zone_name, "field 'textZoneName' and method 'onViewClicked'");
    target.textZoneName = Utils.castView(view, R.id.text_zone_name, "field 'textZoneName'", TextView.class);
    viewZoneName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three views get no listener, so only the activity field is assigned.
    target.layoutMirror = Utils.findRequiredViewAsType(source, R.id.layout_mirror, "field 'layoutMirror'", ShadowLayout.class);
    target.imageArrowMirror = Utils.findRequiredViewAsType(source, R.id.image_arrow_mirror, "field 'imageArrowMirror'", ImageView.class);
    target.layoutMotionTracking = Utils.findRequiredViewAsType(source, R.id.layout_motion_tracking, "field 'layoutMotionTracking'", ShadowLayout.class);
    // Reset, delete and mirror have no activity field; only their click listener is wired.
    view = Utils.findRequiredView(source, R.id.text_reset_network, "method 'onViewClicked'");
    viewResetNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_mirror, "method 'onViewClicked'");
    viewMirror = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CameraEditActivity target = this.target;
    // A second unbind throws here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMotionTracking = null;
    target.btnVideoEncryption = null;
    target.textName = null;
    target.textZoneName = null;
    target.layoutMirror = null;
    target.imageArrowMirror = null;
    target.layoutMotionTracking = null;

    ((CompoundButton) viewMotionTracking).setOnCheckedChangeListener(null);
    viewMotionTracking = null;
    ((CompoundButton) viewVideoEncryption).setOnCheckedChangeListener(null);
    viewVideoEncryption = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewZoneName.setOnClickListener(null);
    viewZoneName = null;
    viewResetNetwork.setOnClickListener(null);
    viewResetNetwork = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMirror.setOnClickListener(null);
    viewMirror = null;

    // The base binding clears its own views after this class has cleared its views.
    super.unbind();
  }
}
