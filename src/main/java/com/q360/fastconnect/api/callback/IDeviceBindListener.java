package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.BindData;

/**
 * 设备绑定回调
 *
 */
public interface IDeviceBindListener {

    /**
     * 每个绑定回调
     */
    void onResult(BindData bindData, IBindPage bindPage);
    /**
     * 绑定页面退出
     */
    void onBindPageFinished(int pageState);
}
