/*
 * Looks up the main screen's root layout, bottom bar, radio group and its six radio buttons in a
 * source view, stores each on MainActivity, and lets unbind clear those fields again. No click
 * listeners are attached, so the activity's fields are all there is to undo.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itgreal.home.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view cannot be cast. Fields assigned before a failing lookup stay set.
    target.ctLayoutMain = Utils.findRequiredViewAsType(source, R.id.ct_layout_main, "field 'ctLayoutMain'", ConstraintLayout.class);
    target.rgMainBar = Utils.findRequiredViewAsType(source, R.id.rg_main_bar, "field 'rgMainBar'", RadioGroup.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_bar, "field 'bottomBarLayout'", ConstraintLayout.class);
    target.rbMain = Utils.findRequiredViewAsType(source, R.id.rb_main, "field 'rbMain'", RadioButton.class);
    target.rbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rbHome'", RadioButton.class);
    target.rbShop = Utils.findRequiredViewAsType(source, R.id.rb_shop, "field 'rbShop'", RadioButton.class);
    target.rbNeighbor = Utils.findRequiredViewAsType(source, R.id.rb_neighbor, "field 'rbNeighbor'", RadioButton.class);
    target.rbOpen = Utils.findRequiredViewAsType(source, R.id.rb_open, "field 'rbOpen'", RadioButton.class);
    target.rbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'rbMy'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target before the fields makes a repeated unbind fail loudly instead of succeeding
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity holds none of the bound views, so stale views are not reached
    // through it.
    target.ctLayoutMain = null;
    target.rgMainBar = null;
    target.bottomBarLayout = null;
    target.rbMain = null;
    target.rbHome = null;
    target.rbShop = null;
    target.rbNeighbor = null;
    target.rbOpen = null;
    target.rbMy = null;
  }
}
