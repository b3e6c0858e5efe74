/*
 * Attaches a click listener to the btn_reset view that calls the activity's onViewClicked, and
 * keeps a reference to that view so unbind can remove the listener.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraFailedActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public CameraFailedActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  public View button;

  @UiThread
  public CameraFailedActivity_ViewBinding(final CameraFailedActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onViewClicked'");
    button = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind; the listener is removed before the reference is dropped so
    // the view no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    button.setOnClickListener(null);
    button = null;

    super.unbind();
  }
}
