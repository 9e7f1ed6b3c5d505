package com.q360.fastconnect.api.callback;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.model.SupportMode;

/**
 * Add and remove methods come in pairs and take the same instance. Connect events go to
 * FastConnectApiImpl.getConnectListeners(), and the auto scan listener only gets them while that
 * list is empty. So one listener added through addDeviceConnectListener can shadow the auto scan
 * flow. The two connectDeviceByModel overloads differ only in whether the caller picks the
 * SupportMode.
 */
public interface IScanDeviceApi {


    /**
     * 设置设置指导页信息
     */
    void  saveGuidePageInfo(String sn, GuidePageInfo guidePageInfo);

    /**
     * 开启后台自动扫描接口
     *
     * @param activity activity
     */
    void startAutoScan(final FragmentActivity activity);

    /**
     * 停止后台自动扫描接口
     */
    void stopAutoScan();
    /**
     * 添加扫描结果回调
     *
     * @param callback callback
     */
    void addAutoScanDeviceCallback(AutoScanDeviceCallBack callback);

    /**
     * 移除扫描结果回调
     *
     * @param callback callback
     */
    void removeAutoScanDeviceCallback(AutoScanDeviceCallBack callback);

    /**
     * 开启设备上传日志
     *
     * @param activity activity
     * @param pk       产品PK
     * @param imei     设备IMEI
     */
    void uploadDeviceLog(final FragmentActivity activity, final String pk, final String imei);

    /**
     * 根据产品型号进行扫描
     *
     * @param activity     扫描页面依赖的activity
     * @param scanName     扫描内容
     * @param pk           scanName对应的产品PK
     * @param callback     回调
     */
    void scanBleDeviceByModel(final FragmentActivity activity, String scanName, String pk, FcScanDeviceCallBack callback);


    /**
     * 根据产品PK进行扫描
     *
     * @param activity activity
     * @param pok pok
     * @param sn sn
     * @param supportMode supportMode
     * @param fitingWithHotSpotName true：则热点名称以对应ProductName开头，false：直接按对应热点全名称扫描
     * @param callback callback
     */
    void scanDeviceByPk(final FragmentActivity activity, String pok, final String sn, SupportMode supportMode, final boolean fitingWithHotSpotName, FcScanDeviceCallBack callback);


    /**
     * 主动中断扫描
     *
     */
    void stopScanTask();

    /**
     * 根据sn连接设备
     *
     * @param activity activity
     * @param sn       设备imei
     */
    void connectDeviceByModel(final FragmentActivity activity, String sn);

    /**
     * 根据sn连接设备
     *
     * @param activity    activity
     * @param sn          设备imei
     * @param supportMode 选择配网方式
     */
    void connectDeviceByModel(final FragmentActivity activity, String sn, SupportMode supportMode);

    /**
     * 根据PK激活设备
     *
     * @param activity    激活页面依赖的activity
     * @param pk          产品PK
     * @param supportMode 选择配网方式
     */
    void activeDeviceBySupportMode(final FragmentActivity activity, String pk, SupportMode supportMode);

    /**
     * Activation by pk with no SupportMode argument, unlike activeDeviceBySupportMode.
     */
    void activeDeviceBySound(final FragmentActivity activity, String pk);

    /**
     * 扫码连接设备
     *
     * @param activity activity
     * @param qrContent 扫描的二维码
     */
    @Deprecated
    void connectDeviceByQR(final FragmentActivity activity, String qrContent);

    /**
     * 添加设备连接结果监听器
     *
     * @param iConnectListener 监听器
     */
    void addDeviceConnectListener(IConnectListener iConnectListener);

    /**
     * 移除设备连接结果监听器
     *
     * @param iConnectListener 监听器
     */
    void removeDeviceConnectListener(IConnectListener iConnectListener);

    /**
     * 添加绑定回调
     *
     * @param listener listener
     */
    void addBindDeviceListener(IDeviceBindListener listener);

    /**
     * 移除绑定回调
     *
     * @param listener listener
     */
    void removeBindDeviceListener(IDeviceBindListener listener);
}
