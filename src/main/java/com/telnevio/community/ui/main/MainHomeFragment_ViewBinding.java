/*
 * Binds MainHomeFragment to its layout: the constructor finds every required view in a source
 * view, stores most of them on the fragment, and attaches debounced click listeners that all
 * forward to the fragment's single onViewClicked. The six clickable views are also kept on this
 * object, because unbind must detach their listeners, and four of those views have no field on the
 * fragment. unbind is the reverse step and may run only once per binding. It nulls target first,
 * then every fragment field, and then each listener. The constructor needs the UI thread.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.youth.banner.Banner;

public class MainHomeFragment_ViewBinding implements Unbinder {
  public MainHomeFragment target;

  /**
   * These holders exist so unbind can reach each clickable view. Four of them (assets, scan,
   * activity-more, message title) are bound for clicks only, so this object holds their sole
   * reference.
   */
  public View viewHomeSignIn;

  public View viewHomeRecLoc;

  public View viewHomeAssets;

  public View viewHomeScan;

  public View viewHomeActivityMore;

  public View viewHomeMessageTitle;

  @UiThread
  public MainHomeFragment_ViewBinding(final MainHomeFragment target, View source) {
    // target is declared final in the signature because each anonymous listener below captures it
    // and calls onViewClicked on it.
    this.target = target;

    View view;
    // A lookup that finds no view for the id, or finds one of another type, throws
    // IllegalStateException quoting the field name, so layout and fragment must stay in step.
    target.ctLayoutHomeRoot = Utils.findRequiredViewAsType(source, R.id.ct_layout_home_root, "field 'ctLayoutHomeRoot'", ConstraintLayout.class);
    target.slLayoutHome = Utils.findRequiredViewAsType(source, R.id.sr_layout_home, "field 'slLayoutHome'", SmartRefreshLayout.class);
    target.abLayoutHome = Utils.findRequiredViewAsType(source, R.id.ab_layout_home, "field 'abLayoutHome'", AppBarLayout.class);
    target.ctLayoutHomeTop = Utils.findRequiredViewAsType(source, R.id.ct_layout_home_top, "field 'ctLayoutHomeTop'", ConstraintLayout.class);
    target.sdLayoutHomeBanner = Utils.findRequiredViewAsType(source, R.id.sd_layout_home_banner, "field 'sdLayoutHomeBanner'", ShadowLayout.class);
    target.sdLayoutHomeScene = Utils.findRequiredViewAsType(source, R.id.sd_layout_home_scene, "field 'sdLayoutHomeScene'", ShadowLayout.class);
    target.sdLayoutHomeFun = Utils.findRequiredViewAsType(source, R.id.sd_layout_home_fun, "field 'sdLayoutHomeFun'", ShadowLayout.class);
    target.sdLayoutHomeMessage = Utils.findRequiredViewAsType(source, R.id.sd_layout_home_message, "field 'sdLayoutHomeMessage'", ShadowLayout.class);
    target.sdLayoutHomeActivity = Utils.findRequiredViewAsType(source, R.id.sd_layout_home_activity, "field 'sdLayoutHomeActivity'", ShadowLayout.class);
    // When a view is both a field and a click target, it is found once, cast for the field, and
    // kept as a raw View for listener cleanup. The quoted text lists both uses, so a failure names
    // what depended on the view.
    view = Utils.findRequiredView(source, R.id.btn_home_sign_in, "field 'btnSignIn' and method 'onViewClicked'");
    target.btnSignIn = Utils.castView(view, R.id.btn_home_sign_in, "field 'btnSignIn'", ImageButton.class);
    viewHomeSignIn = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHomeCommunity = Utils.findRequiredViewAsType(source, R.id.tv_home_community, "field 'tvHomeCommunity'", TextView.class);
    target.tvHomeApartment = Utils.findRequiredViewAsType(source, R.id.tv_home_apartment, "field 'tvHomeApartment'", TextView.class);
    target.rvHomeFun = Utils.findRequiredViewAsType(source, R.id.rv_home_fun, "field 'rvHomeFun'", RecyclerView.class);
    target.bannerHome = Utils.findRequiredViewAsType(source, R.id.banner_home, "field 'bannerHome'", Banner.class);
    target.rvHomeScene = Utils.findRequiredViewAsType(source, R.id.rv_home_scene, "field 'rvHomeScene'", RecyclerView.class);
    target.rvHomeMessage = Utils.findRequiredViewAsType(source, R.id.rv_home_message, "field 'rvHomeMessage'", RecyclerView.class);
    target.tvHomeMessageNo = Utils.findRequiredViewAsType(source, R.id.tv_home_message_no, "field 'tvHomeMessageNo'", TextView.class);
    target.groupHomeMessageUnread = Utils.findRequiredViewAsType(source, R.id.group_home_message_unread, "field 'groupHomeMessageUnread'", Group.class);
    target.rvHomeActivity = Utils.findRequiredViewAsType(source, R.id.rv_home_activity, "field 'rvHomeActivity'", RecyclerView.class);
    target.tbLayoutHomeTitle = Utils.findRequiredViewAsType(source, R.id.tb_layout_home_title, "field 'tbLayoutHomeTitle'", TabLayout.class);
    target.ctLayoutHomeTitle = Utils.findRequiredViewAsType(source, R.id.ct_layout_home_title, "field 'ctLayoutHomeTitle'", ConstraintLayout.class);
    // The location text is the second view that is both a field and a click target, and its click
    // goes to the same handler, which receives v to tell the sources apart.
    view = Utils.findRequiredView(source, R.id.tv_home_rec_loc, "field 'tvHomeRecLoc' and method 'onViewClicked'");
    target.tvHomeRecLoc = Utils.castView(view, R.id.tv_home_rec_loc, "field 'tvHomeRecLoc'", TextView.class);
    viewHomeRecLoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vp2HomeContent = Utils.findRequiredViewAsType(source, R.id.vp2_home_content, "field 'vp2HomeContent'", ViewPager2.class);
    // From here on the views are bound only for their click, so the quoted text names just the
    // method and nothing is stored on the fragment.
    view = Utils.findRequiredView(source, R.id.ln_layout_home_assets, "method 'onViewClicked'");
    viewHomeAssets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home_scan, "method 'onViewClicked'");
    viewHomeScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_activity_more, "method 'onViewClicked'");
    viewHomeActivityMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_message_title, "method 'onViewClicked'");
    viewHomeMessageTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeFragment target = this.target;
    // A second call finds target already null and throws, which exposes a duplicate teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no references to
    // views once unbind has run.
    target.ctLayoutHomeRoot = null;
    target.slLayoutHome = null;
    target.abLayoutHome = null;
    target.ctLayoutHomeTop = null;
    target.sdLayoutHomeBanner = null;
    target.sdLayoutHomeScene = null;
    target.sdLayoutHomeFun = null;
    target.sdLayoutHomeMessage = null;
    target.sdLayoutHomeActivity = null;
    target.btnSignIn = null;
    target.tvHomeCommunity = null;
    target.tvHomeApartment = null;
    target.rvHomeFun = null;
    target.bannerHome = null;
    target.rvHomeScene = null;
    target.rvHomeMessage = null;
    target.tvHomeMessageNo = null;
    target.groupHomeMessageUnread = null;
    target.rvHomeActivity = null;
    target.tbLayoutHomeTitle = null;
    target.ctLayoutHomeTitle = null;
    target.tvHomeRecLoc = null;
    target.vp2HomeContent = null;

    // Each listener holds the fragment through the captured target, so removing it keeps a view
    // that outlives this binding from keeping the fragment reachable. The holder is then nulled.
    viewHomeSignIn.setOnClickListener(null);
    viewHomeSignIn = null;
    viewHomeRecLoc.setOnClickListener(null);
    viewHomeRecLoc = null;
    viewHomeAssets.setOnClickListener(null);
    viewHomeAssets = null;
    viewHomeScan.setOnClickListener(null);
    viewHomeScan = null;
    viewHomeActivityMore.setOnClickListener(null);
    viewHomeActivityMore = null;
    viewHomeMessageTitle.setOnClickListener(null);
    viewHomeMessageTitle = null;
  }
}
