/*
 * Runs a guided flow that finds a device, connects to it, pulls its log file and uploads it, and
 * shows each stage as a row in a dialog. The flow begins when action 10 arrives on the callback
 * registry. It then moves forward through `currentStep` and `runCurrentStep`: scan callbacks
 * finish step 1, and `ModelMsg` ids received by `modelObserver` finish steps 2 to 4. Rows live in
 * `stepInfos` and in `stepLayout`, where each view is tagged with its step id. A failure turns the
 * row red and relabels `actionButton`, and `onClick` reads that label to choose between a full
 * retry and a retry of the upload only.
 */
package com.q360.fastconnect.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.device.DeviceInfo;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.H5ActionInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.bean.WiFiStepInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.model.logic.DeviceLogModelImpl;
import com.q360.fastconnect.model.logic.DeviceScanController;
import com.q360.fc.sdk.R;
import com.q360.voice.base.event.EventListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.DimensionUtils;
import com.q360.voice.base.common.utils.ToastUtils;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;
import com.almefen.q360.commonui.dialog.core.DialogBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速配网上传日志的流程控制弹窗
 */
public class FcUploadLogDialog extends BaseDialogFragment implements View.OnClickListener, FcScanDeviceCallBack {

    /**
     * Obtained in `onCreateView` and stopped and released in `onDestroy`; step 1 starts scans
     * through it.
     */
    private IScanDeviceApi scanDeviceApi;
    /**
     * Result of the latest scan. Step 1 resets it to null, and `onScanFinish` treats a still-null
     * list as a failed scan.
     */
    private List<ScanDeviceInfo> mScanDeviceList;
    /**
     * Created as a `DeviceLogModelImpl` in `onCreateView`. `modelObserver` observes it only after
     * a scan result arrives, so steps 2 to 4 depend on that registration.
     */
    private DeviceScanController deviceLogModel;

    /**
     * Also used as the key into `stepInfos` and as the row tag, because the step ids 1 to 4 are
     * the same numbers.
     */
    private int currentStep;// 0未开始 1开始搜索设备 2连接设备 3获取日志 4上传日志
    /**
     * Set when `ModelMsg` 1001 arrives and passed to `playWave` in step 4. A "reload" retry reuses
     * it without fetching again.
     */
    private File logFile;
    /**
     * Read in `initStepInfos` and passed to `requestWifiCredentials` after the log arrives. It
     * stays null if no connection info was available.
     */
    private String wifiSsid;

