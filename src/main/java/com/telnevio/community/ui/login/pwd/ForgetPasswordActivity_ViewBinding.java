/*
 * Connects ForgetPasswordActivity to its inflated layout. The constructor looks up each required
 * view by id, stores the four fields on the activity and routes clicks on the commit button and
 * the back icon to the activity's onClick. unbind undoes this exactly once, nulling the fields and
 * removing both listeners.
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

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  public ForgetPasswordActivity target;

  /**
   * Kept so unbind can detach the click listener that the constructor sets.
   */
  public View commitView;

  public View backView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.et_forget_pwd_account, "field 'mEditAccount'", MyCustomEditText.class);
    target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.et_forget_pwd_code, "field 'mEditVerification'", MyCustomEditText.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.sd_layout_forget_pwd_commit, "field 'mShadowLayout'", ShadowLayout.class);
    // One view lookup fills both mFinishButton and commitView, so the click carries the id
    // btn_forget_pwd_commit.
    view = Utils.findRequiredView(source, R.id.btn_forget_pwd_commit, "field 'mFinishButton' and method 'onClick'");
    target.mFinishButton = Utils.castView(view, R.id.btn_forget_pwd_commit, "field 'mFinishButton'", Button.class);
    commitView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_forget_pwd_back, "method 'onClick'");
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
    ForgetPasswordActivity target = this.target;
    // A second call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAccount = null;
    target.mEditVerification = null;
    target.mShadowLayout = null;
    target.mFinishButton = null;

    commitView.setOnClickListener(null);
    commitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
