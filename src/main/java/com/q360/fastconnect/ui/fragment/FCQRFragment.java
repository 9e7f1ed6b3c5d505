/*
 * Shows a QR code built from the network info plus a device code, and fetches a fresh code once a
 * minute. onCreate checks the arguments and builds the QR presenter and a one-shot 60 s timer.
 * onViewCreated asks the SoundbirdPresenter for the first code. Each code delivered to
 * onDeviceCode is written into the net info, drawn as a new QR and broadcast as event 5, and it
 * restarts the timer, whose finish asks again. Errors switch the view to its error state, where
 * tapping the error image asks again. The receive-success button pops the top back-stack entry and
 * dispatches event 5 with true.
 */
package com.q360.fastconnect.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alvalix.sdk.base.util.StringUtils;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.model.qrcode.QrCodePresenter;
import com.q360.fastconnect.model.qrcode.QrCodePresenterImpl;
import com.q360.fastconnect.model.qrcode.QrCodeViewImpl;
import com.q360.fastconnect.model.soundbird.DeviceCodeCallback;
import com.q360.fastconnect.mvp.presenter.SoundbirdPresenter;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.ui.fragment.MvpFragment;

public class FCQRFragment extends MvpFragment implements View.OnClickListener, DeviceCodeCallback {
    private FCSendNetInfo sendNetInfo;
    private QrCodePresenter sendModel;
    /**
     * One-shot 60 s timer, started only from onDeviceCode, so the refresh loop runs only while
     * codes keep arriving.
     */
    private CountDownTimer countDownTimer;
    private String pk;

    /**
     * Returns a new SoundbirdPresenter from createPresenter; every requestDeviceCode call below
     * casts getPresenter() to that type, so the two must change together.
     */
    @Override
    public MvpPresenter getPresenterOrNull() {
        return createPresenter();
    }

    /**
     * The keys "send_net_info" and "PK" must match the ones onCreate reads back.
     */
    public static FCQRFragment newInstance(FCSendNetInfo netInfo, String pk) {
        FCQRFragment fragment = new FCQRFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("send_net_info", netInfo);
        bundle.putString("PK", pk);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null because instances come from newInstance;
        // missing net info or a blank pk finishes the host activity and returns before the
        // presenter and timer are built.
        sendNetInfo = getArguments().getParcelable("send_net_info");
        if (sendNetInfo == null) {
            getActivity().finish();
            return;
        }
        pk = getArguments().getString("PK");
        if (StringUtils.isBlank(pk)) {
            getActivity().finish();
            return;
        }
        QrCodeViewImpl view = new QrCodeViewImpl(this);
        sendModel = new QrCodePresenterImpl(getActivity().getApplication(), view, pk);
        sendModel.setNetInfo(sendNetInfo);
        sendModel.updateLoopCount();
        // 二维码有效期到后重新请求设备码
        countDownTimer = new CountDownTimer(60*1000, 60*1000) {
            // onTick is unused because the interval equals the total time; only onFinish matters.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ((SoundbirdPresenter) getPresenter()).requestDeviceCode(1);
                countDownTimer.cancel();
            }
        };
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout comes from sendModel, not from the inflater, and its tips view must be an
        // H5ServiceTextView bound to the help page for QR_CODE_RECEIVE.
        View sendView = sendModel.createView(getActivity());
        NetConfParams params = NetConfParams.getNetConfigParams(pk, SupportMode.QR_CODE_RECEIVE);
        H5ServiceTextView h5ServiceTextView = (H5ServiceTextView) sendModel.getTipsView();
        h5ServiceTextView.bindHelp(new HelpOpener(), params, GuideEntry.MORE_HELPER);
        return sendView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The first code is requested only once the view exists, because onDeviceCode draws the QR
        // into it.
        super.onViewCreated(view, savedInstanceState);
        ((SoundbirdPresenter) getPresenter()).requestDeviceCode(1);
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a pending onFinish from requesting a code after the fragment is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
        sendModel.onDestroy();
    }

    public SoundbirdPresenter createPresenter() {
        return new SoundbirdPresenter();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Event 5 carries true here, while onDeviceCode sends the code string on the same event
        // number.
        if (vId == R.id.btn_receive_success) {
            popBackStackFragment();
            FastConnectBootstrap.callbackRegistry.dispatch(5, true);
        } else if (vId == R.id.iv_qr_error) {
            ((SoundbirdPresenter) getPresenter()).requestDeviceCode(1);
            // Shows the loading state in place of the error image while the retried request runs.
            sendModel.showLoading();
        } else {
            ToastUtils.appShowMsg("XYZ-ECQRFragment点击未实现");
        }
    }

    @Override
    public void onDeviceCode(int loadType, FCResDeviceCodeInfo deviceCodeInfo) {
        // A null result is dropped without restarting the timer, so refreshing stops until the
        // error image is tapped.
        if (deviceCodeInfo == null) {
            return;
        }
        FastConnectBootstrap.callbackRegistry.dispatch(5, deviceCodeInfo.getCode());
        sendNetInfo.setCode(deviceCodeInfo.getCode());
        sendModel.setNetInfo(sendNetInfo);
        sendModel.generateQrCode();
        // Each new QR is valid for one timer run, 60 s.
        countDownTimer.start();
    }

    @Override
    public void onDeviceCodeError(com.q360.voice.base.retrofit.api.Error err) {
        // Posted to the UI thread so showError touches the views on the main thread, whatever
        // thread delivers the error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendModel.showError();
            }
        });
    }

    private void popBackStackFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // With a null name and flags 0 this pops only the topmost back-stack entry.
        fragmentManager.popBackStack(null, 0);
    }
}
