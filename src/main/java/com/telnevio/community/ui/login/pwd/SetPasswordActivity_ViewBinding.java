/*
 * Binds SetPasswordActivity to a source view by storing the password field, shadow layout and
 * submit button on the activity, and sends clicks on the submit and back views to the activity's
 * onClick. The constructor does every lookup at once on the UI thread, and unbind undoes both the
 * field assignments and the listeners.
 */
package com.telnevio.community.ui.login.pwd;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  public SetPasswordActivity target;

  /**
   * The back view has no field on the activity, so these holders are the only references unbind
   * has for detaching the two click listeners.
   */
  public View viewSetPwdCommit;

  public View viewSetPwdBack;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, with the quoted text in its message, when
    // the id is absent or the view is of another type, so construction stops at the first
    // mismatch.
    target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.et_set_pwd_pwd, "field 'mEditPwdView'", MyCustomEditText.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.sd_layout_set_pwd_commit, "field 'mShadowLayout'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_set_pwd_commit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_set_pwd_commit, "field 'mBtnSubmit'", Button.class);
    viewSetPwdCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_pwd_back, "method 'onClick'");
    viewSetPwdBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // Nulling target first makes a second unbind call throw instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPwdView = null;
    target.mShadowLayout = null;
    target.mBtnSubmit = null;

    // The listeners capture the activity, so clearing them stops these views from keeping it
    // reachable.
    viewSetPwdCommit.setOnClickListener(null);
    viewSetPwdCommit = null;
    viewSetPwdBack.setOnClickListener(null);
    viewSetPwdBack = null;
  }
}
