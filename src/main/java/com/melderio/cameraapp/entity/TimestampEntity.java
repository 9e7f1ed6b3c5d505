/*
 * Carries a set of device fields in which every value, flags and numbers included, is kept as a
 * String behind a plain getter and setter. It shares many names with ResultEntity, adds
 * Backlighting, CaptureType, HumanOutline, MotionDetectSensitivity, ObjectType and Position, and
 * lacks WideDynamicRange, ClarityMode and PTZ. No value is parsed or checked, so callers must turn
 * text into numbers or booleans themselves, and toString prints all thirty fields.
 */
package com.melderio.cameraapp.entity;

//更新时间戳返回信息
public class TimestampEntity {

    /**
     * As a String, AiFace is null until it is set, unlike the false default in ResultEntity; a
     * missing value can therefore be told apart from a set one, but callers must check for null
     * before parsing.
     */
    private String AiFace;
    private String Backlighting;
    private String CaptureType;
    private String CoverMode;
    private String DetectSensitivity;
    private String DetectionSwitch;
    private String DeviceModel;
    private String DeviceName;
    private String DeviceOwner;
    private String DeviceVolume;
    private String Extend;
    private String FaceDetectArea;
    private String Feature;
    private String FirmwareVersion;
    /**
     * Flip is an int in ResultEntity but text here; Integer.parseInt turns "1" into 1, but it
     * throws NumberFormatException on null or non-numeric text.
     */
    private String Flip;
    private String HumanOutline;
    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case, so "1" and null both read
     * as false when this value is converted.
     */
    private String Indicator;
    private String MessageInterval;
    private String MessageSwitch;
    private String MessageType;
    private String MotionDetectArea;
    private String MotionDetectSensitivity;
    private String MotionDetectSwitch;
    private String NightVision;
    private String ObjectType;
    private String Outline;
    private String Position;
    private String SdState;
    private String SerialNumber;
    /**
     * Compiles as a field name only because Java keywords are case-sensitive.
     */
    private String Switch;

    /**
     * Every value is wrapped in single quotes, and an unset field prints as 'null', so unset
     * values stay visible in logs.
     */
    @Override
    public String toString() {
        return "TimestampEntity{" +
                "AiFace='" + AiFace + '\'' +
                ", Backlighting='" + Backlighting + '\'' +
                ", CaptureType='" + CaptureType + '\'' +
                ", CoverMode='" + CoverMode + '\'' +
                ", DetectSensitivity='" + DetectSensitivity + '\'' +
                ", DetectionSwitch='" + DetectionSwitch + '\'' +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", DeviceOwner='" + DeviceOwner + '\'' +
                ", DeviceVolume='" + DeviceVolume + '\'' +
                ", Extend='" + Extend + '\'' +
                ", FaceDetectArea='" + FaceDetectArea + '\'' +
                ", Feature='" + Feature + '\'' +
                ", FirmwareVersion='" + FirmwareVersion + '\'' +
                ", Flip='" + Flip + '\'' +
                ", HumanOutline='" + HumanOutline + '\'' +
                ", Indicator='" + Indicator + '\'' +
                ", MessageInterval='" + MessageInterval + '\'' +
                ", MessageSwitch='" + MessageSwitch + '\'' +
                ", MessageType='" + MessageType + '\'' +
                ", MotionDetectArea='" + MotionDetectArea + '\'' +
                ", MotionDetectSensitivity='" + MotionDetectSensitivity + '\'' +
                ", MotionDetectSwitch='" + MotionDetectSwitch + '\'' +
                ", NightVision='" + NightVision + '\'' +
                ", ObjectType='" + ObjectType + '\'' +
                ", Outline='" + Outline + '\'' +
                ", Position='" + Position + '\'' +
                ", SdState='" + SdState + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", Switch='" + Switch + '\'' +
                '}';
    }

    /**
     * Returns the stored text as it is; comparing it with == checks object identity rather than
     * content, so compare with equals.
     */
    public String getAiFace() {
        return AiFace;
    }

    /**
     * Each setter's parameter shares the field's name, so this. is what makes the assignment reach
     * the field and not the parameter.
     */
    public void setAiFace(String AiFace) {
        this.AiFace = AiFace;
    }

    public String getBacklighting() {
        return Backlighting;
    }

