/*
 * Binds six views from the add-controller layout into the activity's fields. Four of them, the
 * type and zone texts and the study and match buttons, also get a click listener that forwards to
 * onViewClicked. The constructor runs the base binding first. unbind nulls the activity fields,
 * detaches the four listeners through references kept here, and then runs the base unbind.
 */
package com.telnevio.community.ui.ir;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddNewControllerActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public AddNewControllerActivity target;

  /**
   * These references outlive the activity fields cleared in unbind, so the listeners can still be
   * removed afterwards.
   */
  public View textTypeView;

  public View textZoneView;

  public View studyBtnView;

  public View matchBtnView;

  @UiThread
  public AddNewControllerActivity_ViewBinding(AddNewControllerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    View view;
    // The view is looked up once and reused for both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.text_type, "field 'textType' and method 'onViewClicked'");
    target.textType = Utils.castView(view, R.id.text_type, "field 'textType'", TextView.class);
    textTypeView = view;
    // The debouncing listener filters rapid repeated taps before doClick forwards the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_zone, "field 'textZone' and method 'onViewClicked'");
    target.textZone = Utils.castView(view, R.id.text_zone, "field 'textZone'", TextView.class);
    textZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_study, "field 'studyBtn' and method 'onViewClicked'");
    target.studyBtn = Utils.castView(view, R.id.btn_study, "field 'studyBtn'", RadioButton.class);
    studyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_match, "field 'matchBtn' and method 'onViewClicked'");
    target.matchBtn = Utils.castView(view, R.id.btn_match, "field 'matchBtn'", RadioButton.class);
    matchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_container, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AddNewControllerActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.textType = null;
    target.textZone = null;
    target.studyBtn = null;
    target.matchBtn = null;
    target.radioGroup = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // already null.
    textTypeView.setOnClickListener(null);
    textTypeView = null;
    textZoneView.setOnClickListener(null);
    textZoneView = null;
    studyBtnView.setOnClickListener(null);
    studyBtnView = null;
    matchBtnView.setOnClickListener(null);
    matchBtnView = null;

    super.unbind();
  }
}
