/*
 * Listens for sound after storage and recording permissions are granted, and hands the received
 * bytes to every registered IDeviceBindListener. ReceiveSoundModel publishes ModelMsg updates. Id
 * 1 carries the bytes, which are wrapped in SOUND_SEND BindData for each listener before the page
 * closes. Id 2 shows the failure view and stops receiving until retry restarts it. onDestroy stops
 * the model and reports resultCode to every listener through onBindPageFinished.
 */
package com.q360.fastconnect.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.helper.ViewModelUtils;
import com.q360.fastconnect.api.bean.BindData;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.SoundRecvInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.callback.NewIBindPage;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.model.soundbird.ReceiveSoundModel;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fastconnect.widget.WaveView;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.ui.BaseActivity;

import java.util.List;

/**
 * 接收方接受声音的页面，主要是是为了下在声音，接受SDK的绑定指令。
 */
public class ReceiveSoundActivity extends BaseActivity implements IBindPage {

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private ReceiveSoundModel soundModel;
    private PermissionHelper permissionHelper;

    private WaveView waveView1;
    private WaveView waveView2;
    private ViewGroup listenContainer;
    private ViewGroup failContainer;
    private Button retryButton;
    private H5ServiceTextView serviceText;

    /**
     * Stays 0 if the page closes before any message arrives, for example after permissions are
     * denied. It becomes 10 after sound is received and 11 after a failure; after a retry the
     * latest outcome wins.
     */
    private int resultCode;
    private String bindPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fc_activity_receive_sound);

        bindPk =getIntent().getStringExtra("extra_prepare_bind_pk");

        permissionHelper = new PermissionHelper();

        soundModel = ViewModelUtils.createProvider(this).get(ReceiveSoundModel.class);

        failContainer = findViewById(R.id.container_fail);
        listenContainer = findViewById(R.id.container_listen);
        waveView1 = findViewById(R.id.waveview1);
        waveView2 = findViewById(R.id.waveview2);
        retryButton = findViewById(R.id.btn_search);            // retry button
        serviceText = findViewById(R.id.tv_h5_service);

        retryButton.setText(R.string.fc_retry);
        serviceText.setText(R.string.fc_unreceived_sound);

        // Help-link parameters are built for SOUND_SEND mode with the same pk read from the
        // intent.
        NetConfParams netConfParams=NetConfParams.getNetConfigParams(bindPk, SupportMode.SOUND_SEND);
        serviceText.bindHelp(new HelpOpener(),netConfParams, GuideEntry.MORE_HELPER);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches back to the listening view before restarting, because a failure
                // message has already stopped receiving.
                showListenView();
                soundModel.startReceiving();
            }
        });

        soundModel.getReceiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Values are expected to be ModelMsg. Id 1 means sound received with byte[] data,
                // id 2 means receiving failed, and any other id changes nothing.
                ModelMsg msg = (ModelMsg) o;
                if (msg.id == 1) {

                    resultCode = 10;
                    byte[] soundData = (byte[]) msg.data;
                    // Listeners get the data before finish() is called; onDestroy later reports
                    // resultCode 10.
                    notifySoundReceived(soundData);

                    finish();
                } else if (msg.id == 2) {
                    resultCode = 11;
                    showFailView();
                    // Receiving stays stopped after a failure; only the retry button starts it
                    // again.
                    soundModel.stopReceiving();
                }
            }
        });

        // The listening view shows while permissions are requested, but receiving starts only in
        // onGranted, and onDenied closes the page.
        showListenView();
        permissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                soundModel.startReceiving();
            }

            @Override
            public void onDenied(boolean neverAskAgain) {
                finish();
            }
        }, REQUIRED_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wave animations run between onResume and onPause only.
        waveView1.start();
        waveView2.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveView1.stop();
        waveView2.stop();
    }

    private void showListenView() {
        listenContainer.setVisibility(View.VISIBLE);
        failContainer.setVisibility(View.GONE);
    }

    @Override
    public void onShowBindingView() {
        //do nothing
    }

    public void showFailView() {
        listenContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiving stops and the observers are removed before listeners are told the page has
        // finished.
        soundModel.stopReceiving();
        soundModel.getReceiveData().removeObservers(this);
        notifyBindPageFinished();
    }

    @Override
    public void onShowBindSuccessView() {
        // do nothing
    }

    @Override
    public void onShowBindFailureView(int reason, String pk) {
        // do nothing
    }

    @Override
    public void onFinishView() {
        // do nothing
    }

    /**
     * Runs from onDestroy, so it also fires when the page closes after denied permissions, then
     * with resultCode 0.
     */
    private void notifyBindPageFinished() {
        List<IDeviceBindListener> listeners = FastConnectApiImpl.getInstance().getBindDeviceListeners();
        if (!CollectionUtils.isEmpty(listeners)) {
            for (IDeviceBindListener listener : listeners) {
                listener.onBindPageFinished(resultCode);
            }
        }
    }

    private void notifySoundReceived(byte[] soundData) {
        // One NewIBindPage wrapping this activity is shared by all listeners. Each listener gets
        // its own BindData and SoundRecvInfo, but both refer to the same byte array.
        NewIBindPage callBack = new NewIBindPage(this);
        List<IDeviceBindListener> listeners = FastConnectApiImpl.getInstance().getBindDeviceListeners();
        if (!CollectionUtils.isEmpty(listeners)) {
            for (IDeviceBindListener listener : listeners) {
                BindData data = new BindData();
                data.setSupportMode(SupportMode.SOUND_SEND);
                SoundRecvInfo soundRecvInfo = new SoundRecvInfo();
                soundRecvInfo.value = soundData;
                data.setSoundRecvInfo(soundRecvInfo);

                listener.onResult(data, callBack);
            }
        }
    }
}
