package com.telnevio.community.ui.monitor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

/**
 * Wires IncomingActivity to its layout. Seven view fields are looked up. The sound switch forwards
 * its checked state to onViewChecked, and the unlock, hang-up and answer views forward clicks to
 * onViewClicked. unbind undoes this by clearing the fields and every listener, then runs the
 * parent's unbind.
 */
public class IncomingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  private IncomingActivity target;

  /**
   * These four views are kept only so unbind can remove the listeners set on them; each is nulled
   * there.
   */
  private View soundSwitch;

  private View unlockView;

  private View hangupView;

  private View answerView;

  @UiThread
  public IncomingActivity_ViewBinding(IncomingActivity target, View source) {
    // The parent binding is built first with the same target and source, before this class binds
    // its own views.
    super(target, source);

    this.target = target;

    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.layoutCallIn = Utils.findRequiredViewAsType(source, R.id.layout_call_in, "field 'layoutCallIn'", ConstraintLayout.class);
    target.layoutHangup = Utils.findRequiredViewAsType(source, R.id.layout_hangup, "field 'layoutHangup'", ShadowLayout.class);
    target.layoutAnswer = Utils.findRequiredViewAsType(source, R.id.layout_answer, "field 'layoutAnswer'", ShadowLayout.class);
    target.imageThumb = Utils.findRequiredViewAsType(source, R.id.image_thumb, "field 'imageThumb'", ImageView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", ConstraintLayout.class);
    target.textEmptyImage = Utils.findRequiredViewAsType(source, R.id.text_empty_image, "field 'textEmptyImage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.image_sound, "method 'onViewChecked'");
    soundSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onViewChecked(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_unlock, "method 'onViewClicked'");
    unlockView = view;
    // DebouncingOnClickListener drops a second click that arrives before clicks are enabled again
    // after the first, so a quick double tap on unlock, hang-up or answer reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hangup, "method 'onViewClicked'");
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_answer, "method 'onViewClicked'");
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IncomingActivity target = this.target;
    // unbind works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTime = null;
    target.layoutCallIn = null;
    target.layoutHangup = null;
    target.layoutAnswer = null;
    target.imageThumb = null;
    target.layoutLoading = null;
    target.textEmptyImage = null;

    ((CompoundButton) soundSwitch).setOnCheckedChangeListener(null);
    soundSwitch = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;
    answerView.setOnClickListener(null);
    answerView = null;

    // The parent's unbind runs last, after this class has released its own views and listeners.
    super.unbind();
  }
}
