package com.q360.fastconnect.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.model.soundbird.SoundBirdControl;
import com.q360.fastconnect.model.soundbird.SoundBirdClickListener;
import com.q360.fastconnect.model.soundbird.DeviceCodeCallback;
import com.q360.fastconnect.model.soundbird.SendResult;
import com.q360.fastconnect.model.soundbird.SoundBirdPresenter;
import com.q360.fastconnect.model.soundbird.TlvPayloadEncoder;
import com.q360.fastconnect.model.soundbird.view.SendViewImpl;
import com.q360.fastconnect.mvp.presenter.SoundbirdCodePresenter;
import com.q360.fc.sdk.R;
import com.q360.voice.base.event.EventListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.ui.fragment.MvpFragment;

/**
 * Sends the send info with a device code as sound. Every send first asks the presenter for a fresh
 * code.
 */
public class FCSoundBirdFragment extends MvpFragment implements SoundBirdClickListener, DeviceCodeCallback {
    /**
     * These are requested in onViewCreated. Both outcomes only log, so sending goes on whether or
     * not they are granted.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private SoundBirdControl soundSender;
    private FCSendNetInfo sendNetInfo;
    private String bindPk;

    @Override
    public com.q360.voice.base.mvp.presenter.MvpPresenter getPresenterOrNull() {
        return createPresenter();
    }

    public static FCSoundBirdFragment newInstance(FCSendNetInfo netInfo, String productKey) {
        FCSoundBirdFragment fragment = new FCSoundBirdFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("send_net_info", netInfo);
        bundle.putString("extra_prepare_bind_pk", productKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendNetInfo = getArguments().getParcelable("send_net_info");
        if (sendNetInfo == null) {
            getActivity().finish();
            return;
        }
        // The product key is not checked; it is only used for the help params.
        bindPk = getArguments().getString("extra_prepare_bind_pk");
        SendViewImpl sendView = new SendViewImpl(this);
        TlvPayloadEncoder encoder = new TlvPayloadEncoder();
        soundSender = new SoundBirdPresenter(getActivity().getApplication(), encoder, sendView);
        soundSender.setNetInfo(sendNetInfo);
        soundSender.applyVolume();
        // Registered here and removed in onDestroy, this listener returns the view to ready when a
        // send fails.
        FastConnectBootstrap.callbackRegistry.register(2, eventListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View sendView = soundSender.createView(getActivity());
        NetConfParams params = NetConfParams.getNetConfigParams(bindPk, SupportMode.SOUND_RECEIVE);
        soundSender.getNotReceiveTipsView().bindHelp(new HelpOpener(), params, GuideEntry.MORE_HELPER);
        return sendView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soundSender.showReady();
        requestPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                LogPrinter.d("SoundBirdTag", "已经申请了权限");
            }
            @Override
            public void onDenied(boolean savedToSetting) {
                LogPrinter.d("SoundBirdTag", "没有读写权限，请设置权限");
            }
        }, storagePermissions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundSender.release();
        soundSender.onDestroy();
        FastConnectBootstrap.callbackRegistry.unregister(2, eventListener);
    }

    public SoundbirdCodePresenter createPresenter() {
        return new SoundbirdCodePresenter();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // loadType tells onDeviceCode what to do with the code. 1, from start_send, sends at once;
        // 2, from the resend controls, sends after the send animation stops.
        if (vId == R.id.start_send) {
            ((SoundbirdCodePresenter) getPresenter()).requestDeviceCode(1);
        } else if (vId == R.id.btn_receive_success) {
            popBackStackFragment();
            FastConnectBootstrap.callbackRegistry.dispatch(5, true);
        } else if (vId == R.id.resend_sound || vId == R.id.resend_animation_view) {
            ((SoundbirdCodePresenter) getPresenter()).requestDeviceCode(2);
        }
    }

    /**
     * This shows the sending state and sends. It runs for load type 1 and whenever a send
     * animation stops.
     */
    private void stopSending() {
        soundSender.showSending();
        soundSender.sendSound();
    }

    @Override
    public void onDeviceCode(int loadType, FCResDeviceCodeInfo deviceCodeInfo) {
        // A null code is dropped and the view stays as it was.
        if (deviceCodeInfo == null) {
            return;
        }
        FastConnectBootstrap.callbackRegistry.dispatch(5, deviceCodeInfo.getCode());
        // The code is stored before setNetInfo so the next sound carries it.
        sendNetInfo.setCode(deviceCodeInfo.getCode());
        soundSender.setNetInfo(sendNetInfo);
        if (loadType == 1) {
            stopSending();
        } else if (loadType == 2) {
            startSending();
        }
    }

    @Override
    public void onDeviceCodeError(com.q360.voice.base.retrofit.api.Error err) {

    }

    private void startSending() {
        // Sending is deferred until the send animation reports onStop.
        soundSender.addSendListener(new SendViewImpl.SendAnimationListener() {
            @Override
            public void onStop() {
                stopSending();
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the top back-stack entry instead of leaving the activity, the same as
        // interceptBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBackStackFragment();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBack() {
        popBackStackFragment();
        return true;
    }

    private void popBackStackFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack(null, 0);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int eventCode, Object result) {
            // Only SendResult payloads are handled, and only a nonzero status. Then data must be a
            // Throwable or the cast throws.
            if (!(result instanceof SendResult)) {
                return;
            }
            SendResult sendResult = (SendResult) result;
            if (sendResult.status != 0) {
                LogPrinter.d("SoundBirdTag", "声波发送错误 code " + sendResult.status + " msg " + ((Throwable) sendResult.data).getMessage());
                soundSender.showReady();
            }
        }

        @Override
        public void onCleared() {

        }
    };
}
