/*
 * Sends network info as sound. setNetInfo stores the info, and sendSound encodes it with the
 * injected PayloadEncoder and passes the result to a SoundBirdTransfer that writes a WAV file in
 * the app cache directory. Outcomes arrive through SendListener and are dispatched to
 * FastConnectBootstrap.callbackRegistry under id 2. Every SendView method delegates unchanged to
 * the injected view. release stops playback, detaches the listener and deletes the WAV file.
 */
package com.q360.fastconnect.model.soundbird;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.model.soundbird.view.SendView;
import com.q360.fastconnect.model.soundbird.view.SendViewImpl;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.voice.base.common.session.VoiceSession;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.LogPrinter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SoundBirdPresenter implements SoundBirdControl, SoundBirdTransfer.SendListener {

    private SendView view;
    private SoundBirdTransfer player;
    private File soundFile;
    private FCSendNetInfo netInfo;
    private PayloadEncoder encoder;

    public SoundBirdPresenter(Application context, PayloadEncoder encoder, SendView view) {
        this.view = view;
        player = new SoundBirdTransfer(context);
        this.encoder = encoder;
        //获取声波数据保存路径
        String dir = AppInfo.getCacheDirPath(context);
        // Every send uses this single path, which release deletes afterwards.
        soundFile = new File(dir, "fc_soundbird.wav");
        LogPrinter.d("SoundBirdTag", "声波文件保存地址：" + soundFile.getAbsolutePath());
        //注册监听
        player.setSendListener(this);
    }

    @Override
    public void setNetInfo(FCSendNetInfo netInfo) {
        this.netInfo = netInfo;
    }

    @Override
    public void applyVolume() {
        int volume = VoiceSession.getInstance().getSoundFormat().getSendCount();
        // The send count of the sound format is the player's loop count.
        player.setLoopCount(volume);
    }

    @Override
    public void sendSound() {
        // Nothing is sent until setNetInfo has supplied a non-null value; an encoding failure is
        // only printed, and no error result is dispatched.
        if (netInfo != null) {
            LogPrinter.d("SoundBirdTag", "发送声波原始数据：" + netInfo.toString());
            try {
                byte[] datas = encoder.encode(netInfo);
                // Set again because release clears the listener, so a send after release still
                // reports its outcome.
                player.setSendListener(this);
                //调试--输出编码后的数据
                LogPrinter.d("SoundBirdTag", "声波数据：" + Arrays.toString(datas));
                // TLV output is passed as raw bytes; JSON output is turned back into text with the
                // platform default charset. An encoder of any other type produces no send at all.
                if (encoder instanceof TlvPayloadEncoder) {
                    player.startSendBytes(datas, soundFile.getAbsolutePath());
                } else if (encoder instanceof JsonPayloadEncoder) {
                    player.startSend(new String(datas), soundFile.getAbsolutePath());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        player.stopSend();
        player.setSendListener(null);
        if (soundFile != null && soundFile.exists()) {
            soundFile.delete();
        }
    }

    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public void showReady() {
        view.showReady();
    }

    @Override
    public void showSending() {
        view.showSending();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public void startSending(SendViewImpl.SendAnimationListener listener) {
        view.startSending(listener);
    }

    @Override
    public H5ServiceTextView getNotReceiveTipsView() {
        return view.getNotReceiveTipsView();
    }

    @Override
    public void onSendFinished() {
        // Success is reported as status 0 with no data. Errors carry the player's status and the
        // throwable. Both go to id 2, so receivers tell them apart by status.
        SendResult result = new SendResult();
        result.status = 0;
        FastConnectBootstrap.callbackRegistry.dispatch(2, result);
    }

    @Override
    public void onSendError(int status, Throwable e) {
        SendResult result = new SendResult();
        result.status = status;
        result.data = e;
        FastConnectBootstrap.callbackRegistry.dispatch(2, result);
    }
}
