/*
 * Binds ResetPasswordActivity to its layout. The constructor finds the password field, the shadow
 * layout and the commit view by id, sets them on the activity and sends clicks on the commit view
 * and the back icon to onClick. unbind clears those fields and both listeners, and it can run only
 * once.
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

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  public ResetPasswordActivity target;

  public View commitView;

  public View backView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_pwd, "field 'mEditPwdView'", MyCustomEditText.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.btn_reset_pwd_commit, "field 'mShadowLayout'", ShadowLayout.class);
    // The same view object is stored both as mSaveBtn and as commitView, so onClick receives its
    // id, sd_layout_reset_pwd_commit.
    view = Utils.findRequiredView(source, R.id.sd_layout_reset_pwd_commit, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = Utils.castView(view, R.id.sd_layout_reset_pwd_commit, "field 'mSaveBtn'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset_pwd_back, "method 'onClick'");
    backView = view;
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
    ResetPasswordActivity target = this.target;
    // Throws on a second call, because target is nulled right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPwdView = null;
    target.mShadowLayout = null;
    target.mSaveBtn = null;

    commitView.setOnClickListener(null);
    commitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
