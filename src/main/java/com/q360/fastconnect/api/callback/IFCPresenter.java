/*
 * Looks up a device configuration by product key and delivers it through an IDataCallback instead
 * of returning it.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.voice.base.iface.IDataCallback;

public interface IFCPresenter {
    /**
     * 通过pk找到设备配置详情
     * @param pk
     * @param callback
     */
    void findConfInfoByPK(String pk,IDataCallback<DeviceConfInfo2> callback);
}
