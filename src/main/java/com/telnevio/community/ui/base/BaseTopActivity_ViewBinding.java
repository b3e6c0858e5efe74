package com.telnevio.community.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.itgreal.home.R;

/**
 * Binds BaseTopActivity's top bar, for every subclass (ButterKnife falls back to it for a subclass
 * without a binding of its own): back calls onBackAction, the right-hand action calls
 * onRightClick, and a non-zero getTitleResId becomes the title. Layouts without a top bar are left
 * alone.
 */
public class BaseTopActivity_ViewBinding implements Unbinder {
  private BaseTopActivity target;

  private View viewBack;

  private View viewRight;

  @UiThread
  public BaseTopActivity_ViewBinding(BaseTopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseTopActivity_ViewBinding(final BaseTopActivity target, View source) {
    this.target = target;

    viewBack = source.findViewById(R.id.topbar_back);
    if (viewBack != null) {
      viewBack.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackAction(0);
        }
      });
    }
    viewRight = source.findViewById(R.id.topbar_right);
    if (viewRight != null) {
      viewRight.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRightClick();
        }
      });
    }
    if (target.getTitleResId() != 0) {
      target.setTopTitle(target.getTitleResId());
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    if (viewBack != null) {
      viewBack.setOnClickListener(null);
      viewBack = null;
    }
    if (viewRight != null) {
      viewRight.setOnClickListener(null);
      viewRight = null;
    }
  }
}
