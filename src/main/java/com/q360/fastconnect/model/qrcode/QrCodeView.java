package com.q360.fastconnect.model.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

/**
 * Each of showLoading, showError and showQrCode sets the whole screen state, not only its own
 * part.
 */
public interface QrCodeView {
    /**
     * 显示二维码
     * @param bitmap
     */
    void showQrCode(Bitmap bitmap);

    /**
     * 创建视图
     * @param context
     * @return
     */
    View createView(Context context);

    /**
     * 显示 loading
     */
    void showLoading();

    /**
     * 显示 error 视图
     */
    void showError();

    TextView getTipsView();

    void onDestroy();

}
