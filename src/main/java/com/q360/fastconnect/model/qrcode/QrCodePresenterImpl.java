/*
 * Turns the network info into an encrypted QR payload, renders it to a bitmap and forwards every
 * display call to the wrapped QrCodeView. setNetInfo must come before generateQrCode, which reads
 * the stored info. It also pushes the session's send count into a sound-message sender.
 */
package com.q360.fastconnect.model.qrcode;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.voice.base.common.session.VoiceSession;
import com.q360.voice.base.common.utils.AesCipher;
import com.q360.voice.base.common.utils.LogPrinter;
import com.qihoo.soundbird.MsgSender;
import com.qihoo.xbar.encoder.EncoderHandler;

import java.util.HashMap;
import java.util.Map;

public class QrCodePresenterImpl implements QrCodePresenter{
    private final Application application;
    private QrCodeView view;
    private FCSendNetInfo netInfo;
    private final String pk;
    private MsgSender msgSender;

    public QrCodePresenterImpl(Application application,QrCodeView view,String pk){
        this.application = application;
        this.view = view;
        this.pk = pk;
        msgSender = new MsgSender(application);
    }

    @Override
    public void setNetInfo(FCSendNetInfo netInfo){
        this.netInfo = netInfo;
    }

    @Override
    public void generateQrCode() {
        Bitmap bitmap = null;
        try {
            EncoderHandler encoder = new EncoderHandler();
            String encryptData = new Gson().toJson(netInfo);
            // Encrypts the info's JSON with the doubled pk as key, also passing the info's code,
            // which is sent in plain text beside the result.
            String encryptedStr = AesCipher.encryptBase64WithIv(getEncryptKey(), netInfo.getCode(), encryptData);
            Map<String, String> param = new HashMap<>();
            param.put("encrypt", encryptedStr);
            param.put("code", netInfo.getCode());
            Map<String, Object> qrData = new HashMap<>();
            // The payload becomes {"directive":"active","data":{"encrypt":...,"code":...}},
            // rendered at size 300.
            qrData.put("directive", "active");
            qrData.put("data", param);
            bitmap = encoder.encodeBitmap(application, new Gson().toJson(qrData), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on every path, so the error state shows first; a non-null bitmap then replaces
            // it with the QR code, while an exception leaves the error shown.
            showError();
        }
        if (bitmap != null) {
            showQrCode(bitmap);
        }
    }

    private String getEncryptKey() {
        // A 16-character pk yields a 32-character key.
        return pk + pk;
    }

    @Override
    public void updateLoopCount() {
        // Takes the send count from the session's sound format and applies it as the sender's loop
        // count.
        int loopCount = VoiceSession.getInstance().getSoundFormat().getSendCount();
        msgSender.setLoopCount(loopCount);
    }

    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void showError() {
        view.showError();
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        view.showQrCode(bitmap);
    }

    @Override
    public TextView getTipsView() {
        return view.getTipsView();
    }
}
