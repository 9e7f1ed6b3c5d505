/*
 * Holds one set of device settings and state values as plain fields, each behind a getter and
 * setter with no logic between them. Most values are ints and booleans, and the rest are Strings.
 * Nothing validates or converts a value, so the meaning of each number is set by whoever fills the
 * object. TimestampEntity in the same package carries many of the same names, but there they are
 * Strings.
 */
package com.melderio.cameraapp.entity;

public class ResultEntity {

    /**
     * As a primitive boolean, an unset AiFace reads false, so a default and an explicit false
     * cannot be told apart; the same holds for every int field here, which defaults to 0.
     */
    private boolean AiFace;
    /**
     * It is declared before most fields, yet toString prints it second and PTZ last, so the output
     * order does not follow the declaration order.
     */
    private int WideDynamicRange;//宽动态

    private int PTZ;//云台

    /**
     * Under the JavaBeans naming rule, a name after get that starts with two capitals is kept as
     * is, so this property is PTZ, while getClarityMode yields clarityMode; a binding by property
     * name and a binding by field name therefore see different keys.
     */
    public int getPTZ() {
        return PTZ;
    }

    public void setPTZ(int PTZ) {
        this.PTZ = PTZ;
    }

    public boolean isAiFace() {
        return AiFace;
    }

    /**
     * The parameter is lower-case aiFace, so the bare assignment reaches the field AiFace without
     * this.; giving the parameter the field's exact name would turn this line into a
     * self-assignment.
     */
    public void setAiFace(boolean aiFace) {
        AiFace = aiFace;
    }

    public int getWideDynamicRange() {
        return WideDynamicRange;
    }

    public void setWideDynamicRange(int wideDynamicRange) {
        WideDynamicRange = wideDynamicRange;
    }

    /**
     * From here on, each setter's parameter has the field's exact name, which is why those setters
     * need this. to write the field rather than the parameter.
     */
    private int ClarityMode;
    private int CoverMode;
    private int DetectSensitivity;
    private int DetectionSwitch;
    private String DeviceModel;
    private String DeviceName;
    private String DeviceOwner;
    private int DeviceVolume;
    private String Extend;
    private String FaceDetectArea;
    private String Feature;
    private String FirmwareVersion;
    private int Flip;
    private boolean Indicator;
    private int MessageInterval;
    private int MessageSwitch;
    private int MessageType;
    private String MotionDetectArea;
    private boolean MotionDetectSwitch;
    private int NightVision;
    private int Outline;
    private int SdState;
    private String SerialNumber;
    /**
     * Switch compiles as a field name because Java keywords are case-sensitive; lower-case switch
     * would not.
     */
    private boolean Switch;

    /**
     * Builds the text by concatenating all 27 fields. String values are wrapped in single quotes,
     * and a null String prints as the word null between them, for example DeviceName='null'. A
     * newly added field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "ResultEntity{" +
                "AiFace=" + AiFace +
                ", WideDynamicRange=" + WideDynamicRange +
                ", ClarityMode=" + ClarityMode +
                ", CoverMode=" + CoverMode +
                ", DetectSensitivity=" + DetectSensitivity +
                ", DetectionSwitch=" + DetectionSwitch +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", DeviceOwner='" + DeviceOwner + '\'' +
                ", DeviceVolume=" + DeviceVolume +
                ", Extend='" + Extend + '\'' +
                ", FaceDetectArea='" + FaceDetectArea + '\'' +
                ", Feature='" + Feature + '\'' +
                ", FirmwareVersion='" + FirmwareVersion + '\'' +
                ", Flip=" + Flip +
                ", Indicator=" + Indicator +
                ", MessageInterval=" + MessageInterval +
                ", MessageSwitch=" + MessageSwitch +
                ", MessageType=" + MessageType +
                ", MotionDetectArea='" + MotionDetectArea + '\'' +
                ", MotionDetectSwitch=" + MotionDetectSwitch +
                ", NightVision=" + NightVision +
                ", Outline=" + Outline +
                ", SdState=" + SdState +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", Switch=" + Switch +
                ", PTZ=" + PTZ +
                '}';
    }

    public int getClarityMode() {
        return ClarityMode;
    }

    public void setClarityMode(int ClarityMode) {
        this.ClarityMode = ClarityMode;
    }

    public int getCoverMode() {
        return CoverMode;
    }

    public void setCoverMode(int CoverMode) {
        this.CoverMode = CoverMode;
    }

    public int getDetectSensitivity() {
        return DetectSensitivity;
    }

    public void setDetectSensitivity(int DetectSensitivity) {
        this.DetectSensitivity = DetectSensitivity;
    }

    public int getDetectionSwitch() {
        return DetectionSwitch;
    }

    public void setDetectionSwitch(int DetectionSwitch) {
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

    public int getDeviceVolume() {
        return DeviceVolume;
    }

    public void setDeviceVolume(int DeviceVolume) {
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

    public int getFlip() {
        return Flip;
    }

    public void setFlip(int Flip) {
        this.Flip = Flip;
    }

    /**
     * JavaBeans accepts the is prefix only for primitive boolean getters, so isIndicator exposes a
     * property named indicator.
     */
    public boolean isIndicator() {
        return Indicator;
    }

    public void setIndicator(boolean Indicator) {
        this.Indicator = Indicator;
    }

    public int getMessageInterval() {
        return MessageInterval;
    }

    public void setMessageInterval(int MessageInterval) {
        this.MessageInterval = MessageInterval;
    }

    /**
     * MessageSwitch and DetectionSwitch are ints while MotionDetectSwitch and Switch are booleans,
     * so the four switch fields cannot be handled alike; any int, not just 0 or 1, is stored
     * unchanged.
     */
    public int getMessageSwitch() {
        return MessageSwitch;
    }

    public void setMessageSwitch(int MessageSwitch) {
        this.MessageSwitch = MessageSwitch;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int MessageType) {
        this.MessageType = MessageType;
    }

    /**
     * Returns the raw String; any structure inside it is not parsed here, and null comes back when
     * nothing was set.
     */
    public String getMotionDetectArea() {
        return MotionDetectArea;
    }

    public void setMotionDetectArea(String MotionDetectArea) {
        this.MotionDetectArea = MotionDetectArea;
    }

    public boolean isMotionDetectSwitch() {
        return MotionDetectSwitch;
    }

    public void setMotionDetectSwitch(boolean MotionDetectSwitch) {
        this.MotionDetectSwitch = MotionDetectSwitch;
    }

    public int getNightVision() {
        return NightVision;
    }

    public void setNightVision(int NightVision) {
        this.NightVision = NightVision;
    }

    public int getOutline() {
        return Outline;
    }

    public void setOutline(int Outline) {
        this.Outline = Outline;
    }

    public int getSdState() {
        return SdState;
    }

    public void setSdState(int SdState) {
        this.SdState = SdState;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public boolean isSwitch() {
        return Switch;
    }

    /**
     * Setters are independent: this one changes no other field, and no rule ties Switch to
     * MotionDetectSwitch or MessageSwitch.
     */
    public void setSwitch(boolean Switch) {
        this.Switch = Switch;
    }
}
