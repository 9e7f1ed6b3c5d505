/*
 * Collects a Wi-Fi SSID and password and drives device network setup over one of four paths: a BLE
 * model, a soft-AP model, a sound-wave fragment or a QR fragment, chosen from the scan info and
 * the current support mode. An integer bindState, guarded by stateLock, tracks the page phase (0
 * input, 2 connecting, 3 token received, 4 connect error, 5 binding, 6 success, 7 bind failure).
 * That state decides what the next button does and whether back is blocked. Observers on the BLE
 * or AP model turn ModelMsg ids into step-view transitions. After credentials reach the device, a
 * Handler polls device status with the bind code every 5 seconds until it sees an online status
 * carrying a token, while a 150-second timeout reports failure. The token then goes to the connect
 * listener bridge, and the IBindPage callbacks set the final success or failure state.
 */
package com.q360.fastconnect.ui.fragment;

import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.FCConst;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.helper.ViewModelUtils;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.FCSendData;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.NewIBindPage;
import com.q360.fastconnect.api.logic.ConnectListenerBridge;
import com.q360.fastconnect.api.logic.ConnectListenerDispatcher;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.fastconnect.api.logic.wifi.StepListView;
import com.q360.fastconnect.api.logic.wifi.StepView;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.model.ConnectModes;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.dialog.FcPerDialogFragment;
import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fastconnect.model.logic.ApConnectModelImpl;
import com.q360.fastconnect.model.logic.BleConnectModelImpl;
import com.q360.fastconnect.model.soundbird.SendResultCallback;
import com.q360.fastconnect.mvp.presenter.WifiListPresenter;
import com.q360.fastconnect.mvp.view.ScanStateView;
import com.q360.fastconnect.mvp.view.WifiListView;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.widget.CustomOTEditText;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fastconnect.widget.WifiListPopup;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.AppUtils;
import com.q360.voice.base.common.utils.ClickUtils;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.DimensionUtils;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.ui.fragment.MvpFragment;
import com.q360.voice.base.ui.toolbar.BackAction;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.BleScanner;
import com.q360.voice.ble.utils.BleLog;
import com.qihoo.local.logger.Utils;
import com.almefen.q360.commonui.dialog.fragment.SimpleDialogFragment;
import com.almefen.q360.commonui.dialog.listener.DialogResultListener;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODWifiFragment extends MvpFragment
        implements View.OnClickListener, IBindPage, ScanStateView, WifiListView,
        DialogListener, DialogResultListener,
        OnItemClickListener<WifiBean> {

    /**
     * Used as the target request code of the 2.4G tips dialog, and compared with the button id in
     * onDialogButtonClick to run the action stored under key 103.
     */
    private static final int DIALOG_TYPE_24G_TIPS = 3;
    /**
     * Static, so the value set by the most recent initData is shared by every instance. It is true
     * when the device config's Wi-Fi frequency field equals 2. When true, the 2.4G tip text stays
     * hidden and the scan-result band checks in autoFillWifiName and onClick are skipped.
     */
    public static boolean is24GHz;
    private TextView subTitleText;

    private Button nextButton;
    private ViewGroup nextActionContainer;
    private CustomOTEditText ssidEditText;
    private CustomOTEditText passwordEditText;

    private TextView tip24GText;
    private RelativeLayout inputContainer, failContainer, nextContainer, connectingContainer;
    /**
     * Set only when the arguments carry extra_scan_device_info. Its presence selects the BLE/AP
     * path in startBindFlow and creates the step list view.
     */
    private ScanDeviceInfo scanDeviceInfo;

    private LottieAnimationView connectingAnimation, connectSuccessAnimation;
    /**
     * Filled by onScanStarted or onDeviceCode. It is sent to the device with the credentials and
     * used by CodePollTask to query status, and it is kept across recreation in
     * onSaveInstanceState.
     */
    private String bindCode;
    /**
     * Token from the online status. It is saved so that the next button in state 7 can hand it to
     * onTokenReceived again without another connect.
     */
    private String bindToken;
    private DeviceConfInfo2 deviceConfInfo;
    private WifiListPopup wifiListPopup;
    /**
     * Assigned only on the AP path and null for BLE. It is compared with the phone's current SSID
     * in checkApConnection and passed to every saved Wi-Fi list lookup.
     */
    private String deviceApSsid;
    private WifiInfo currentWifiInfo;
    private BleConnectModelImpl bleConnectModel;
    private com.q360.fastconnect.model.logic.ApScanView apConnectModel;
    private View connectingView, connectSuccessContainer;
    private SendResultCallback soundBirdModel;
    /**
     * Cleared by onDeviceConnecting and set by onApConnectSuccess. onBleDisconnected reports error
     * 1010 only while it is false, so a BLE disconnect after the credentials were delivered is not
     * treated as a failure.
     */
    private boolean isBindAborted;
    /**
     * Ordered connect modes from ConnectModes.getModes. supportModeIndex selects the current one,
     * and showFailureView offers switching modes only when index 0 is current and more modes
     * exist.
     */
    private SupportMode[] supportModes;
    private int supportModeIndex;

    /**
     * Page phase read and written under stateLock. The values used are 0 input, 2 connecting, 3
     * token received, 4 connect error, 5 binding, 6 success and 7 bind failure.
     */
    private int bindState;
    private Object stateLock = new Object();

    /**
     * Handler bound to the looper of the constructing thread. It carries code polling, the connect
     * timeout and the posted failure view, and onDestroy removes all its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Actions deferred until a dialog button is pressed. Key 103 holds the bind flow to start once
     * the 2.4G tips dialog is confirmed; onDestroy clears it.
     */
    private Map<Integer, Runnable> pendingRunnables = Collections.synchronizedMap(new HashMap<>());
    /**
     * Single shared instances, so removeCallbacks on them cancels any pending run before a new one
     * is scheduled.
     */
    private CodePollTask codePollTask = new CodePollTask();
    private ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();

    private TextView titleText;
    private ViewGroup uploadContainer;
    private TextView bindErrorLogText, uploadLogText;
    private Button replaceModeButton, retryBindButton;
    private View tempView;
    private H5ServiceTextView bindFailHelpText;
    private StepView configFlowView;
    /**
     * Receives connect start, connect error, connect done with the token, and the final page state
     * from onDestroy.
     */
    private ConnectListenerBridge bindPageLogic = new ConnectListenerDispatcher();

    /**
     * Creates a new WifiListPresenter on every call. The rest of the class reaches the presenter
     * through getPresenter() and casts it to WifiListPresenter.
     */
    @Override
    public MvpPresenter getPresenterOrNull() {
        return createWifiInputPresenter();
    }

    /**
     * Consumes the back key while binding is in progress (states 2, 3, 5). Otherwise it returns
     * false so default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isBindingInProgress()) {
            return true;
        }
        return false;
    }

    /**
     * Always finishes the host activity and reports the back press as handled, whatever bindState
     * is.
     */
    @Override
    public boolean interceptBack() {
        getActivity().finish();
        return true;
    }

    /**
     * Restores the code, token and mode index before initData runs. When arguments exist, initData
     * then reassigns supportModeIndex from extra_bind_mode_index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bindCode = savedInstanceState.getString("bind_code");
            bindToken = savedInstanceState.getString("bind_token");
            supportModeIndex = savedInstanceState.getInt("support_mode_index");
        }
        initData();
    }

    /**
     * States 5, 2 and 3 count as busy; both the hardware back key and the toolbar back action are
     * ignored in them.
     */
    private boolean isBindingInProgress() {
        synchronized (stateLock) {
            return bindState == 5 || bindState == 2 || bindState == 3;
        }
    }

    /**
     * Pre-increments the index, so each call moves the current mode forward. For example, with
     * modes [BLE, AP] and index 0 it returns AP and leaves the index at 1. Calling it at the last
     * index runs past the array.
     */
    private SupportMode nextSupportMode() {
        if (supportModes != null) {
            return supportModes[++supportModeIndex];
        }
        return null;
    }

    private SupportMode currentSupportMode() {
        if (supportModes != null) {
            return supportModes[supportModeIndex];
        }
        return null;
    }

    /**
     * Restarts connection through the scan API with the following mode, then finishes this
     * activity so the new flow replaces it.
     */
    private void connectWithNextMode() {
        QHFastConnectManager.getInstance().getScanDeviceApi().
                connectDeviceByModel(getActivity(), getProductKey(), nextSupportMode());
        getActivity().finish();
    }

    /**
     * Used by the next button in state 4 to retry the same mode as a fresh flow, finishing this
     * page.
     */
    private void connectWithCurrentMode() {
        QHFastConnectManager.getInstance().getScanDeviceApi().
                connectDeviceByModel(getActivity(), getProductKey(), currentSupportMode());
        getActivity().finish();
    }

    /**
     * The try/catch turns an out-of-range index into false instead of an exception.
     */
    private boolean isSoundReceiveMode() {
        try {
            if (supportModes != null
                    && supportModes[supportModeIndex] == SupportMode.SOUND_RECEIVE) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private boolean isQrReceiveMode() {
        try {
            if (supportModes != null
                    && supportModes[supportModeIndex] == SupportMode.QR_CODE_RECEIVE) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns an empty key when no device config was loaded, for example when the arguments
     * carried neither expected extra.
     */
    private String getProductKey() {
        if (deviceConfInfo != null) {
            return deviceConfInfo.getProduct_key();
        } else {
            return "";
        }
    }

    /**
     * Runs in onCreate before any view exists. It loads the device config from the scan info or
     * from the prepare-bind extra, and on the scan path it wires the BLE or AP model observer. It
     * then derives supportModes and is24GHz from the config. The observers read ssidEditText and
     * passwordEditText, which are only assigned later in initViews.
     */
    private void initData() {
        wifiListPopup = new WifiListPopup(getActivity(), this, R.color.color_F4F4F4);
        Bundle bundle = getArguments();
        if (bundle != null) {
            supportModeIndex = bundle.getInt("extra_bind_mode_index");
            if (bundle.containsKey("extra_scan_device_info")) {
                scanDeviceInfo = bundle.getParcelable("extra_scan_device_info");
                deviceConfInfo = scanDeviceInfo.getDeviceInfo();
                if (isBleConnectMode()) {
                    // The BLE model comes from a ViewModel provider scoped to this fragment, so it
                    // is shared with any other lookup through the same provider.
                    bleConnectModel = ViewModelUtils.createProvider(this).get(BleConnectModelImpl.class);
                    bleConnectModel.setDeviceInfo(scanDeviceInfo);
                    bleConnectModel.observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            if (o instanceof ModelMsg) {
                                ModelMsg msg = (ModelMsg) o;
                                // The BLE message ids are: -1 error with an int code in data, 1
                                // connecting, 2 disconnected with a status, 3 connected and write
                                // started, 4 credentials requested, 5 credentials delivered
                                // (starts status polling).
                                switch (msg.id) {
                                    case -1:
                                        int errorCode = (int) msg.data;
                                        onConnectError(errorCode);
                                        break;
                                    case 5:
                                        onApConnectSuccess();
                                        break;
                                    case 3:
                                        onDeviceConnected();
                                        onBleWriteStarted();
                                        break;
                                    case 1:
                                        onDeviceConnecting();
                                        break;
                                    case 4:
                                        onBleWriteRequested();
                                        break;
                                    case 2:
                                        int status = (int) msg.data;
                                        onBleDisconnected(status);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // A disconnect counts as an error only while still connecting (state 2)
                        // and before onApConnectSuccess has set isBindAborted.
                        public void onBleDisconnected(int status) {
                            BleLog.e("设备断开连接 status：" + status);
                            if (isConnectingState() && !isBindAborted) {
                                onConnectError(1010);
                            }
                        }

                        // Re-shows the connecting view and requests a fresh bind code. When
                        // onDeviceCode receives it, it calls requestVersion on the BLE model.
                        void onBleWriteStarted() {
                            BleLog.e("sendMessage() 我开始写数据啦~~~~");
                            showConnectingView();
                            restartBinding();
                        }

                        // Sends the SSID and password currently typed, together with the latest
                        // bindCode, to the device over BLE.
                        void onBleWriteRequested() {
                            String ssid = ssidEditText.getText().toString();
                            String psw = passwordEditText.getText().toString();
                            bleConnectModel.sendActivation(ssid, psw, bindCode);
                        }
                    });
                } else {
                    // AP path: the device's own hotspot SSID is kept so checkApConnection can
                    // detect when the phone is still joined to it.
                    deviceApSsid = scanDeviceInfo.getScanApInfo().SSID;
                    apConnectModel = ViewModelUtils.createProvider(this).get(ApConnectModelImpl.class);
                    apConnectModel.onDeviceScanned(scanDeviceInfo);
                    apConnectModel.observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            if (o instanceof ModelMsg) {
                                ModelMsg msg = (ModelMsg) o;
                                LogPrinter.e("AP配网，业务层通知View层的id：" + msg.id);
                                // The AP message ids are: 5 carries a QR URL string and starts the
                                // AP connect with credentials and bind code; 6 sends credentials
                                // and starts polling; 2100 marks the device connected and stops
                                // scanning; 2101 only sends credentials; -1 error; 1 connecting.
                                switch (msg.id) {
                                    case 5: // 可进行绑定
                                        String qrUrl = (String) msg.data;
                                        apConnectModel.startApConnect(qrUrl,
                                                ssidEditText.getText().toString(),
                                                passwordEditText.getText().toString(), bindCode);
                                        break;
                                    case 6:
                                        apConnectModel.requestWifiCredentials(
                                                ssidEditText.getText().toString(), passwordEditText.getText().toString());
                                        onApConnectSuccess();
                                        break;
                                    case 2100: // AP连接成功
                                        onDeviceConnected();
                                        apConnectModel.stopScan();
                                        break;
                                    case -1:
                                        int errorCode = (int) msg.data;
                                        onConnectError(errorCode);
                                        break;
                                    case 1:
                                        onDeviceConnecting();
                                        break;
                                    case 2101:
                                        apConnectModel.requestWifiCredentials(
                                                ssidEditText.getText().toString(), passwordEditText.getText().toString());
                                        break;
                                }
                            }
                        }
                    });
                }
            } else if (bundle.containsKey("extra_prepare_bind_config_info")) {
                // Without scan info, startBindFlow can reach only the sound-wave or QR flows.
                deviceConfInfo = bundle.getParcelable("extra_prepare_bind_config_info");
            }
            Utils.checkNotNull(deviceConfInfo);
            // getExtra and getWifi_config are dereferenced without null checks, so the config must
            // carry Wi-Fi extra data.
            supportModes = ConnectModes.getModes(deviceConfInfo);
            is24GHz = deviceConfInfo.getExtra().getWifi_config().getFreq() == 2;
        }
        DeviceHelper.sendStatusEvent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied as layout params.
        return inflater.inflate(R.layout.module_fc_o_d_activity_wifi_input, null);
    }

    /**
     * Order matters: initViews auto-fills the SSID first, so the following lookup can fill its
     * saved password without showing the popup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initViews();
        initErrorViews();
        WifiListPresenter presenter = (WifiListPresenter) getPresenter();
        fillPasswordFromList(presenter.getWifiList(getActivity(), deviceApSsid), false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scan types 1 and 2 take the BLE model; any other scan type with scan info takes the AP
     * model.
     */
    private boolean isBleConnectMode() {
        return scanDeviceInfo != null && (scanDeviceInfo.getScanType() == 1
                || scanDeviceInfo.getScanType() == 2);
    }

    /**
     * The answer arrives asynchronously in onDeviceCode on success or onCodeError on failure.
     */
    private void requestBindCode() {
        ((WifiListPresenter) getPresenter()).fetchDeviceCode();
    }

    /**
     * The toolbar back action is ignored while binding, matching onKeyDown.
     */
    private void initToolbar() {
        getToolbarController()
                .withActions(new BackAction(getActivity(), R.drawable.fc_ic_back_black) {
                    @Override
                    public void onClick(View view) {
                        if (isBindingInProgress()) {
                            return;
                        }
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * Builds the input page. The step list is attached only when scan info exists. The SSID's
     * right drawable opens the saved Wi-Fi list once location checks pass, and the password's
     * right drawable toggles masking. The SSID is then auto-filled, and showInputView finally
     * resets bindState to 0.
     */
    private void initViews() {
        ViewGroup stepContainer = (ViewGroup) getView().findViewById(R.id.wifi_step_parent);
        if (scanDeviceInfo != null) {
            configFlowView = new StepListView();
            configFlowView.attach(getActivity(), stepContainer);
        }
        connectingView = getView().findViewById(R.id.container_connect_ing);
        connectSuccessContainer = getView().findViewById(R.id.container_connect_success);
        inputContainer = getView().findViewById(R.id.input_container);
        titleText = getView().findViewById(R.id.title);
        subTitleText = getView().findViewById(R.id.tv_sub_title);
        subTitleText.setTextColor(ContextCompat.getColor(ApplicationHolder.getApplication(), R.color.color_FF212121));
        failContainer = getView().findViewById(R.id.fail_container);
        nextContainer = getView().findViewById(R.id.next_container);
        connectingContainer = getView().findViewById(R.id.connecting_container);
        nextActionContainer = getView().findViewById(R.id.next_action_container);
        // The tip text and next button are found inside nextActionContainer, so they move with its
        // bottom margin.
        tip24GText = nextActionContainer.findViewById(R.id.tv_24g_tips);
        nextButton = nextActionContainer.findViewById(R.id.btn_next);
        TextView deviceErrorDesc = nextActionContainer.findViewById(R.id.tv_bind_fail_desc);
        deviceErrorDesc.setVisibility(View.GONE);
        if (is24GHz) {
            tip24GText.setVisibility(View.GONE);
        } else {
            tip24GText.setVisibility(View.VISIBLE);
            tip24GText.setText(Html.fromHtml(getString(R.string.fc_module_o_t_bind_wifi_24g_tips_o_t)));
        }
        ssidEditText = getView().findViewById(R.id.et_id);
        passwordEditText = getView().findViewById(R.id.et_pw);
        connectingAnimation = getView().findViewById(R.id.animation_view_f_c_connect_net);
        connectSuccessAnimation = getView().findViewById(R.id.animation_view_f_c_connect_net_success);
        nextButton.setOnClickListener(this);

        ssidEditText.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(CustomOTEditText.DrawableClickListener.DrawablePosition target) {
                // The list needs both the location service on and location permission. If either
                // is missing, the permission dialog is shown instead.
                if (target == CustomOTEditText.DrawableClickListener.DrawablePosition.RIGHT) {
                    boolean granted = AppInfo.isLocationEnabled(getActivity());
                    if (granted) {
                        FastConnectApiImpl.getInstance();
                        if (FastConnectApiImpl.hasLocationPermissions(getActivity())) {
                            fillPasswordFromList(((WifiListPresenter) getPresenter()).getWifiList(getActivity(), deviceApSsid), true);
                            return;
                        }
                    }
                    showPermissionDialog();
                }
            }
        });
        passwordEditText.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(CustomOTEditText.DrawableClickListener.DrawablePosition target) {
                if (target == CustomOTEditText.DrawableClickListener.DrawablePosition.RIGHT) {
                    int drawableId;
                    TransformationMethod method;
                    // If the password is currently shown in plain text, it switches to masked with
                    // the hide icon; otherwise it switches to plain text with the show icon.
                    if (passwordEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        drawableId = R.drawable.ic_hidekey_gray;
                        method = PasswordTransformationMethod.getInstance();
                    } else {
                        drawableId = R.drawable.ic_showkey_gray;
                        method = HideReturnsTransformationMethod.getInstance();
                    }
                    setPasswordVisibility(method, drawableId);
                }
            }
        });

        autoFillWifiName();

        showInputView();
    }

    /**
     * Wires the failure page: the help link, the log upload, the replace-mode button and the retry
     * button.
     */
    private void initErrorViews() {
        uploadContainer = getView().findViewById(R.id.upload_container);
        bindErrorLogText = getView().findViewById(R.id.tv_bind_error_log);
        uploadLogText = getView().findViewById(R.id.tv_upload_log);
        bindFailHelpText = getView().findViewById(R.id.tv_bind_fail_help);
        bindFailHelpText.setText(Html.fromHtml("<u>" + getString(R.string.fc_module_connect_fail_desc) + "</u>"));
        // The help link is configured from the product key, so it is built with an empty key when
        // no config exists.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams(getProductKey(), null);
        bindFailHelpText.bindHelp(new HelpOpener(), netConfParams, GuideEntry.CONN_NET_ERROR);
        uploadLogText = getView().findViewById(R.id.tv_upload_log);
        replaceModeButton = getView().findViewById(R.id.btn_replace_mode);
        retryBindButton = getView().findViewById(R.id.btn_retry_bind);
        tempView = getView().findViewById(R.id.temp_view);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_upload_log) {
                    // Guards against opening the upload dialog twice.
                    if (findFragmentByTag2("UploadLogDialog") != null) {
                        return;
                    }
                    // The log upload needs a device config; the device SSID passed along is the
                    // last segment of the scanned name, or empty without scan info.
                    if (deviceConfInfo != null) {
                        String productKey = deviceConfInfo.getProduct_key();
                        String deviceSsid = "";
                        if (scanDeviceInfo != null) {
                            deviceSsid = DeviceHelper.getLastSegment(scanDeviceInfo.getProductScanName());
                        }
                        GuideNavigator.showUploadLogDialog(getActivity(), productKey, deviceSsid);
                    }

                } else if (v.getId() == R.id.btn_replace_mode) {
                    // Moves to the following support mode; it is only visible when index 0 is
                    // current and at least two modes exist.
                    connectWithNextMode();
                } else if (v.getId() == R.id.btn_retry_bind) {
                    // Retry goes through onClick, so it obeys the double-click guard and the state
                    // switch: state 4 restarts the current mode and state 7 resubmits the token.
                    nextButton.performClick();
                }
            }
        };
        uploadLogText.setOnClickListener(onClickListener);
        replaceModeButton.setOnClickListener(onClickListener);
        retryBindButton.setOnClickListener(onClickListener);
    }

    public void showPermissionDialog() {
        // 18 is the same value onEvent checks before requesting permissions.
        FcPerDialogFragment.show(this, 18, "", "fcPermissionDialog");
    }

    /**
     * Auto-fills the phone's current SSID unless it is the same network as last time, the device's
     * own scanned name, or any name matched by DeviceMatcher. It then finds the frequency from the
     * saved list, or from WifiInfo on Lollipop and later. When is24GHz is false and that frequency
     * is not 2G, it shows the 2.4G tips. For example, a saved entry "Home" at 5180 MHz would
     * trigger the dialog.
     */
    private void autoFillWifiName() {
        WifiInfo wifiInfo = ApWifiManager.getConnectionInfo2();
        if (currentWifiInfo != null && wifiInfo != null
                && wifiInfo.getSSID().equals(currentWifiInfo.getSSID())) {
            return;
        }
        currentWifiInfo = wifiInfo;
        String wifiName = ApWifiManager.getInstance().getSsid(currentWifiInfo);
        // Parsed as (scan info present and name equals the scan name) or (name matches any
        // matcher), so the matcher check applies even without scan info.
        if (scanDeviceInfo != null && wifiName.equals(scanDeviceInfo.getProductScanName())
                || DeviceMatcher.matchesAnyScanMatcher(wifiName)) {
            return;
        }
        ssidEditText.setText(wifiName);
        ssidEditText.setSelection(wifiName.length());
        List<WifiBean> wifiList = ((WifiListPresenter) getPresenter()).getWifiList(getActivity(), deviceApSsid);
        int frequency = 0;
        for (int i = 0; i < wifiList.size(); i++) {
            WifiBean item = wifiList.get(i);
            String ssid = item.getWifiName();
            if (TextUtils.equals(ssid, wifiName)) {
                frequency = item.getFrequency();
                break;
            }
        }
        // A frequency of 0 means the saved list had no match, so the connection's own frequency is
        // used when the API level allows.
        if (frequency == 0 && currentWifiInfo != null && SdkVersion.isAtLeastLollipop()) {
            frequency = currentWifiInfo.getFrequency();
        }

        if (!is24GHz && !ApWifiManager.getInstance().is2G(frequency)) {
            showDefault24GTipsDialog();
        }

    }

    private Fragment findFragmentByTag2(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Stores the action under key 103 even when the dialog is already showing, so the latest
     * action replaces an earlier one. The dialog itself is created at most once per tag.
     */
    private void show24GTipsDialog(Runnable postAction) {
        if (postAction != null) {
            // run once the 2.4G tips dialog is confirmed
            pendingRunnables.put(103, postAction);
        }
        SimpleDialogFragment dialog = (SimpleDialogFragment) findFragmentByTag2("24GTips_dialog");
        if (dialog == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setTargetFragment(this, DIALOG_TYPE_24G_TIPS)
                    .setMessage(R.string.fc_bind_wifi_signal)
                    .setPositiveButtonText(R.string.fc_home_bind_i_see)
                    .show("24GTips_dialog");
        }
    }

    private void showDefault24GTipsDialog() {
        show24GTipsDialog((Runnable) null);
    }

    /**
     * Keeps the left drawable and swaps the right one. Bounds are set from the minimum size
     * because setCompoundDrawables needs them, and the cursor is moved back to the end of the
     * text.
     */
    private void setPasswordVisibility(TransformationMethod method, int drawableId) {
        passwordEditText.setTransformationMethod(method);
        Drawable rightDrawable = getResources().getDrawable(drawableId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        passwordEditText.setCompoundDrawables(passwordEditText.getCompoundDrawables()[0],
                null, rightDrawable, null);
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    /**
     * Persists the bind code, token and mode index; onCreate reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bind_code", bindCode);
        outState.putString("bind_token", bindToken);
        outState.putInt("support_mode_index", supportModeIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reports the final bindState to the bridge, then tears down views, pending runnables, handler
     * callbacks, model observers and the callback registered under key 5. Finally it updates the
     * ignore list: a device that reached success (state 6) is added with the current time, and in
     * any other state it is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bindPageFinished(bindState);
        if (configFlowView != null) {
            configFlowView.destroy();
        }
        if (wifiListPopup != null) {
            wifiListPopup.dismiss();
        }
        pendingRunnables.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (apConnectModel != null) {
            apConnectModel.removeObservers(this);
        }
        if (bleConnectModel != null) {
            bleConnectModel.removeObservers(this);
        }
        FastConnectBootstrap.callbackRegistry.unregister(5, soundBirdModel);
        synchronized (stateLock) {
            if (scanDeviceInfo != null) {
                if (bindState == 6) {
                    FastConnectApiImpl.getInstance().addIgnoreDevice(System.currentTimeMillis(),
                            scanDeviceInfo.getProductScanName());
                } else {
                    FastConnectApiImpl.getInstance().removeIgnoreDevice(scanDeviceInfo.getProductScanName());
                }
            }
        }
    }

    /**
     * Factory used by getPresenterOrNull; each call yields a separate presenter.
     */
    public WifiListPresenter createWifiInputPresenter() {
        return new WifiListPresenter();
    }

    /**
     * Stores the code the scan reports, so later polling and activation use it.
     */
    @Override
    public void onScanStarted(String code) {
        bindCode = code;
    }

    /**
     * Runs the connecting step and then the credentials-delivered step, so the timeout is armed
     * and status polling starts.
     */
    @Override
    public void onScanStopped() {
        onDeviceConnecting();
        onApConnectSuccess();
    }

    /**
     * Rejects an empty SSID. Otherwise it builds the send payload, lazily creates the result
     * callback, registers it under key 5 and shows the sound-wave fragment in the host activity. A
     * null payload does nothing.
     */
    private void startSoundBirdFlow() {
        String ssid = ssidEditText.getText().toString();
        String pwd = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendData dataProvider = DeviceMatcher.buildSendData(ssid, pwd, "");
        if (dataProvider != null && dataProvider.data != null) {
            if (soundBirdModel == null) {
                soundBirdModel = new SendResultCallback(this);
            }
            FastConnectBootstrap.callbackRegistry.register(5, soundBirdModel);
            FCSoundBirdFragment soundBirdFragment = FCSoundBirdFragment.
                    newInstance((FCSendNetInfo) dataProvider.data, getProductKey());
            ((FCCommonActivity) getActivity()).showFragment(soundBirdFragment);
        }
    }

    /**
     * Same checks and callback registration as the sound-wave flow, but shows the QR fragment with
     * the product key.
     */
    private void startQrFlow() {
        String ssid = ssidEditText.getText().toString();
        String pwd = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendData dataProvider = DeviceMatcher.buildSendData(ssid, pwd, "");
        if (dataProvider != null && dataProvider.data != null) {
            if (soundBirdModel == null) {
                soundBirdModel = new SendResultCallback(this);
            }
            FastConnectBootstrap.callbackRegistry.register(5, soundBirdModel);
            String pk = getProductKey();
            FCQRFragment qrFragment = FCQRFragment.
                    newInstance((FCSendNetInfo) dataProvider.data, pk);
            ((FCCommonActivity) getActivity()).showFragment(qrFragment);
        }
    }

    /**
     * Checks in order: sound-wave mode first, then any scan info (BLE or AP), then QR mode. When
     * none applies, the click starts nothing.
     */
    private void startBindFlow() {
        if (isSoundReceiveMode()) {
            startSoundBirdFlow();
        } else if (scanDeviceInfo != null) {
            startBleOrApBind();
        } else if (isQrReceiveMode()) {
            startQrFlow();
        }
    }

    /**
     * BLE starts the model's connect directly; AP first checks the phone's current network.
     */
    private void startBleOrApBind() {
        if (isBleConnectMode()) {
            bleConnectModel.startConnect();
        } else {
            checkApConnection();
        }
    }

    /**
     * Requests a new bind code; the BLE flow continues in onDeviceCode.
     */
    private void restartBinding() {
        requestBindCode();
    }

    /**
     * If the phone is still joined to the device's hotspot, it reports error 1005 instead of
     * requesting a code.
     */
    private void checkApConnection() {
        String current = ApWifiManager.getInstance().getCurrentSsid();
        LogPrinter.d("ODWifiFragment", "Ap配网 step1 ---------当前wifiSSID" + current
                + " 设备ssid：" + deviceApSsid);
        if (current.equals(deviceApSsid)) {
            onConnectError(1005);
        } else {
            LogPrinter.d("ODWifiFragment", "Ap配网 step1 ---------获取code");
            requestBindCode();
        }
    }

    /**
     * Persists the typed SSID and password through the presenter, so later lookups can refill the
     * password; nothing is saved while detached.
     */
    private void saveWifiCredentials() {
        String ssid = ssidEditText.getText().toString();
        String pwd = passwordEditText.getText().toString();
        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(ssid);
        wifiBean.setPassword(pwd);
        if (getActivity() != null) {
            ((WifiListPresenter) getPresenter()).saveWifi(getActivity(), wifiBean);
        } else {
            LogPrinter.e("配网-->数据传输成功，保存ssid和psw Activity is Null ！！！");
        }
    }

    /**
     * Only online status 1 ends polling and the timeout and forwards its token. Any other response
     * leaves the 5-second polling running.
     */
    @Override
    public void onDeviceStatus(FCDeviceConResInfo fcDeviceConResInfo) {
        FCDeviceConResInfo.OnlineBean onlineBean = fcDeviceConResInfo.getOnline();
        if (onlineBean != null && onlineBean.getStatus() == 1) {
            stopConnectTimeout();
            stopCodePolling();
            onTokenReceived(onlineBean.getToken());
        }
    }

    /**
     * Debounced, then dispatched on bindState under stateLock. State 0 validates input and starts
     * the bind flow, 6 closes the page, 4 retries the current mode, and 7 resends the saved token.
     * Any other state ignores the click.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.btn_next) {
            synchronized (stateLock) {
                switch (bindState) {
                    case 0:
                        String ssid = ssidEditText.getText().toString();
                        String pwd = passwordEditText.getText().toString();
                        if (TextUtils.isEmpty(ssid)) {
                            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
                        } else if (!BleClient.getInstance().isBluetoothEnabled()
                                && isBleConnectMode()) {
                            ToastUtils.appShowMsg(R.string.fc_toast_enable_ble);
                        } else {
                            // An empty password passes, but a length of 1 to 7 is rejected. For
                            // example, "abc1234" (7 characters) shows the length toast and returns
                            // to input.
                            int pwdLen = TextUtils.isEmpty(pwd) ? 0 : pwd.length();
                            if (pwdLen > 0 && pwdLen < 8) {
                                ToastUtils.appShowMsg(R.string.fc_input_psw_len_tips);
                                showInputView();
                                return;
                            }
                            // Band check: if the SSID appears in the scan results but never at
                            // 2.4G, the bind flow waits behind the tips dialog. For example,
                            // "Home" seen only at 5 GHz sets find and leaves the map empty. An
                            // SSID absent from the results proceeds directly.
                            if (!is24GHz) {
                                Map<String, ScanResult> ssid2ScanResult = new HashMap<>();
                                boolean find = false;
                                List<ScanResult> scanResults = ApWifiManager.getInstance().getScanResults();
                                if (!CollectionUtils.isEmpty(scanResults)) {
                                    for (ScanResult scanResult : scanResults) {
                                        if (scanResult.SSID.equals(ssid)) {
                                            find = true;
                                            boolean _is2g = ApWifiManager.getInstance().is2G(scanResult.frequency);
                                            BleLog.e("WiFi List 找到了对应的SSID信息-------是否2.4频段：" + _is2g);
                                            if (_is2g) {
                                                ssid2ScanResult.put(ssid, scanResult);
                                            }
                                        }
                                    }
                                }
                                if (find && ssid2ScanResult.isEmpty()) {

                                    BleLog.e("WiFi List 未匹配到2.4频段WiFi");
                                    show24GTipsDialog(new Runnable() {
                                        @Override
                                        public void run() {
                                            startBindFlow();
                                        }
                                    });
                                    return;
                                }
                            }
                            startBindFlow();
                        }
                        break;
                    case 6:
                        getActivity().finish();
                        break;
                    case 4:
                        connectWithCurrentMode();
                        break;
                    case 7:
                        // Retry after a bind failure reuses the saved token instead of
                        // reconnecting the device.
                        showConnectingView();
                        onTokenReceived(bindToken);
                        break;
                }
            }
        }
    }

    /**
     * Button 2 turns Wi-Fi on, and DIALOG_TYPE_24G_TIPS runs and removes the deferred action. Any
     * other id finishes the activity.
     */
    @Override
    public void onDialogButtonClick(int buttonId) {
        if (buttonId == 2) {
            ApWifiManager.getInstance().ensureWifiOn();
        } else if (buttonId == DIALOG_TYPE_24G_TIPS) {
            if (pendingRunnables != null
                    && pendingRunnables.containsKey(103)) {
                Runnable action = pendingRunnables.remove(103);
                if (action != null) {
                    action.run();
                }
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onEvent(int type, Object object) {
        // On grant, the location check runs and the list is shown whatever the callback's value
        // is. On denial, a refusal dialog titled with the app channel name appears.
        if (type == 18) {
            FastConnectApiImpl.getInstance().requestPermissions(getActivity(),
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            BleScanner.getInstance().checkLocationEnabled(getActivity(),
                                    new BleScanner.BoolCallback() {
                                        @Override
                                        public void onResult(boolean value) {
                                            fillPasswordFromList(((WifiListPresenter) getPresenter()).getWifiList(getActivity(),
                                                    deviceApSsid), true);
                                        }
                                    });
                        }

                        @Override
                        public void onDenied(boolean permanent) {
                            String appName = AppUtils.getAppChannel(getActivity());
                            String title = getActivity().getString(R.string.fc_dialog_permission_refuse_title, appName);
                            FcPerRefuseDialogFragment.show(getActivity(),
                                    0, title, "fcPermissionRefuseDialog");
                        }
                    });

        }
    }


    /**
     * Optionally shows the popup, then fills the password from the first saved entry whose name
     * equals the current SSID and whose password is non-empty. Without a match, the password field
     * is left unchanged.
     */
    private void fillPasswordFromList(List<WifiBean> wifiList, boolean isShow) {
        String ssid = ssidEditText.getText().toString();
        if (!CollectionUtils.isEmpty(wifiList)) {
            if (isShow) {
                wifiListPopup.showList(ssidEditText, wifiList);
            }
            for (int i = 0; i < wifiList.size(); i++) {
                WifiBean wifiBean = wifiList.get(i);
                if (wifiBean.getWifiName().equals(ssid)
                        && !TextUtils.isEmpty(wifiBean.getPassword())) {
                    passwordEditText.setText(wifiBean.getPassword());
                    return;
                }
            }
        }
    }

    private void hideInputContainer() {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void hideConnectingContainer() {
        // Unlike the other hide helpers, this one has no null check, so it needs initViews to have
        // run.
        connectingContainer.setVisibility(View.GONE);
    }

    private void hideFailContainer() {
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resets to state 0 and shows the input page with the default toolbar, the next-step text and
     * a 50 dp bottom margin for the action container.
     */
    private void showInputView() {
        synchronized (stateLock) {
            bindState = 0;
        }
        getToolbarController().showDefaultToolbar();
        inputContainer.setVisibility(View.VISIBLE);
        setNextButtonText(getString(R.string.fc_next_step));
        tip24GText.setVisibility(is24GHz ? View.GONE : View.VISIBLE);
        nextContainer.setVisibility(View.VISIBLE);
        hideFailContainer();
        hideConnectingContainer();
        titleText.setText(R.string.fc_input_wifi_title_text);
        int margins = DimensionUtils.dpToPx(getActivity(), 50.0F);
        setInputBottomMargin(false, margins);
    }

    /**
     * Enters state 2, hides input and failure, cancels any success animation and loops the
     * connecting animation with a repeat count of Integer.MAX_VALUE.
     */
    private void showConnectingView() {
        synchronized (stateLock) {
            bindState = 2;
        }
        tip24GText.setVisibility(View.GONE);
        getToolbarController().showConnectingToolbar();
        hideInputContainer();
        hideFailContainer();
        nextContainer.setVisibility(View.GONE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectingView.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.GONE);
        titleText.setText(R.string.fc_device_connecting);
        connectingAnimation.setVisibility(View.VISIBLE);
        connectSuccessAnimation.setVisibility(View.INVISIBLE);
        if (connectSuccessAnimation.isAnimating()) {
            connectSuccessAnimation.cancelAnimation();
        }
        connectingAnimation.setRepeatCount(Integer.MAX_VALUE);
        connectingAnimation.playAnimation();
    }

    /**
     * State 2 is the only state treated as connecting; onDeviceConnected uses it to decide whether
     * setup must run first.
     */
    private boolean isConnectingState() {
        synchronized (stateLock) {
            return bindState == 2;
        }
    }

    /**
     * Applies bottomMargin in pixels to the action container's RelativeLayout params; callers pass
     * 50 dp converted.
     */
    private void setInputBottomMargin(boolean isFrequently, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) nextActionContainer.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        nextActionContainer.setLayoutParams(layoutParams);
    }

    /**
     * Only records state 5, which makes back presses ignored; no view changes.
     */
    @Override
    public void onShowBindingView() {
        synchronized (stateLock) {
            bindState = 5;
        }
    }


    /**
     * State 6 makes the next button close the page and makes onDestroy add the device to the
     * ignore list.
     */
    @Override
    public void onShowBindSuccessView() {
        synchronized (stateLock) {
            bindState = 6;
        }
        hideInputContainer();
        hideFailContainer();
        setNextButtonText(getString(R.string.fc_module_btn_connect_success));
        connectingContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.VISIBLE);
        connectingView.setVisibility(View.GONE);
        titleText.setText(R.string.fc_device_success);
        connectingAnimation.setVisibility(View.INVISIBLE);
        connectSuccessAnimation.setVisibility(View.VISIBLE);
        if (connectingAnimation.isAnimating()) {
            connectingAnimation.cancelAnimation();
        }

        connectSuccessAnimation.playAnimation();
        if (configFlowView != null) {
            configFlowView.showStep4(StepView.StepState.SUCCESS);
        }
    }

    @Override
    public void onFinishView() {
        // Skips finishing when the fragment is detached or the activity is already finishing.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }

    /**
     * State 7 keeps the token so the retry path can resubmit it.
     */
    @Override
    public void onShowBindFailureView(int errorCode, String desc) {
        synchronized (stateLock) {
            bindState = 7;
        }
        showFailureView(errorCode, desc);
        if (configFlowView != null) {
            configFlowView.showStep4(StepView.StepState.FAIL);
        }
    }

    /**
     * Enters state 4. Codes 2101, 1006, 1001 and 1007 mark step 1 failed, and any other code marks
     * step 2. The code's message is looked up, reported to the bridge and shown. For example, a
     * BLE disconnect (1010) marks step 2 FAIL.
     */
    private void onConnectError(int errorCode) {
        synchronized (stateLock) {
            bindState = 4;
        }
        if (errorCode != 2101 && errorCode != 1006
                && errorCode != 1001 && errorCode != 1007) {
            notifyConfigFlowFailed();
        } else {
            onConnectFailed();
        }
        String detailMessage = FCConst.ErrorMessages.getErrorMessage(errorCode);
        bindPageLogic.deviceConnectError(errorCode, detailMessage);
        showFailureView(errorCode, detailMessage);
    }

    /**
     * The UI work is posted to the handler, so it runs after the current message. uploadSdkLogs
     * runs immediately, before that post executes.
     */
    private void showFailureView(final int errorCode, final String desc) {
        LogPrinter.e(String.format("showFailureView 配网失败 %d", errorCode));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getToolbarController().showDefaultToolbar();
                hideInputContainer();
                hideConnectingContainer();
                tip24GText.setVisibility(View.GONE);
                failContainer.setVisibility(View.VISIBLE);
                titleText.setText(R.string.fc_device_fail);
                String logDesc = getString(R.string.module_home_bind_error, errorCode, desc);
                bindErrorLogText.setText(logDesc);
                stopConnectTimeout();
                stopCodePolling();
                // bindState is 4 only when the failure came through onConnectError, so a bind
                // failure in state 7 does not notify the AP model.
                if (apConnectModel != null && bindState == 4) {
                    apConnectModel.onScanStatus(errorCode);
                }
                // The log upload entry is shown only when AP or BLE_AP is among the supported
                // modes.
                boolean hasSoftApMode = supportsMode(SupportMode.AP)
                        || supportsMode(SupportMode.BLE_AP);
                if (hasSoftApMode) {
                    uploadContainer.setVisibility(View.VISIBLE);
                } else {
                    uploadContainer.setVisibility(View.GONE);
                }
                if (supportModes != null && supportModeIndex < supportModes.length) {

                    // Switching modes is offered only from the first mode when another exists,
                    // matching what nextSupportMode can safely return.
                    if (supportModeIndex == 0 && supportModes.length > 1) {
                        replaceModeButton.setVisibility(View.VISIBLE);
                        tempView.setVisibility(View.VISIBLE);
                    } else {
                        replaceModeButton.setVisibility(View.GONE);
                        tempView.setVisibility(View.GONE);
                    }
                }
            }
        });
        FastConnectBootstrap.uploadSdkLogs();
    }

    /**
     * Linear scan of the mode array; false when no modes were loaded.
     */
    private boolean supportsMode(SupportMode connectMode) {
        if (supportModes != null) {
            for (int i = 0; i < supportModes.length; i++) {
                if (supportModes[i] == connectMode) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setNextButtonText(String text) {
        nextContainer.setVisibility(View.VISIBLE);
        nextButton.setText(text);
    }

    /**
     * Picking a saved network fills both fields and moves each cursor to the end.
     */
    @Override
    public void onItemClick(RecyclerViewHolder viewHolder, WifiBean item, int position) {
        ssidEditText.setText(item.getWifiName());
        passwordEditText.setText(item.getPassword());
        ssidEditText.setSelection(ssidEditText.getText().length());
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    private void stopCodePolling() {
        mHandler.removeCallbacks(codePollTask);
    }

    /**
     * Removing first ensures only one polling chain runs; the first check is posted immediately,
     * not after 5 seconds.
     */
    private void startCodePolling() {
        mHandler.removeCallbacks(codePollTask);
        mHandler.post(codePollTask);
    }

    private void reportTimeoutError() {
        // BLE timeouts report 1011 and all others report 2001; both go through onConnectError into
        // state 4.
        int errorCode = isBleConnectMode() ? 1011 : 2001;
        onConnectError(errorCode);
    }

    @Override
    public void onDeviceCode(FCResDeviceCodeInfo fcResDeviceCodeInfo) {
        // A response without a code is only logged, so bindState stays unchanged and any armed
        // timeout still fires.
        if (fcResDeviceCodeInfo != null
                && !TextUtils.isEmpty(fcResDeviceCodeInfo.getCode())) {
            bindCode = fcResDeviceCodeInfo.getCode();
        } else {
            LogPrinter.d("ODWifiFragment", "获取code接口成功，但服务器异常，没有code");
            return;
        }
        // A valid code moves BLE on to requestVersion, and AP on to binding the model to the
        // activity.
        if (isBleConnectMode()) {
            bleConnectModel.requestVersion();
        } else {
            apConnectModel.bindActivity(getActivity());
        }
    }

    @Override
    public void onCodeError(com.q360.voice.base.retrofit.api.Error error) {
        // A failed code request is reported as the same 1005 error used when the phone is still on
        // the device's hotspot.
        onConnectError(1005);
    }

    @Override
    public void onStatusError(com.q360.voice.base.retrofit.api.Error error) {
        // Only logs; CodePollTask has already rescheduled itself, so polling continues.
        LogPrinter.d("ODWifiFragment", "获取code接口失败，error:" + error.msg);
    }

    private void stopConnectTimeout() {
        mHandler.removeCallbacks(connectTimeoutTask);
    }

    private void startConnectTimeout() {
        mHandler.removeCallbacks(connectTimeoutTask);
        // the whole connect flow times out after 150 seconds
        mHandler.postDelayed(connectTimeoutTask, 150000L);
    }

    private void deviceConnectDone(String cxTag, IBindPage page) {
        bindPageLogic.deviceConnectDone(cxTag, page);
    }

    private void deviceConnectStart() {
        bindPageLogic.deviceConnectStart();
    }

    private void bindPageFinished(int state) {
        bindPageLogic.bindPageFinished(state);
    }


    class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            stopCodePolling();
            reportTimeoutError();
        }
    }

    /**
     * Reposts itself before any status result arrives, so polling continues every 5 seconds until
     * stopCodePolling removes it.
     */
    class CodePollTask implements Runnable {
        @Override
        public void run() {
            ((WifiListPresenter) getPresenter()).checkDeviceStatus(bindCode);
            mHandler.postDelayed(codePollTask, 5000L);
        }
    }

    /**
     * Starts a connect attempt: notifies the bridge, enters state 2, arms the 150-second timeout,
     * stops any leftover polling, clears isBindAborted and resets the steps with step 1 in
     * progress.
     */
    private void onDeviceConnecting() {
        deviceConnectStart();
        showConnectingView();
        startConnectTimeout();
        stopCodePolling();
        isBindAborted = false;
        if (configFlowView != null) {
            configFlowView.reset();
            configFlowView.showStep1(StepView.StepState.ING);
        }
    }

    private void onDeviceConnected() {
        // A connected message that arrives without a connecting one still gets the timeout armed
        // and the connecting view shown.
        if (!isConnectingState()) {
            onDeviceConnecting();
        }
        if (configFlowView != null) {
            configFlowView.showStep1(StepView.StepState.SUCCESS);
            configFlowView.showStep2(StepView.StepState.ING);
        }
    }

    private void onConnectFailed() {
        if (configFlowView != null) {
            configFlowView.showStep1(StepView.StepState.FAIL);
        }
    }

    /**
     * Credentials reached the device. Setting isBindAborted stops a later BLE disconnect from
     * counting as an error, and status polling starts.
     */
    private void onApConnectSuccess() {
        isBindAborted = true;
        startCodePolling();
        if (configFlowView != null) {
            configFlowView.showStep2(StepView.StepState.SUCCESS);
            configFlowView.showStep3(StepView.StepState.ING);
        }
    }

    private void notifyConfigFlowFailed() {
        if (configFlowView != null) {
            configFlowView.showStep2(StepView.StepState.FAIL);
        }
    }

    /**
     * Saves the credentials first, stores the token, enters state 3 and hands the token with a
     * NewIBindPage wrapper of this fragment to the bridge. The state 7 retry calls it again with
     * the saved token.
     */
    private void onTokenReceived(String token) {
        saveWifiCredentials();
        bindToken = token;
        synchronized (stateLock) {
            bindState = 3;
        }
        deviceConnectDone(token, new NewIBindPage(this));
        int margins = DimensionUtils.dpToPx(getActivity(), 50.0F);
        setInputBottomMargin(false, margins);
        if (configFlowView != null) {
            configFlowView.showStep3(StepView.StepState.SUCCESS);
            configFlowView.showStep4(StepView.StepState.ING);
        }
    }
}