    /**
     * Its height is switched between the idle size and the step-list size by `setRootHeight`.
     */
    private ViewGroup rootView;
    private ViewGroup stepLayout;
    /**
     * Its label also serves as the action key in `onClick`, so `showError` sets both the visible
     * text and the next behaviour.
     */
    private Button actionButton;
    private ViewGroup successActionLayout;
    private ImageView closeImage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // `setCancelable(false)` stops back presses and outside taps from dismissing the dialog,
        // so only the two close controls in `onClick` can close it.
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model, the scan API and the listener are set up here, before `buildDialog` runs
        // through `super.onCreateView`, because `buildDialog` already calls `runCurrentStep`.
        deviceLogModel = new DeviceLogModelImpl();
        scanDeviceApi = QHFastConnectManager.getInstance().getScanDeviceApi();
        // Uses action id 10, which must match both the `unregister` call in `onDestroy` and the
        // case handled in `messageListener`.
        FastConnectBootstrap.callbackRegistry.register(10, messageListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes this fragment's observers, stops any running scan and unregisters the
        // listener, so no later event starts a step on a destroyed dialog.
        if (deviceLogModel != null) {
            // 清除所有的observer，避免有内存泄露
            deviceLogModel.removeObservers(this);
            deviceLogModel = null;
        }
        if (scanDeviceApi != null) {
            scanDeviceApi.stopScanTask();
            scanDeviceApi = null;
        }
        FastConnectBootstrap.callbackRegistry.unregister(10, messageListener);
    }

    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        // Inflates the layout, caches the views that later steps toggle, and routes all four
        // clickable views to `onClick`.
        View view = builder.getLayoutInflater().inflate(R.layout.fc_dialog_layout_upload_log, null);
        rootView = view.findViewById(R.id.root_view);
        stepLayout = view.findViewById(R.id.step_layout);
        closeImage = view.findViewById(R.id.iv_close_dialog);
        actionButton = view.findViewById(R.id.btn_action);
        successActionLayout = view.findViewById(R.id.success_action_layout);
        Button copyIdButton = view.findViewById(R.id.btn_copy_id);
        Button closeDialogButton = view.findViewById(R.id.btn_close_dialog);
        copyIdButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        builder.setView(view);
        // Step 0 shows the idle page only. `stepInfos` and the step rows do not exist until step 1
        // builds them.
        currentStep = 0;
        runCurrentStep();
        return builder;
    }

    /**
     * Requires that `showScanningPage` has already built `stepInfos` and the rows. The message
     * becomes the button label, which `onClick` later matches to pick a retry path.
     */
    private void showError(String msg) {
        actionButton.setText(msg);
        actionButton.setVisibility(View.VISIBLE);
        WiFiStepInfo wiFiStepInfo = stepInfos.get(currentStep);
        // Renames the current row to a failure text. For example, with `currentStep` = 3 the row
        // reads `fc_get_log_failed`; any other step keeps its name.
        switch (currentStep) {
            case 1:
                wiFiStepInfo.name = getString(R.string.fc_not_scanned_device);
                break;
            case 2:
                wiFiStepInfo.name = getString(R.string.fc_connect_device_failed);
                break;
            case 3:
                wiFiStepInfo.name = getString(R.string.fc_get_log_failed);
                break;
            case 4:
                wiFiStepInfo.name = getString(R.string.fc_upload_log_failed);
                break;
        }
        // State 103 makes `bindStepView` hide the spinner, the icon and the percent text and paint
        // the name red.
        wiFiStepInfo.state = 103;
        updateStep(currentStep, wiFiStepInfo);
        LogPrinter.d("FetchDLog", "获取日志失败 步骤：" + currentStep);
    }

    /**
     * Row 5 holds the formatted device id text and has state 100, so it shows no spinner or icon,
     * only the text in its own colour.
     */
    private void showUploadSuccess() {
        actionButton.setVisibility(View.GONE);
        successActionLayout.setVisibility(View.VISIBLE);
        View stepView = findStepView(5);
        stepView.setVisibility(View.VISIBLE);
    }

    private void showIdlePage() {
        // Idle layout: 202 dp tall with no step list, just the action button.
        setRootHeight(202);
        stepLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
    }

    private void showScanningPage() {
        // Step layout: 366 dp tall. Rows are rebuilt from scratch each time, which is why a retry
        // first calls `clearStepViews`.
        setRootHeight(366);
        stepLayout.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        initStepInfos();
        addStepViews();
    }

    private void setRootHeight(int dp) {
        // Assumes the parent of `rootView` is a `RelativeLayout`. The height is converted from dp
        // to pixels, so it scales with screen density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.height = DimensionUtils.dpToPx(getContext(), dp);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Keyed by step id 1 to 5, the same numbers used as row tags. It is null before the first scan
     * and again right after `clearStepViews`.
     */
    private Map<Integer, WiFiStepInfo> stepInfos;

    private void initStepInfos() {
        // Steps 1 to 4 start in state 101 (in progress). Only steps 3 and 4 show a percent value,
        // because only fetching and uploading report progress.
        Map<Integer, WiFiStepInfo> infos = new HashMap<>();
        WiFiStepInfo wiFiStepInfo = new WiFiStepInfo();
        wiFiStepInfo.name = getString(R.string.fc_scanning_the_device);
        wiFiStepInfo.isShowProgress = false;
        wiFiStepInfo.id = 1;
        wiFiStepInfo.state = 101;
        WiFiStepInfo wiFiStepInfo1 = new WiFiStepInfo();
        wiFiStepInfo1.name = getString(R.string.fc_connect_the_device);
        wiFiStepInfo1.isShowProgress = false;
        wiFiStepInfo1.id = 2;
        wiFiStepInfo1.state = 101;
        WiFiStepInfo wiFiStepInfo2 = new WiFiStepInfo();
        wiFiStepInfo2.name = getString(R.string.fc_get_the_log);
        wiFiStepInfo2.isShowProgress = true;
        wiFiStepInfo2.id = 3;
        wiFiStepInfo2.state = 101;
        WiFiStepInfo wiFiStepInfo3 = new WiFiStepInfo();
        wiFiStepInfo3.name = getString(R.string.fc_upload_log);
        wiFiStepInfo3.isShowProgress = true;
        wiFiStepInfo3.id = 4;
        wiFiStepInfo3.state = 101;
        WiFiStepInfo wiFiStepInfo4 = new WiFiStepInfo();
        // Shows the same device id that the copy button puts on the clipboard.
        wiFiStepInfo4.name = getString(R.string.fc_upload_log_id, DeviceInfo.getDeviceM2(getContext()));
        wiFiStepInfo4.isShowProgress = false;
        wiFiStepInfo4.id = 5;
        wiFiStepInfo4.state = 100;
        // A non-zero `txtColor` overrides the state colour in `bindStepView`, which keeps this row
        // blue.
        wiFiStepInfo4.txtColor = 0xFF518EFF;
        infos.put(wiFiStepInfo.id, wiFiStepInfo);
        infos.put(wiFiStepInfo1.id, wiFiStepInfo1);
        infos.put(wiFiStepInfo2.id, wiFiStepInfo2);
        infos.put(wiFiStepInfo3.id, wiFiStepInfo3);
        infos.put(wiFiStepInfo4.id, wiFiStepInfo4);
        stepInfos = infos;
        // getting ssid
        WifiInfo wifiInfo = ApWifiManager.getConnectionInfo2();
        if (wifiInfo != null) {
            wifiSsid = wifiInfo.getSSID();
        }
    }

    private void addStepViews() {
        if (stepInfos != null) {
            // Rows are appended in the map's iteration order and all start hidden. Lookups go by
            // tag, so the order does not affect which row a step updates.
            for (Map.Entry<Integer, WiFiStepInfo> entry : stepInfos.entrySet()) {
                int key = entry.getKey();
                WiFiStepInfo value = entry.getValue();
                View stepView = createStepView(value);
                stepView.setVisibility(View.GONE);
                stepView.setTag("" + key);
                stepLayout.addView(stepView);
            }
        }
    }

    private void clearStepViews() {
        // Removes both the views and the map. Callers must rebuild them through step 1 before any
        // `updateStep` or `showError` call.
        stepLayout.removeAllViews();
        if (stepInfos != null) {
            stepInfos.clear();
            stepInfos = null;
        }
    }

    private String toStepTag(int step) {
        // Must produce the same string as the `"" + key` tag set in `addStepViews`, or
        // `findStepView` finds nothing.
        return "" + step;
    }

    private View findStepView(int step) {
        String key = toStepTag(step);
        // Returns null when no row carries the tag. Callers use the result directly, so they run
        // only after `addStepViews`.
        return findChildByTag(stepLayout, key);
    }

    public static View findChildByTag(ViewGroup parent, String tag) {
        // 获取父容器的子容器数量
        int childCount = parent.getChildCount();
        // 遍历父容器的所有子容器
        for (int i = 0; i < childCount; i++) {
            // 获取当前子容器
            View view = parent.getChildAt(i);
            // 检查子容器中是否有匹配的tag
            if (view != null && view.getTag().equals(tag)) {
                return view;
            }
        }

        return null;
    }

    private void updateStep(int step, WiFiStepInfo wiFiStepInfo) {
        // Shows the row and rebinds it from the given info. Callers first change `stepInfos`
        // entries in place, so the map and the view stay in step.
        View stepView = findStepView(step);
        stepView.setVisibility(View.VISIBLE);
        bindStepView(stepView, wiFiStepInfo);
    }

    private View createStepView(WiFiStepInfo stepInfo) {
        // Inflated with no parent. `addStepViews` attaches it to `stepLayout` afterwards.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fc_dialog_layout_upload_step_item, null);
        bindStepView(view, stepInfo);
        return view;
    }

    private void bindStepView(View view, WiFiStepInfo stepInfo) {
        TextView nameTextView = view.findViewById(R.id.tv_step_name);
        TextView progressTextView = view.findViewById(R.id.tv_step_progress);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        ImageView successImageView = view.findViewById(R.id.iv_step);
        // Percent text comes straight from `progress`; for example, 42 shows "42%". State 103 and
        // unknown states hide it again below.
        if (stepInfo.isShowProgress) {
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(stepInfo.progress + "%");
        } else {
            progressTextView.setVisibility(View.GONE);
        }
        // State 101 shows a spinner with grey text, 102 shows the success icon, 103 is the red
        // failure look, and any other state such as 100 hides every indicator.
        if (stepInfo.state == 101) {
            progressBar.setVisibility(View.VISIBLE);
            successImageView.setVisibility(View.GONE);
            nameTextView.setTextColor(0xff666666);
        } else if (stepInfo.state == 102) {
            progressBar.setVisibility(View.GONE);
            successImageView.setVisibility(View.VISIBLE);
            nameTextView.setTextColor(0xff666666);
        } else if (stepInfo.state == 103){
            progressTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            successImageView.setVisibility(View.GONE);
            nameTextView.setTextColor(0xFFF55A49);
        } else {
            progressTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            successImageView.setVisibility(View.GONE);
        }
        // Applied after the state colour, so a row with a custom colour keeps it even in the
        // failure state.
        if (stepInfo.txtColor != 0) {
            nameTextView.setTextColor(stepInfo.txtColor);
        }
        nameTextView.setText(stepInfo.name);
    }

    /**
     * 执行当前步骤
     */
    private void runCurrentStep() {
        // Each case shows its row and starts its action. Completion is not handled here; it comes
        // back through the scan callbacks or `modelObserver`, which set the next `currentStep` and
        // call this method again.
        LogPrinter.d("FetchDLog", " Step:" + currentStep);
        switch (currentStep) {
            case 0:
                showIdlePage();
                break;
            case 1:
                LogPrinter.d("FetchDLog", " Desc 开始搜索设备");
                // 搜索设备
                showScanningPage();
                View stepView1 = findStepView(1);
                stepView1.setVisibility(View.VISIBLE);
                // Clearing the previous result makes `onScanFinish` report a failure unless this
                // scan delivers a new list.
                if (mScanDeviceList != null) {
                    mScanDeviceList.clear();
                    mScanDeviceList = null;
                }
                // Scans for the device by product key and serial number in AP mode, with this
                // dialog as the callback. A null serial is passed when no arguments were given.
                scanDeviceApi.scanDeviceByPk(getActivity(), getBindPk(), getBindSn(), SupportMode.AP, false, this);
                break;
            case 2:
                LogPrinter.d("FetchDLog", " Desc 开始连接设备");
                // 连接设备
                View stepView2 = findStepView(2);
                stepView2.setVisibility(View.VISIBLE);
                // The connection outcome arrives as `ModelMsg` 2100 through the observer that was
                // registered in `onScanResultList`.
                deviceLogModel.bindActivity(getActivity());
                break;
            case 3:
                LogPrinter.d("FetchDLog", " Desc 开始获取设备日志");
                // 拉取日志
                View stepView3 = findStepView(3);
                stepView3.setVisibility(View.VISIBLE);
                // Fetch progress, completion and failure come back as `ModelMsg` 1000, 1001 and
                // 1002.
                deviceLogModel.stopScan();
                break;
            case 4:
                LogPrinter.d("FetchDLog", " Desc 开始上传设备日志");
                // 上传日志
                View stepView4 = findStepView(4);
                stepView4.setVisibility(View.VISIBLE);
                // Upload progress, completion and failure come back as `ModelMsg` 2001, 2000 and
                // 2002. `logFile` must already be set by message 1001.
                deviceLogModel.playWave(logFile, 15);
                break;

        }
    }

    private String getBindPk() {
        // Reads the key written by `buildArguments`. With no arguments this returns an empty
        // string, while `getBindSn` returns null.
        if (getArguments() == null) {
            return "";
        }
        return getArguments().getString("extra_prepare_bind_pk");
    }

    public String getBindSn() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("extra_prepare_bind_sn");
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> scanResultList) {
        // Stores the list first so that a later `onScanFinish` does not report a failure. Only the
        // first device is handed to the model.
        mScanDeviceList = scanResultList;
        WiFiStepInfo wiFiStepInfo = stepInfos.get(1);
        wiFiStepInfo.state = 102;
        updateStep(1, wiFiStepInfo);
        View stepView2 = findStepView(2);
        stepView2.setVisibility(View.VISIBLE);
        deviceLogModel.onDeviceScanned(mScanDeviceList.get(0));
        // Removing before observing means a rescan on retry does not register `modelObserver` a
        // second time. The registration is tied to the view lifecycle.
        deviceLogModel.removeObserver(modelObserver);
        deviceLogModel.observe(getViewLifecycleOwner(), modelObserver);
        LogPrinter.d("FetchDLog", " Desc 搜索设备成功");
        currentStep = 2;
        runCurrentStep();
    }

    @Override
    public void onScanFinish(int error_code, String msg) {
        // `error_code` is not used; failure is decided only by whether any result list arrived
        // since step 1 began.
        if (mScanDeviceList == null) {
            LogPrinter.d("FetchDLog", " Desc 搜索设备失败 " + msg);
            showError(getString(R.string.fc_again_get_the_log_));
        }
    }

    public static UploadLogDialogBuilder createBuilder(Context context, FragmentManager manager) {
        // Builds a `UploadLogDialogBuilder` for this dialog class; `setBindPk` and `setBindSn`
        // feed the arguments it creates.
        return new UploadLogDialogBuilder(context, manager, FcUploadLogDialog.class);
    }

    public static class UploadLogDialogBuilder extends DialogBuilder {

        /**
         * Written into the argument bundle under the keys that `getBindPk` and `getBindSn` read.
         */
        private String bindPk;
        private String bindSn;

        public UploadLogDialogBuilder(Context context, FragmentManager manager, Class clazz) {
            super(context, manager, clazz);
        }

        public UploadLogDialogBuilder setBindPk(String bindPk) {
            this.bindPk = bindPk;
            return this;
        }

        public UploadLogDialogBuilder setBindSn(String bindSn) {
            this.bindSn = bindSn;
            return this;
        }

        protected UploadLogDialogBuilder self() {
            return this;
        }

        @Override
        protected Bundle buildArguments() {
            final Bundle bundle = new Bundle();
            bundle.putString("extra_prepare_bind_pk", bindPk);
            // Stored with `putSerializable`, but the value is a `String`, so `getString` in
            // `getBindSn` reads it back.
            bundle.putSerializable("extra_prepare_bind_sn", bindSn);
            return bundle;
        }

        @Override
        protected DialogBuilder getBaseBuilder() {
            // Returns this builder so the base class chains calls on this subtype.
            return self();
        }
    }

    /*-----------
      监听区域
     ------------*/

    EventListener messageListener = new EventListener() {
        @Override
        public void onEvent(int action, Object params) {
            // Action 10 starts the flow at step 1. Because step 1 rebuilds the rows, a repeated
            // event also restarts the page.
            switch (action) {
                case 10:
                    currentStep = 1;
                    runCurrentStep();
                    break;

            }
        }

        @Override
        public void onCleared() {

        }
    };

    Observer modelObserver = new Observer() {
        @Override
        public void onChanged(Object paramObject) {
            // Messages that are not a `ModelMsg` are ignored. Each id below either updates a row
            // or moves `currentStep` forward and runs the next step.
            if (paramObject instanceof ModelMsg) {
                ModelMsg modelMsg = (ModelMsg) paramObject;
                switch (modelMsg.id) {
                    case 2100:
                        // AP连接成功
                        LogPrinter.d("FetchDLog", " Desc 连接设备成功");
                        // Marks row 2 done and moves straight on to fetching the log.
                        WiFiStepInfo wiFiStepInfo1 = stepInfos.get(2);
                        wiFiStepInfo1.state = 102;
                        updateStep(2, wiFiStepInfo1);
                        currentStep = 3;
                        runCurrentStep();
                        break;
                    case 9:
                        // 热点关闭成功
                        LogPrinter.d("FetchDLog", " Desc 设备热点已关闭");
                        break;
                    case 1000:
                        // 日志文件获取进度
                        int fetchProgress = (int) modelMsg.data;
                        WiFiStepInfo fetchStepInfo = stepInfos.get(3);
                        fetchStepInfo.progress = fetchProgress;
                        updateStep(3, fetchStepInfo);
                        break;
                    case 1002:
                        // 日志文件获取失败
                        showError(getString(R.string.fc_again_get_the_log_));
                        break;
                    case 2001:
                        // 日志文件上传进度
                        int progress = (int) modelMsg.data;
                        // Upload percentage for row 4. Repeated messages just rebind the row with
                        // the new value.
                        WiFiStepInfo wiFiStepInfo3 = stepInfos.get(4);
                        wiFiStepInfo3.progress = progress;
                        updateStep(4, wiFiStepInfo3);
                        break;
                    case 2000:
                        // 日志文件上传完成
                        LogPrinter.d("FetchDLog", " Desc 上传日志完成");
                        // Forces row 4 to 100% and done, then shows row 5 and the success buttons
                        // in place of the action button.
                        WiFiStepInfo wiFiStepInfo4 = stepInfos.get(4);
                        wiFiStepInfo4.progress = 100;
                        wiFiStepInfo4.state = 102;
                        updateStep(4, wiFiStepInfo4);
                        showUploadSuccess();
                        break;
                    case 1001:
                        // 日志文件传输完成
                        File pathFile = (File) modelMsg.data;
                        logFile = pathFile;
                        LogPrinter.d("FetchDLog", " Desc 日志文件传输 完成");
                        WiFiStepInfo wiFiStepInfo2 = stepInfos.get(3);
                        wiFiStepInfo2.progress = 100;
                        wiFiStepInfo2.state = 102;
                        updateStep(3, wiFiStepInfo2);
                        // 准备关闭设备热点
                        LogPrinter.d("FetchDLog", " Desc 准备关闭设备热点");
                        deviceLogModel.startScan();
                        deviceLogModel.releaseResources();
                        deviceLogModel.requestWifiCredentials(wifiSsid, "");
                        currentStep = 4;
                        runCurrentStep();
                        break;
                    case -1:
                        // Before step 4, the error fails the current row and the status is
                        // forwarded to the model. For example, during step 2 row 2 turns red with
                        // `fc_connect_device_failed`, and the button offers a full retry.
                        if (currentStep < 4) {
                            showError(getString(R.string.fc_again_get_the_log_));
                            // 进入上传步骤之前才需要处理错误消息
                            int errorStatus = (int) modelMsg.data;
                            deviceLogModel.onScanStatus(errorStatus);
                        } else {
                            LogPrinter.d("FetchDLog", "AP未连接成功或已经断开了，但已经进入了上传步骤。忽略这次消息");
                        }
                        break;
                    case 2002:
                        // Upload failure. The `fc_log_reload` label sends `onClick` down the
                        // upload-only retry path.
                        showError(getString(R.string.fc_log_reload));
                        break;


                }
            }
        }
    };

    /*
     * 利用R.id作为点击事件ID
     * */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            // Branches on the localized label, so these comparisons depend on `showError` setting
            // exactly these string resources.
            String actionKey = ((Button) v).getText().toString();
            if (actionKey.equals(getString(R.string.fc_enter_distribution_mode))) {
                launchDistributionMode();
            } else if (actionKey.equals(getString(R.string.fc_again_get_the_log_))) {
                // 重新进行获取，必须对界面和进度条重置。
                clearStepViews();
                currentStep = 1;
                runCurrentStep();
            } else if (actionKey.equals(getString(R.string.fc_log_reload))) {
                // 重新进行上传
                actionButton.setVisibility(View.GONE);
                WiFiStepInfo uploadStepInfo = stepInfos.get(4);
                uploadStepInfo.name = getString(R.string.fc_upload_log);
                uploadStepInfo.state = 101;
                uploadStepInfo.progress = 0;
                updateStep(4, uploadStepInfo);
                currentStep = 4;
                runCurrentStep();
            }
        } else if (v.getId() == R.id.iv_close_dialog || v.getId() == R.id.btn_close_dialog) {
            // Because the dialog is not cancelable, these two controls are the only way to dismiss
            // it.
            dismiss();
        } else if (v.getId() == R.id.btn_copy_id) {
            // The toast is shown whether or not the copy succeeded, because the returned flag is
            // not checked.
            copyToClipboard(DeviceInfo.getDeviceM2(getContext()));
            ToastUtils.appShowMsg(getString(R.string.fc_upload_log_id, DeviceInfo.getDeviceM2(getContext())));
        }
    }

    private void launchDistributionMode() {
        final H5ActionInfo actionInfo = new H5ActionInfo();
        // Packs the product key into network-config parameters, tagged with the
        // "action_upload_log" name, and opens the connect guide.
        actionInfo.name = "action_upload_log";
        actionInfo.data = NetConfParams.getNetConfigParams(getBindPk(), null);
        GuideNavigator.openConnectGuide(getActivity(), actionInfo);
    }

    private boolean copyToClipboard(String content) {
        try {
            // Any exception, for example from a missing context or clipboard service, results in
            // false instead of being thrown.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
