/*
 * Draws each device as a fixed-size grid card; its background, icon, transparency, text colours
 * and switch visibility follow the device's online status, type and on/off state. Status, on/off
 * state and value text are read through three per-adapter maps that copy from the service's shared
 * maps on first read. The put methods write to both the local map and the service map so the two
 * stay in step. Toggling a card's switch hands the device stored in the switch's tag to the
 * registered listener.
 */
package com.telnevio.community.ui.smarthome.adapter;

import android.animation.Animator;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceStatus;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.IconMapperKt;

public class DeviceAdapter extends BaseQuickAdapter<GHDevice, BaseViewHolder> {

    public final int itemWidth;
    public final int itemHeight;
    public final String zoneId;
    /**
     * Online status by address. clearCaches empties this map together with the service's status
     * map.
     */
    public final Map<String, GHDeviceStatus> statusCache = new HashMap<>();
    public final Map<String, Boolean> switchCache = new HashMap<>();
    public final Map<String, String> valueCache = new HashMap<>();
    /**
     * May be null, in which case switch toggles are ignored.
     */
    public OnDeviceSwitchListener listener;
    public final GHService service;
    /**
     * A single listener is shared by all switch buttons; it finds the device through the button
     * tag set in convert.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener;

    public void setEditMode(boolean editMode) {
    }

    @Override
    public void startAnim(Animator animator, int index) {
        // Staggers the item animations by 66 ms per index, so item 3 starts after 198 ms. Each
        // animation runs 396 ms (set here).
        animator.setStartDelay(index * 2 * 33L);//延时显示
        animator.setDuration(12 * 33L);
        super.startAnim(animator, index);
    }

    public interface OnDeviceSwitchListener {
        void onDeviceSwitched(GHDevice device, CompoundButton button, boolean on);
    }

    public DeviceAdapter(@Nullable List<GHDevice> data, String zoneId, GHService service) {
        super(R.layout.item_aihome_device, data);

        // Two columns: screen width minus twice the margin dimension, halved. For example, a width
        // of 1080 with a margin of 44 gives (1080 - 88) / 2 = 496.
        this.itemWidth = (ScreenUtil.getScreenWidth(service.getApplicationContext()) -
                service.getResources().getDimensionPixelSize(R.dimen.general_twenty_two) * 2) / 2;
        // Keeps a 164:127 aspect ratio using integer division, so 496 * 127 / 164 = 384.
        this.itemHeight = (itemWidth * 127) / 164;
        this.zoneId = zoneId;

        this.service = service;
        checkedListener = this::onSwitchChecked;
    }

    private void onSwitchChecked(CompoundButton button, boolean checked) {
        if (listener == null) {
            return;
        }

        listener.onDeviceSwitched((GHDevice) button.getTag(), button, checked);
    }

    /**
     * Only the status caches are cleared; the switch and value caches keep their entries. Each map
     * is locked while it is cleared.
     */
    public void clearCaches() {
        synchronized (service.getDeviceStatuses()) {
            service.getDeviceStatuses().clear();
        }

        synchronized (statusCache) {
            statusCache.clear();
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, GHDevice item) {
        // The cast assumes the item view sits directly in a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);

        CompoundButton switchBtn = holder.getView(R.id.switch_button);
        // onSwitchChecked reads the device back from this tag, so the tag must be set on every
        // bind of a recycled view.
        switchBtn.setTag(item);

        ShadowLayout shadowLayout = holder.getView(R.id.sl_device);
        // Any status other than Online, including no entry at all, takes the offline branch below.
        if (getStatus(item.getAddress()) == GHDeviceStatus.Online) {
            shadowLayout.setEnable(true);
            holder.setBackgroundResource(R.id.bg_device, R.drawable.bg_rect_white_corners_10);
            holder.getView(R.id.image_device).setAlpha(1f);
            holder.setTextColor(R.id.text_zone, getContext().getColor(R.color.standard_text_gray));
            holder.setTextColor(R.id.text_device , getContext().getColor(R.color.general_title));

            // This null check must come before isControllable, because a switch on a null enum
            // throws NullPointerException.
            if (item.getType() == null) {
                holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOn(item.getType()));
                holder.setVisible(R.id.text_value, false);
                holder.setVisible(R.id.text_offline, false);
                holder.setVisible(R.id.switch_button, false);

            } else if (isControllable(item.getType())) {
                // A missing or null state counts as off.
                boolean switchOn = Boolean.TRUE.equals(getSwitchState(item.getAddress()));
                if (!switchOn) {
                    holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOff(item.getType()));
                    holder.setVisible(R.id.text_value, false);
                } else {
                    holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOn(item.getType()));
                    holder.setVisible(R.id.text_value, true);
                }

                holder.setVisible(R.id.text_offline, false);

                holder.setVisible(R.id.switch_button, true);
                holder.setEnabled(R.id.switch_button, true);
                // The listener is detached while the checked state is restored, so rebinding does
                // not report a toggle the user never made.
                switchBtn.setOnCheckedChangeListener(null);
                switchBtn.setChecked(switchOn);
                switchBtn.setOnCheckedChangeListener(checkedListener);
                /* 该产品关闭时隐藏开关 */
                if (!switchOn && "tuyamzmg0q4z".equals(item.getProductId())) {
                    holder.setVisible(R.id.switch_button, false);
                }
            } else {
                holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOn(item.getType()));
                holder.setVisible(R.id.text_value, false);
                holder.setVisible(R.id.text_offline, false);
                holder.setVisible(R.id.switch_button, false);
            }

        } else {
            // A camera whose status is not Online is still drawn as an active card without the
            // offline label; every other device type gets the greyed, half-transparent look.
            if (item.getType() == GHDeviceType.Camera) {
                shadowLayout.setEnable(true);
                holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOn(item.getType()));
                holder.setVisible(R.id.switch_button, false);
                holder.setVisible(R.id.text_value, false);
                holder.setVisible(R.id.text_offline, false);
                holder.setBackgroundResource(R.id.bg_device, R.drawable.bg_rect_white_corners_10);
                holder.getView(R.id.image_device).setAlpha(1f);
                holder.setTextColor(R.id.text_zone, getContext().getColor(R.color.standard_text_gray));
                holder.setTextColor(R.id.text_device, getContext().getColor(R.color.general_title));
            } else {
                shadowLayout.setEnable(false);
                holder.setImageResource(R.id.image_device, IconMapperKt.getDeviceIconOff(item.getType()));
                holder.setVisible(R.id.switch_button, false);
                holder.setVisible(R.id.text_value, false);
                holder.setVisible(R.id.text_offline, true);
                holder.setBackgroundResource(R.id.bg_device, R.drawable.bg_rect_light_gray_corners_10);
                holder.getView(R.id.image_device).setAlpha(0.5f);
                holder.setTextColor(R.id.text_device, getContext().getColor(R.color.standard_text_dark));
                holder.setTextColor(R.id.text_zone, getContext().getColor(R.color.standard_text_dark));
            }
        }

        //未指定区域时显示设备所在区域
        holder.setVisible(R.id.text_zone, TextUtils.isEmpty(zoneId));
        // The value text is set even when text_value is hidden, so it is ready when the switch
        // turns on.
        holder.setText(R.id.text_device, item.getName())
                .setText(R.id.text_value, getValue(item.getAddress()))
                .setText(R.id.text_zone, item.getZoneName());
    }

    /**
     * Only these types get a switch on their card; every other non-null type shows just its icon.
     */
    public final boolean isControllable(GHDeviceType type) {
        switch (type) {
            case Light:
            case TempLight:
            case Air:
            case Air_IR2:
            case Air_IR3:
            case Air_Swing:
            case FloorHeat:
            case FreshAir:
            case _3Wind_Turbine:
            case _3Fans:
            case AirConditioner_Speed2_Auto:
            case AirConditioner_Speed5_Auto:
            case FloorHeat_Switch:
            case FreshAir_Switch_Mode:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null entry does not count as a cache hit, so an address with no known state is read from
     * the service again on each call.
     */
    public Boolean getSwitchState(String address) {
        if (switchCache.get(address) != null) {
            return switchCache.get(address);
        }

        switchCache.put(address, service.getDeviceKeyStates().get(address));

        return service.getDeviceKeyStates().get(address);
    }

    public GHDeviceStatus getStatus(String address) {
        if (statusCache.get(address) != null) {
            return statusCache.get(address);
        }

        statusCache.put(address, service.getDeviceStatuses().get(address));
        return service.getDeviceStatuses().get(address);
    }

    /**
     * Value text comes from the service's getDeviceNames map, keyed by device address.
     */
    public String getValue(String address) {
        if (valueCache.get(address) != null) {
            return valueCache.get(address);
        }
        valueCache.put(address, service.getDeviceNames().get(address));
        return service.getDeviceNames().get(address);
    }

    /**
     * Writes to both maps, so later reads through this adapter or other users of the service see
     * the same state.
     */
    public void putSwitchState(String address, boolean state) {
        switchCache.put(address, state);
        service.getDeviceKeyStates().put(address, state);
    }

    public void putStatus(String address, GHDeviceStatus status) {
        statusCache.put(address, status);
        service.getDeviceStatuses().put(address, status);
    }

    public void putValue(String address, String value) {
        valueCache.put(address, value);
        service.getDeviceNames().put(address, value);
    }

    public void setListener(OnDeviceSwitchListener listener) {
        this.listener = listener;
    }
}
