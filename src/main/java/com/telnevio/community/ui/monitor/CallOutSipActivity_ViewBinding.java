/*
 * Wires the call screen's views for ButterKnife. The constructor looks up the three text views,
 * stores them in the activity's fields and sends clicks on the unlock text and the left image to
 * onViewClicked. It keeps those two clickable views so unbind can detach their listeners. Unbind
 * clears the fields and listeners, and it can run only once.
 */
package com.telnevio.community.ui.monitor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;

public class CallOutSipActivity_ViewBinding implements Unbinder {
  public CallOutSipActivity target;

  /**
   * Holds the unlock text view so unbind can remove its click listener.
   */
  public View view2131297469;

  /**
   * Holds the left image view for the same reason.
   */
  public View view2131296763;

  @UiThread
  public CallOutSipActivity_ViewBinding(final CallOutSipActivity target, View source) {
    this.target = target;

    View view;
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_unlock, "field 'textUnlock' and method 'onViewClicked'");
    target.textUnlock = Utils.castView(view, R.id.text_unlock, "field 'textUnlock'", TextView.class);
    view2131297469 = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_left, "method 'onViewClicked'");
    view2131296763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOutSipActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.textUnlock = null;
    target.textTitle = null;

    view2131297469.setOnClickListener(null);
    view2131297469 = null;
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
  }
}
