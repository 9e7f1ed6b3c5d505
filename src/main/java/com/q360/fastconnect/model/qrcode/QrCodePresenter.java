/*
 * Extends the QR view contract with presenter steps: set network info, generate the code, update
 * loop count.
 */
package com.q360.fastconnect.model.qrcode;

import com.q360.fastconnect.api.bean.FCSendNetInfo;

public interface QrCodePresenter extends QrCodeView{
    /**
     * 传入网络信息
     * @param netInfo
     */
    void setNetInfo(FCSendNetInfo netInfo);

    /**
     * 生成二维码
     */
    void generateQrCode();

    /**
     * 声波循环次数
     */
    void updateLoopCount();
}
