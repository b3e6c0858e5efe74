package com.telnevio.aihomelib.model

/**
 * Each /// number is the constant's one-based position, so its ordinal is one less: Light is 1
 * with ordinal 0, and WaterValve is 78 with ordinal 77. Entries without a trailing // number still
 * count. Add new constants only at the end, because inserting or reordering shifts every later
 * number and ordinal. Java serialization writes enum constants by name, so renaming one breaks
 * data serialized under the old name.
 */
enum class GHDeviceType {

    /// 1.灯
    Light,                     //1
    /// 2.彩灯
    TempLight,                 //2
    /// 3.空调
    Air,                       //3
    /// 4.红外面板
    IRPanel,                   //4
    /// 5.温湿度传感器
    TempHumiSensor,            //5
    /// 6.窗帘
    Curtain,                   //6
    /// 7.电视(遥控器)
    TV_IR2,
    /// 8.空气质量传感器
    AirSensor,                 //8
    /// 9.风扇/筒灯(遥控器)
    Fan_IR3,
    /// 10.新风机
    FreshAir,                  //10
    /// 11.地热
    FloorHeat,                 //11
    /// 12.空气质量传感器(Z514模块)
    AirSensorZ514,             //12
    /// 13.甲醛传感器(Z514模块)
    AirSensorZ514_01,          //13
    /// 14.红外人体(Z514模块)
    AirSensorZ514_02,          //14
    /// 15.火焰烟感(Z514模块)
    AirSensorZ514_03,          //15
    /// 16.温湿度共存(Z514模块)
    AirSensorZ514_04,          //16
    /// 17.红外人体
    IRBodySensor,              //17
    /// 18.门磁
    DoorSensor,                //18
    /// 19.燃气探测器
    FuelGasSensor,             //19
    /// 20.水浸探测器
    WaterSensor,               //20
    /// 21.烟雾探测器
    SmokeSensor,               //21
    /// 22.面板传感器
    PanelSensor,               //22
    /// 23.普通紧急按钮
    NormalDISensor,            //23
    /// 24.声光报警
    AcoustoOpticSensor,        //24
    /// 25.智能插座
    SmartSocket,               //25
    /// 26.智能门锁
    SmartDoorLock,             //26
    /// 27.紧急按钮
    EmergencyButton,           //27
    /// 28.摄像头
    Camera,                    //28
    /// 29.开关风机
    FreshAir_Switch_Mode,      //29
    /// 30.窗帘(开关)
    Curtain_Switch,            //30
    /// 31.中央空调
    Ac,                        //31
    /// 32.双动窗帘
    Curtain_Double,            //32
    /// 33.双动窗帘(开关)
    Curtain_Double_Switch,     //33
    /// 34.地暖(开关)
    FloorHeat_Switch,          //34
    /// 35.智能音乐
    Bacground_Music,           //35
    /// 36.智能音乐(四分区)
    Bacground_Music_4_Areas,   //36
    /// 37.智能影音
    Player,                    //37
    /// 38.影音模块
    Projector,                 //38
    /// 39.智能矩阵(4进4出)
    Video_Matrix_4_In_4_Out,   //39
    /// 40.智能矩阵(8进8出)
    Video_Matrix_8_In_8_Out,   //40
    /// 41.智能功放
    Power_Amplifier,           //41
    /// 42.电梯
    Elevator,                  //42
    /// 43.机顶盒
    STB_IR3,
    /// 44.功放
    Box_IR3,
    /// 45.DVD
    DVD_IR3,
    /// 46.单反
    SLR_IR3,
    /// 47.热水器
    WaterHeater_IR3,
    /// 48.空气净化器
    AirPurifier_IR3,
    /// 49.智能色温灯
    ColorTemperatureLamp,      //49
    /// 50.智能门锁(密码门锁)
    SmartPasswordLock,         //50
    /// 51.中央空调模块
    CentralControlACModule,    //51
    /// 52.施耐德场景面板
    SchneiderScenePanel,       //52
    /// 53.(遥控器)空调
    Air_IR2,                   //53
    /// 54.(遥控器)灯
    Light_IR2,                 //54
    /// 55.彩灯
    ColoredLamp,               //55
    /// 56.空气质量传感器New
    AirSensorNZ_AQS,           //56
    /// 57.空气质量传感器
    AirSensorZ514_B,           //57
    /// 58.空气质量传感器(甲醛)
    AirSensorZ514_02_B,        //58
    /// 59. 空气质量传感器(红外幕帘)
    AirSensorZ514_03_B,        //59
    /// 60. 新风机(模式/风量)
    FreshAir_MIX,              //60
    /// 61. 晾衣设备
    DryingRack,                //61
    /// 62. 烘干杀菌
    DryingRack_Air_Drying_Disinfection,  //62
    /// 63. 三晶新风机
    _3shine_FreshAir,          //63
    /// 64 (遥控器)灯
    Light_IR3,
    /**
     * 65 (遥控器)空调
     */
    Air_IR3,
    /**
     * 66 (遥控器)功放
     */
    Power_Amplifier_IR3,
    /**
     * 67 (遥控器)投影机
     */
    Projector_IR3,
    /**
     * 68 (遥控器)电视
     */
    TV_IR3,
    /**
     * 69 人体感应
     */
    Human_Presence_Sensor,
    /**
     * 70 空气循环(带翻风)
     */
    Air_Swing,
    /**
     * 71 序列器
     */
    Sequencer,
    /**
     * 72 新风机(仅开关)
     */
    FreshAir_Switch_Only,
    /**
     * 73 室内机
     */
    IndoorUnit,
    /**
     * 74
     * 智能开关
     */
    SmartAirSwitch,
    /**
     * 75 三晶模块（恒温器）
     */
    _3Thermostat,
    /**
     * 76 三晶模块（风扇）
     */
    _3Fans,
    /**
     * 77 三晶模块（地暖阀门）
     */
    _3Wind_Turbine,
    /**
     * 78 智能阀门
     */
    WaterValve,

    /**
     * This constant has no number comment, but by position it is 79, with ordinal 78.
     */
    AirConditioner_Speed2_Auto,

    /**
     * By position this is 80, with ordinal 79. It is the last constant, so new ones go after it.
     */
    AirConditioner_Speed5_Auto

}