    public void setBacklighting(String Backlighting) {
        this.Backlighting = Backlighting;
    }

    public String getCaptureType() {
        return CaptureType;
    }

    public void setCaptureType(String CaptureType) {
        this.CaptureType = CaptureType;
    }

    public String getCoverMode() {
        return CoverMode;
    }

    public void setCoverMode(String CoverMode) {
        this.CoverMode = CoverMode;
    }

    public String getDetectSensitivity() {
        return DetectSensitivity;
    }

    public void setDetectSensitivity(String DetectSensitivity) {
        this.DetectSensitivity = DetectSensitivity;
    }

    /**
     * ResultEntity holds the same name as an int; moving a value between the two classes needs an
     * explicit conversion in each direction.
     */
    public String getDetectionSwitch() {
        return DetectionSwitch;
    }

    public void setDetectionSwitch(String DetectionSwitch) {
        this.DetectionSwitch = DetectionSwitch;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getDeviceOwner() {
        return DeviceOwner;
    }

    public void setDeviceOwner(String DeviceOwner) {
        this.DeviceOwner = DeviceOwner;
    }

    public String getDeviceVolume() {
        return DeviceVolume;
    }

    public void setDeviceVolume(String DeviceVolume) {
        this.DeviceVolume = DeviceVolume;
    }

    public String getExtend() {
        return Extend;
    }

    public void setExtend(String Extend) {
        this.Extend = Extend;
    }

    public String getFaceDetectArea() {
        return FaceDetectArea;
    }

    public void setFaceDetectArea(String FaceDetectArea) {
        this.FaceDetectArea = FaceDetectArea;
    }

    public String getFeature() {
        return Feature;
    }

    public void setFeature(String Feature) {
        this.Feature = Feature;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(String FirmwareVersion) {
        this.FirmwareVersion = FirmwareVersion;
    }

    public String getFlip() {
        return Flip;
    }

    public void setFlip(String Flip) {
        this.Flip = Flip;
    }

    public String getHumanOutline() {
        return HumanOutline;
    }

    public void setHumanOutline(String HumanOutline) {
        this.HumanOutline = HumanOutline;
    }

    public String getIndicator() {
        return Indicator;
    }

    public void setIndicator(String Indicator) {
        this.Indicator = Indicator;
    }

    public String getMessageInterval() {
        return MessageInterval;
    }

    public void setMessageInterval(String MessageInterval) {
        this.MessageInterval = MessageInterval;
    }

    public String getMessageSwitch() {
        return MessageSwitch;
    }

    public void setMessageSwitch(String MessageSwitch) {
        this.MessageSwitch = MessageSwitch;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String MessageType) {
        this.MessageType = MessageType;
    }

    public String getMotionDetectArea() {
        return MotionDetectArea;
    }

    public void setMotionDetectArea(String MotionDetectArea) {
        this.MotionDetectArea = MotionDetectArea;
    }

    /**
     * Only this class has this field, and it is stored apart from DetectSensitivity; nothing keeps
     * the two in step.
     */
    public String getMotionDetectSensitivity() {
        return MotionDetectSensitivity;
    }

    public void setMotionDetectSensitivity(String MotionDetectSensitivity) {
        this.MotionDetectSensitivity = MotionDetectSensitivity;
    }

    public String getMotionDetectSwitch() {
        return MotionDetectSwitch;
    }

    public void setMotionDetectSwitch(String MotionDetectSwitch) {
        this.MotionDetectSwitch = MotionDetectSwitch;
    }

    public String getNightVision() {
        return NightVision;
    }

    public void setNightVision(String NightVision) {
        this.NightVision = NightVision;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String ObjectType) {
        this.ObjectType = ObjectType;
    }

    public String getOutline() {
        return Outline;
    }

    public void setOutline(String Outline) {
        this.Outline = Outline;
    }

    /**
     * Kept as a single String; any inner structure is left for the caller to split.
     */
    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public String getSdState() {
        return SdState;
    }

    public void setSdState(String SdState) {
        this.SdState = SdState;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    /**
     * Returns text where ResultEntity.isSwitch returns a boolean, so code that copies a value from
     * one class to the other has to convert it, for example with Boolean.parseBoolean.
     */
    public String getSwitch() {
        return Switch;
    }

    public void setSwitch(String Switch) {
        this.Switch = Switch;
    }
}
