/*
 * Binds MineFragment to its layout: the constructor finds each required view in a source view,
 * stores most of them on the fragment, and attaches debounced click listeners that all forward to
 * the fragment's one onClick, which gets the clicked view. Each clickable view is also kept in a
 * field here, because unbind must reach it to remove its listener, and most of them are never
 * stored on the fragment. The constructor runs on the UI thread and unbind may run once. It clears
 * target, then the fragment's view fields, then every listener.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment target;

  /**
   * One holder per clickable view, eighteen in all. Five of these views are also fields on the
   * fragment, and the other thirteen are bound only for clicks, so this object holds their only
   * reference and unbind needs it to detach the listener.
   */
  public View viewMineAvatar;

  public View viewMineUserName;

  public View viewMineMemberPointsValue;

  public View viewMineMemberLevelName;

  public View viewMineFacialInput;

  public View viewMineAssets;

  public View viewMineMyActivities;

  public View viewMineResidentManagement;

  public View viewMineHouseManagement;

  public View viewMineShare;

  public View viewMineSetting;

  public View viewMineOrderManagement;

  public View viewMineMyCollection;

  public View viewMineBrowsingHistory;

  public View viewMineCardCoupon;

  public View viewMineMemberPointsTitle;

  public View viewMineMemberReceivePoints;

  public View viewMineMemberLookMore;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    // target is final in the signature because each anonymous listener captures it. The binding
    // keeps it so unbind can tell whether it already ran.
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException quoting the field when the id is missing or the
    // view has another type. Any field assigned before the failure stays set on the fragment.
    target.tvMineCommunity = Utils.findRequiredViewAsType(source, R.id.tv_mine_community, "field 'tvMineCommunity'", TextView.class);
    target.tvMineApartment = Utils.findRequiredViewAsType(source, R.id.tv_mine_apartment, "field 'tvMineApartment'", TextView.class);
    // The avatar is found once, cast to CircleImageView for the field, and kept as a plain View
    // for cleanup. If the cast fails, the message names only the field.
    view = Utils.findRequiredView(source, R.id.civ_mine_avatar, "field 'civMineUserAvatar' and method 'onClick'");
    target.civMineUserAvatar = Utils.castView(view, R.id.civ_mine_avatar, "field 'civMineUserAvatar'", CircleImageView.class);
    viewMineAvatar = view;
    // Debouncing drops a click that arrives while an earlier one is still being handled, so a fast
    // double tap on the avatar runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The user name forwards to the same onClick as the avatar. The handler has to branch on the
    // id of v to tell the two apart.
    view = Utils.findRequiredView(source, R.id.tv_mine_user_name, "field 'tvMineUserName' and method 'onClick'");
    target.tvMineUserName = Utils.castView(view, R.id.tv_mine_user_name, "field 'tvMineUserName'", TextView.class);
    viewMineUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMineUserTag = Utils.findRequiredViewAsType(source, R.id.tv_mine_user_tag, "field 'tvMineUserTag'", TextView.class);
    // The points value and level name below follow the same pattern as the avatar: a fragment
    // field plus a listener, with the view kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_mine_member_points_value, "field 'tvMineMemberPointsValue' and method 'onClick'");
    target.tvMineMemberPointsValue = Utils.castView(view, R.id.tv_mine_member_points_value, "field 'tvMineMemberPointsValue'", TextView.class);
    viewMineMemberPointsValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_member_level_name, "field 'tvMineMemberLevelName' and method 'onClick'");
    target.tvMineMemberLevelName = Utils.castView(view, R.id.tv_mine_member_level_name, "field 'tvMineMemberLevelName'", TextView.class);
    viewMineMemberLevelName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These layout views are only stored, not made clickable, so nothing for them is kept on this
    // object.
    target.ivMineMascot = Utils.findRequiredViewAsType(source, R.id.iv_mine_mascot, "field 'ivMineMascot'", ImageView.class);
    target.sdLayoutMineMember = Utils.findRequiredViewAsType(source, R.id.ct_layout_mine_member, "field 'sdLayoutMineMember'", ConstraintLayout.class);
    target.barrierMineMember = Utils.findRequiredViewAsType(source, R.id.barrier_mine_member, "field 'barrierMineMember'", Barrier.class);
    target.bannerMine = Utils.findRequiredViewAsType(source, R.id.banner_mine, "field 'bannerMine'", Banner.class);
    target.recycleMineFun = Utils.findRequiredViewAsType(source, R.id.rv_mine_fun, "field 'recycleMineFun'", RecyclerView.class);
    // Facial input is the last view that is both a field and a click target. Every clickable view
    // after it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.tv_mine_facial_input, "field 'tvMineFaceInput' and method 'onClick'");
    target.tvMineFaceInput = Utils.castView(view, R.id.tv_mine_facial_input, "field 'tvMineFaceInput'", TextView.class);
    viewMineFacialInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ctLayoutMineComponent = Utils.findRequiredViewAsType(source, R.id.ct_layout_mine_component, "field 'ctLayoutMineComponent'", ConstraintLayout.class);
    target.sdLayoutMineShop = Utils.findRequiredViewAsType(source, R.id.sd_layout_mine_shop, "field 'sdLayoutMineShop'", ShadowLayout.class);
    target.sdLayoutMineApartment = Utils.findRequiredViewAsType(source, R.id.sd_layout_mine_apartment, "field 'sdLayoutMineApartment'", ShadowLayout.class);
    target.sdLayoutMineBanner = Utils.findRequiredViewAsType(source, R.id.sd_layout_mine_banner, "field 'sdLayoutMineBanner'", ShadowLayout.class);
    target.sdLayoutMineFun = Utils.findRequiredViewAsType(source, R.id.sd_layout_mine_fun, "field 'sdLayoutMineFun'", ShadowLayout.class);
    // The quoted text names only the method here, because the fragment has no field for this view.
    // If the view is missing, the error says which handler needed it.
    view = Utils.findRequiredView(source, R.id.ln_layout_mine_assets, "method 'onClick'");
    viewMineAssets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_my_activities, "method 'onClick'");
    viewMineMyActivities = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_resident_management, "method 'onClick'");
    viewMineResidentManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_house_management, "method 'onClick'");
    viewMineHouseManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mine_share, "method 'onClick'");
    viewMineShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Share and setting are looked up like the text views. findRequiredView does not check the
    // type, because only setOnClickListener, which any View has, is called on them.
    view = Utils.findRequiredView(source, R.id.btn_mine_setting, "method 'onClick'");
    viewMineSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_order_management, "method 'onClick'");
    viewMineOrderManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_my_collection, "method 'onClick'");
    viewMineMyCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_browsing_history, "method 'onClick'");
    viewMineBrowsingHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_card_coupon, "method 'onClick'");
    viewMineCardCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The points title and the points value are separate views with separate listeners, but both
    // reach the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_mine_member_points_title, "method 'onClick'");
    viewMineMemberPointsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_member_receive_points, "method 'onClick'");
    viewMineMemberReceivePoints = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last click-only view. After this the constructor has set all eighteen holders, which
    // unbind relies on since it calls setOnClickListener on each one without a null check.
    view = Utils.findRequiredView(source, R.id.tv_mine_member_look_more, "method 'onClick'");
    viewMineMemberLookMore = view;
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
    MineFragment target = this.target;
    // A repeated unbind throws here, before touching any view, because the first call already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields keeps views from staying reachable through the fragment
    // after unbind.
    target.tvMineCommunity = null;
    target.tvMineApartment = null;
    target.civMineUserAvatar = null;
    target.tvMineUserName = null;
    target.tvMineUserTag = null;
    target.tvMineMemberPointsValue = null;
    target.tvMineMemberLevelName = null;
    target.ivMineMascot = null;
    target.sdLayoutMineMember = null;
    target.barrierMineMember = null;
    target.bannerMine = null;
    target.recycleMineFun = null;
    target.tvMineFaceInput = null;
    target.ctLayoutMineComponent = null;
    target.sdLayoutMineShop = null;
    target.sdLayoutMineApartment = null;
    target.sdLayoutMineBanner = null;
    target.sdLayoutMineFun = null;

    // Each listener captures the fragment, so removing it stops a surviving view from keeping the
    // fragment alive. The holder is nulled afterwards so this binding drops the view too.
    viewMineAvatar.setOnClickListener(null);
    viewMineAvatar = null;
    viewMineUserName.setOnClickListener(null);
    viewMineUserName = null;
    viewMineMemberPointsValue.setOnClickListener(null);
    viewMineMemberPointsValue = null;
    viewMineMemberLevelName.setOnClickListener(null);
    viewMineMemberLevelName = null;
    viewMineFacialInput.setOnClickListener(null);
    viewMineFacialInput = null;
    viewMineAssets.setOnClickListener(null);
    viewMineAssets = null;
    viewMineMyActivities.setOnClickListener(null);
    viewMineMyActivities = null;
    viewMineResidentManagement.setOnClickListener(null);
    viewMineResidentManagement = null;
    viewMineHouseManagement.setOnClickListener(null);
    viewMineHouseManagement = null;
    viewMineShare.setOnClickListener(null);
    viewMineShare = null;
    viewMineSetting.setOnClickListener(null);
    viewMineSetting = null;
    viewMineOrderManagement.setOnClickListener(null);
    viewMineOrderManagement = null;
    viewMineMyCollection.setOnClickListener(null);
    viewMineMyCollection = null;
    viewMineBrowsingHistory.setOnClickListener(null);
    viewMineBrowsingHistory = null;
    viewMineCardCoupon.setOnClickListener(null);
    viewMineCardCoupon = null;
    viewMineMemberPointsTitle.setOnClickListener(null);
    viewMineMemberPointsTitle = null;
    viewMineMemberReceivePoints.setOnClickListener(null);
    viewMineMemberReceivePoints = null;
    // Once this last listener is cleared, no view bound here refers back to the fragment through a
    // listener.
    viewMineMemberLookMore.setOnClickListener(null);
    viewMineMemberLookMore = null;
  }
}
