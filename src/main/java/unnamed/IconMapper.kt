/*
 * Maps device and scene types to drawable resource ids. getDeviceIconOff and getDeviceIconOn share
 * the same grouping of device types and differ only in choosing the off or on drawable, so a type
 * added to one mapping belongs in the other too. Null and unlisted device types fall back to
 * ic_other_device.
 */
package unnamed

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHSceneType

/**
 * A null type gives the generic icon.
 */
fun GHDeviceType?.getDeviceIconOff(): Int = when (this) {
    null -> R.drawable.ic_other_device
    // Example: GHDeviceType.Air_IR2 falls in this group and yields ic_ac_off.
    GHDeviceType.Air,
    GHDeviceType.Air_IR2,
    GHDeviceType.Air_IR3,
    GHDeviceType.Air_Swing,
    GHDeviceType.AirConditioner_Speed2_Auto,
    GHDeviceType.AirConditioner_Speed5_Auto,
    -> R.drawable.ic_ac_off
    GHDeviceType.Light,
    GHDeviceType.Light_IR2,
    GHDeviceType.Light_IR3,
    GHDeviceType.TempLight,
    -> R.drawable.ic_light_off
    GHDeviceType.Curtain,
    GHDeviceType.Curtain_Switch,
    GHDeviceType.Curtain_Double,
    GHDeviceType.Curtain_Double_Switch,
    -> R.drawable.ic_curtain_off
    GHDeviceType.AirSensor,
    GHDeviceType.AirSensorZ514,
    GHDeviceType.AirSensorZ514_01,
    GHDeviceType.AirSensorZ514_02,
    GHDeviceType.AirSensorZ514_03,
    GHDeviceType.AirSensorZ514_04,
    GHDeviceType.AirSensorZ514_B,
    -> R.drawable.ic_air_sensor_off
    GHDeviceType.FreshAir,
    GHDeviceType.FreshAir_Switch_Mode,
    -> R.drawable.ic_fresh_air_off
    GHDeviceType.FloorHeat,
    GHDeviceType.FloorHeat_Switch,
    -> R.drawable.ic_floor_heat_off
    // These sensor types get ic_common_sensor_on here as well, so they look the same in either
    // state.
    GHDeviceType.NormalDISensor,
    GHDeviceType.IRBodySensor,
    -> R.drawable.ic_common_sensor_on
    // Camera also shows the same drawable in both mappings.
    GHDeviceType.Camera -> R.drawable.ic_camera_on
    GHDeviceType.WaterValve -> R.drawable.ic_water_valve_off
    GHDeviceType._3Wind_Turbine -> R.drawable.ic_wind_turbine_off
    GHDeviceType._3Thermostat -> R.drawable.ic_thermostat_off
    GHDeviceType._3Fans -> R.drawable.ic_fan_off
    else -> R.drawable.ic_other_device
}

/**
 * Follows getDeviceIconOff group for group but returns the on drawable; for example, Light_IR3
 * gives ic_light_on.
 */
fun GHDeviceType?.getDeviceIconOn(): Int = when (this) {
    null -> R.drawable.ic_other_device
    GHDeviceType.Air,
    GHDeviceType.Air_IR2,
    GHDeviceType.Air_IR3,
    GHDeviceType.Air_Swing,
    GHDeviceType.AirConditioner_Speed2_Auto,
    GHDeviceType.AirConditioner_Speed5_Auto,
    -> R.drawable.ic_ac_on
    GHDeviceType.Light,
    GHDeviceType.Light_IR2,
    GHDeviceType.Light_IR3,
    GHDeviceType.TempLight,
    -> R.drawable.ic_light_on
    GHDeviceType.Curtain,
    GHDeviceType.Curtain_Switch,
    GHDeviceType.Curtain_Double,
    GHDeviceType.Curtain_Double_Switch,
    -> R.drawable.ic_curtain_on
    GHDeviceType.AirSensor,
    GHDeviceType.AirSensorZ514,
    GHDeviceType.AirSensorZ514_01,
    GHDeviceType.AirSensorZ514_02,
    GHDeviceType.AirSensorZ514_03,
    GHDeviceType.AirSensorZ514_04,
    GHDeviceType.AirSensorZ514_B,
    -> R.drawable.ic_air_sensor_on
    GHDeviceType.FreshAir,
    GHDeviceType.FreshAir_Switch_Mode,
    -> R.drawable.ic_fresh_air_on
    GHDeviceType.FloorHeat,
    GHDeviceType.FloorHeat_Switch,
    -> R.drawable.ic_floor_heat_on
    GHDeviceType.NormalDISensor,
    GHDeviceType.IRBodySensor,
    -> R.drawable.ic_common_sensor_on
    GHDeviceType.Camera -> R.drawable.ic_camera_on
    GHDeviceType.WaterValve -> R.drawable.ic_water_valve_on
    GHDeviceType._3Wind_Turbine -> R.drawable.ic_wind_turbine_on
    GHDeviceType._3Thermostat -> R.drawable.ic_thermostat_on
    GHDeviceType._3Fans -> R.drawable.ic_fan_on
    else -> R.drawable.ic_other_device
}

/**
 * There is no else branch, so every GHSceneType entry must be listed here. A new entry stops
 * compilation until it gets its own branch.
 */
fun GHSceneType?.getSceneIcon(): Int = when (this) {
    // Null shares its icon with GHSceneType.Other.
    null -> R.drawable.ic_scene_other
    GHSceneType.AtHome -> R.drawable.ic_scene_at_home
    GHSceneType.OffHome -> R.drawable.ic_scene_leave_home
    GHSceneType.Sleep -> R.drawable.ic_scene_sleep
    GHSceneType.GetUp -> R.drawable.ic_scene_get_up
    GHSceneType.Meeting -> R.drawable.ic_scene_meeting
    GHSceneType.Food -> R.drawable.ic_scene_food
    GHSceneType.Media -> R.drawable.ic_scene_media
    GHSceneType.Read -> R.drawable.ic_scene_read
    // Play maps to the entertainment drawable.
    GHSceneType.Play -> R.drawable.ic_scene_entertainment
    GHSceneType.Other -> R.drawable.ic_scene_other
}
