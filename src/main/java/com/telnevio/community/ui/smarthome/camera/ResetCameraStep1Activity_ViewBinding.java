/*
 * Binds ResetCameraStep1Activity's image, tip text and next button fields to their views, and
 * routes clicks on btn_next to onViewClicked. The constructor fills the fields and attaches a
 * debounced listener. unbind reverses this once: it nulls the fields, removes the listener and
 * then calls the base unbind.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ResetCameraStep1Activity_ViewBinding extends BaseTopActivity_ViewBinding {
  public ResetCameraStep1Activity target;

  /**
   * Holds the btn_next view only so unbind can remove the click listener it set.
   */
  public View button;

  @UiThread
  public ResetCameraStep1Activity_ViewBinding(final ResetCameraStep1Activity target,
      View source) {
    super(target, source);

    this.target = target;

    target.imageCamera = Utils.findRequiredViewAsType(source, R.id.image_camera, "field 'imageCamera'", ImageView.class);
    target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
    View view;
    // One lookup serves both the btnNext field and the click handler; castView then throws if the
    // view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    button = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, which keeps a fast
    // double tap from moving step forward twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the view fields can still be
    // nulled, and a second unbind throws.
    ResetCameraStep1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCamera = null;
    target.textTips = null;
    target.btnNext = null;

    // Removing the listener ends the view's reference to the activity held through the anonymous
    // listener.
    button.setOnClickListener(null);
    button = null;

    super.unbind();
  }
}
