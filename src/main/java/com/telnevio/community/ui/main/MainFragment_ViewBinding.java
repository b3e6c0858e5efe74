/*
 * Connects a MainFragment's layout to the fragment. The constructor finds each view under the
 * given root and stores it in the matching fragment field. It attaches click listeners to the
 * community and apartment texts, the message image, the control-center button and the scan icon,
 * and all of them call onViewClicked. unbind releases everything at once by nulling every field
 * and removing every listener. It may run only once per binding.
 */
package com.telnevio.community.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.youth.banner.Banner;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment, which becomes null once unbind has run; a repeated unbind is detected by
     * that null.
     */
    public MainFragment target;

    /**
     * References to the five clickable views, held only so unbind can remove their listeners.
     */
    public View communityView;
    public View apartmentView;
    public View messageView;
    public View controlCenterView;
    public View scanView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // Clickable views are fetched as plain View first because one reference serves both the
        // typed field and the listener. The description string names the field and method in the
        // exception thrown when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.text_community, "field 'textCommunity' and method 'onViewClicked'");
        target.textCommunity = Utils.castView(view, R.id.text_community, "field 'textCommunity'", TextView.class);
        communityView = view;
        // Every listener calls the same onViewClicked with the clicked view, so the fragment tells
        // them apart by id. The debouncing base class ignores clicks that arrive before the main
        // thread has handled the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_apartment, "field 'textApartment' and method 'onViewClicked'");
        target.textApartment = Utils.castView(view, R.id.text_apartment, "field 'textApartment'", TextView.class);
        apartmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a listener are found and type-checked in one call; a view of the wrong
        // class throws with the field name in the message.
        target.imageUnread = Utils.findRequiredViewAsType(source, R.id.image_unread, "field 'imageUnread'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.image_message, "field 'imageMessage' and method 'onViewClicked'");
        target.imageMessage = Utils.castView(view, R.id.image_message, "field 'imageMessage'", ImageView.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layoutMessage = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'layoutMessage'", ConstraintLayout.class);
        target.textOutdoorTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textOutdoorTemperature'", TextView.class);
        target.textOutdoorTemperatureValue = Utils.findRequiredViewAsType(source, R.id.text_outdoor_temperature_value, "field 'textOutdoorTemperatureValue'", TextView.class);
        target.imageWeather = Utils.findRequiredViewAsType(source, R.id.image_weather, "field 'imageWeather'", ImageView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textPm25Quality = Utils.findRequiredViewAsType(source, R.id.text_pm25_quality, "field 'textPm25Quality'", TextView.class);
        target.recycleFun = Utils.findRequiredViewAsType(source, R.id.recycle_fun, "field 'recycleFun'", RecyclerView.class);
        target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", Banner.class);
        target.bannerBulletin = Utils.findRequiredViewAsType(source, R.id.banner_bulletin, "field 'bannerBulletin'", Banner.class);
        target.recyclerService = Utils.findRequiredViewAsType(source, R.id.recycle_service, "field 'recyclerService'", RecyclerView.class);
        target.recyclerScene = Utils.findRequiredViewAsType(source, R.id.recycle_scene, "field 'recyclerScene'", RecyclerView.class);
        // groupWeather is a ConstraintLayout Group, so it controls the visibility of several
        // weather views together rather than drawing anything itself.
        target.groupWeather = Utils.findRequiredViewAsType(source, R.id.group_weather, "field 'groupWeather'", Group.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", ConstraintLayout.class);
        target.textNoWeather = Utils.findRequiredViewAsType(source, R.id.text_no_weather, "field 'textNoWeather'", TextView.class);
        target.textAihome = Utils.findRequiredViewAsType(source, R.id.text_aihome, "field 'textAihome'", TextView.class);
        target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_control_center, "field 'btnControlCenter' and method 'onViewClicked'");
        target.btnControlCenter = Utils.castView(view, R.id.btn_control_center, "field 'btnControlCenter'", Button.class);
        controlCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerInfo = Utils.findRequiredViewAsType(source, R.id.recycle_info, "field 'recyclerInfo'", RecyclerView.class);
        target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
        target.BgMain2 = Utils.findRequiredViewAsType(source, R.id.bg_main2, "field 'BgMain2'", ImageView.class);
        // The scan icon is bound only for its click, so no fragment field is set and scanView is
        // the sole handle on it.
        view = Utils.findRequiredView(source, R.id.image_scan, "method 'onViewClicked'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // Throws if unbind was already called, since target was cleared then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of the layout being torn
        // down; fragment code reading them afterwards sees null.
        target.textCommunity = null;
        target.textApartment = null;
        target.imageUnread = null;
        target.imageMessage = null;
        target.layoutMessage = null;
        target.textOutdoorTemperature = null;
        target.textOutdoorTemperatureValue = null;
        target.imageWeather = null;
        target.textWeather = null;
        target.textPm25Quality = null;
        target.recycleFun = null;
        target.bannerAd = null;
        target.bannerBulletin = null;
        target.recyclerService = null;
        target.recyclerScene = null;
        target.groupWeather = null;
        target.layoutRoot = null;
        target.textNoWeather = null;
        target.textAihome = null;
        target.textTips = null;
        target.btnControlCenter = null;
        target.recyclerInfo = null;
        target.textInfo = null;
        target.BgMain2 = null;

        // Each anonymous listener holds the fragment, so removing them and then clearing the view
        // references leaves this binding holding no view and no listener.
        communityView.setOnClickListener(null);
        communityView = null;
        apartmentView.setOnClickListener(null);
        apartmentView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        controlCenterView.setOnClickListener(null);
        controlCenterView = null;
        scanView.setOnClickListener(null);
        scanView = null;
    }
}
