/*
 * Collects event-type names as String constants, each a word such as "DoorOpen" except
 * QIPC_OSS_NO_EVENT, which is "1". Matching against them with equals is case-sensitive, so
 * incoming text must match the spelling and case exactly.
 */
package com.melderio.cameraapp.entity;

/**
 * These static final compile-time constants are copied into every class that uses them when that
 * class is compiled, so changing a value means rebuilding those classes as well; because they are
 * plain Strings and not an enum, nothing limits a variable to this set.
 */
public class TypeEntity {
    /**
     * 包裹
     */
    public final static String QIPC_OSS_PARCEL = "Parcel";

    /**
     * 无事件
     */
    public final static String QIPC_OSS_NO_EVENT = "1";

    /**
     * 人形侦测
     */
    public final static String QIPC_OSS_HUMAN_DECENCY = "HumanDecency";

    /**
     * 物体移动侦测
     */
    public final static String QIPC_OSS_OBJECT_MOTION = "ObjectMotion";

    /**
     * 人体活动
     */
    public final static String QIPC_OSS_HUMAN_MOTION = "HumanMotion";

    /**
     * 人形对象经过
     */
    public final static String QIPC_OSS_HUMAN_PASS = "HumanPass";

    /**
     * 人形对象长时间逗留
     */
    public final static String QIPC_OSS_HUMAN_STAY = "HumanStay";

    /**
     * 摄像机画面变化报警
     */
    public final static String QIPC_OSS_FRAME_CHANGE = "FrameChange";

    /**
     * 摄像机被遮挡/转向
     */
    public final static String QIPC_OSS_TAKE_DOWN = "TakeDown";

    /**
     * 可疑人员报警
     */
    public final static String QIPC_OSS_SUSPECT_PEOPLE = "SuspectPeople";

    /**
     * 电池包断开
     */
    public final static String QIPC_OSS_BATTERYPACK_OFF = "BatterypackOff";

    /**
     * 车牌
     */
    public final static String QIPC_OSS_CAR_PLATE = "CarPlate";


    /**
     * 门铃侦测
     */
    public final static String QIPC_OSS_DOORBELL_RING = "DoorbellRing";

    /**
     * 啼哭侦测
     */
    public final static String QIPC_OSS_CRY_DETECTED = "CryDetected";

    /**
     * 声音侦测
     */
    public final static String QIPC_OSS_DECIBEL_DETECTED = "DecibelDetected";

    /**
     * 开门
     */
    public final static String QIPC_OSS_DOOR_OPEN = "DoorOpen";

    /**
     * 关门
     */
    public final static String QIPC_OSS_DOOR_CLOSE = "DoorClose";
}
