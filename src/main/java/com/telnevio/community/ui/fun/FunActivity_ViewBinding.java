/*
 * Binds four required views from the FunActivity layout into the activity's fields: two recycler
 * views, an edit group and the scroll view. The constructor runs the base binding first and then
 * fills these fields. unbind clears them and then hands off to the base class, so both levels are
 * released in one call.
 */
package com.telnevio.community.ui.fun;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class FunActivity_ViewBinding extends BaseTopActivity_ViewBinding {
  public FunActivity target;

  @UiThread
  public FunActivity_ViewBinding(FunActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails here while binding
    // instead of leaving a null field.
    target.recycleMyFun = Utils.findRequiredViewAsType(source, R.id.recycle_my_fun, "field 'recycleMyFun'", RecyclerView.class);
    target.recycleMoreFun = Utils.findRequiredViewAsType(source, R.id.recycle_more_fun, "field 'recycleMoreFun'", RecyclerView.class);
    target.groupEditFun = Utils.findRequiredViewAsType(source, R.id.group_edit_fun, "field 'groupEditFun'", Group.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    FunActivity target = this.target;
    // target is nulled below, so a second unbind call stops here rather than clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleMyFun = null;
    target.recycleMoreFun = null;
    target.groupEditFun = null;
    target.nestedScrollView = null;

    super.unbind();
  }
}
