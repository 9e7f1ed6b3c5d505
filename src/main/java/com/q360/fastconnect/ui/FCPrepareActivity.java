/*
 * Runs a prepare step before binding and sends the user to the page that matches its outcome.
 * onCreate chooses the prepare call from the intent: with a SupportMode it calls prepare with the
 * pk and mode, with only a non-empty pk it calls prepareByPk, and otherwise it closes. onChanged
 * receives PrepareModel updates and routes each ModelMsg by id to a launch method that opens a
 * BindNavigator page and finishes. Errors, unexpected objects and devices that match no supported
 * mode are reported through the ConnectListenerDispatcher and close the activity.
 */
package com.q360.fastconnect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.q360.fastconnect.api.FCConst;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.ConnectListenerBridge;
import com.q360.fastconnect.api.logic.ConnectListenerDispatcher;
import com.q360.fastconnect.api.model.ConnectModes;
import com.q360.fastconnect.api.model.PrepareModel;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.voice.base.common.utils.SdkVersion;
import com.sdk.bind.navigation.BindNavigator;

/**
 * 绑定前的准备界面，根据准备结果跳转到对应页面
 */
public class FCPrepareActivity extends AppCompatActivity implements Observer {

    /**
     * Value of the extra_prepare_bind_pk extra, passed unchanged to the prepare call.
     */
    private String bindPk;
    /**
     * Stays null when the activity is started with only a pk; it is still passed to
     * ConnectModes.indexOfMode and BindNavigator.open afterwards.
     */
    private SupportMode supportMode;//流程开关配置
    private PrepareModel prepareModel;
    private ConnectListenerBridge connectLogic;

    /**
     * The dispatcher and model are created in the constructor so they exist before onCreate
     * registers the observer.
     */
    public FCPrepareActivity(){
        connectLogic=new ConnectListenerDispatcher();
        prepareModel =new PrepareModel();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SdkVersion.isAtLeastOreo()) {
            DeviceHelper.resetOrientation(this);
        }
        super.onCreate(savedInstanceState);
        supportMode = (SupportMode) getIntent().getSerializableExtra("extra_support_mode");
        if (supportMode != null) {
            bindPk = getIntent().getStringExtra("extra_prepare_bind_pk");
            prepareModel.observe(this,this);
            prepareModel.prepare(bindPk,supportMode);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_prepare_bind_pk"))){
            bindPk = getIntent().getStringExtra("extra_prepare_bind_pk");
            prepareModel.observe(this,this);
            prepareModel.prepareByPk(bindPk);
        } else{
            finish();
        }
    }

    /**
     * 绑定过程中的状态更新
     */
    @Override
    public void onChanged(Object o) {
        if (o instanceof ModelMsg){
            final ModelMsg modelMsg = (ModelMsg) o;
            // Each message that carries a DeviceConfInfo2 is first matched against supportMode. A
            // result of -1 means the device offers no usable mode; it is reported as error -17 and
            // no page is opened.
            if(modelMsg!=null&&modelMsg.data instanceof DeviceConfInfo2){
                final DeviceConfInfo2 deviceConfInfo = (DeviceConfInfo2) modelMsg.data;
                int curModeIndex = ConnectModes.indexOfMode(deviceConfInfo, supportMode);
                if(curModeIndex==-1){
                    deviceConnectError(-17,FCConst.ErrorMessages.getErrorMessage(-17));
                    finish();
                    return;
                }
            }
            // Id 1 is bind start, 2 success, 3 failure and 4 receive complete. Any other id is
            // ignored and the activity stays open.
            switch (modelMsg.id) {
                case 1:
                    handleBindStart(modelMsg);
                    break;
                case 3:
                    handleBindFailure(modelMsg);
                    break;
                case 2:
                    handleBindSuccess(modelMsg);
                    break;
                case 4:
                    handleRecvComplete(modelMsg);
                    break;
            }
        } else if (o instanceof com.q360.voice.base.retrofit.api.Error) {
            final com.q360.voice.base.retrofit.api.Error error = (com.q360.voice.base.retrofit.api.Error) o;
            deviceConnectError(error.error,error.msg);
            finish();
        }else{
            // Anything that is neither a ModelMsg nor an Error is reported as code -16 with the
            // message FCConst holds for it.
            reportError(-16);
            finish();

        }

    }

    //绑定成功
    private void handleBindSuccess(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            launchSuccessPage(this, (DeviceConfInfo2) msg.data);
        }
    }

    //绑定失败
    private void handleBindFailure(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            launchFailurePage(this, (DeviceConfInfo2) msg.data);
        }

    }

    //绑定开始
    private void handleBindStart(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            launchBindPage(this, (DeviceConfInfo2) msg.data);
        }

    }

    //主要针对没有接收到声音的接收方案
    private void handleRecvComplete(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            launchRecvPage(this, (DeviceConfInfo2) msg.data);
        }
    }

    /**
     * Looks up the text for a code so callers only pass the number.
     */
    private void reportError(int msg) {
        deviceConnectError(msg, FCConst.ErrorMessages.getErrorMessage(msg));
    }

    /**
     * Every error report goes through the ConnectListenerBridge created in the constructor.
     */
    private void deviceConnectError(int err, String msg) {
        connectLogic.deviceConnectError(err, msg);

    }

    /**
     * PrepareModel.release is handed this activity, the same object passed to observe in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        prepareModel.release(this);
    }

    private void launchSuccessPage(Activity activity, DeviceConfInfo2 device) {
        // Success opens the bind page with the whole supportMode, while failure uses openDefault
        // without any mode.
        BindNavigator.open(activity, device, supportMode);
        finish();
    }

    private void launchFailurePage(Activity activity, DeviceConfInfo2 device) {
        BindNavigator.openDefault(activity, device);
        finish();
    }

    /**
     * 发送方开始绑定的页面
     */
    public void launchBindPage(Activity activity, DeviceConfInfo2 device) {
        // Opens the bind page at the index of the device's mode within supportMode. onChanged has
        // already rejected -1 for the same device object before this is reached.
        BindNavigator.openAtMode(activity, device, ConnectModes.indexOfMode(device,supportMode));
        finish();
    }

    /**
     * 接收方等待声音的页面
     */
    public void launchRecvPage(Activity activity, DeviceConfInfo2 device) {
        // Receive complete opens the same page at the same mode index as bind start.
        BindNavigator.openAtMode(activity, device, ConnectModes.indexOfMode(device,supportMode));
        finish();
    }

}
