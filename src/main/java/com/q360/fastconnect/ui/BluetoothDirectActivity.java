/*
 * Runs a Bluetooth scan for one product and passes the device the user picks to the registered
 * bind listeners. onCreate reads the device configuration from the intent and shows the scanning
 * panel. Once Bluetooth is confirmed on, it asks the DeviceScanPresenter to scan by product key;
 * results arrive in onScanResultList and completion in onScanFinish. Tapping a result stops the
 * scan and fetches a device code, and onDeviceCode passes the device and code to every listener.
 * The bindState field tracks the visible stage and is sent to the listeners when the page is
 * destroyed.
 */
package com.q360.fastconnect.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.BindData;
import com.q360.fastconnect.api.bean.BleDirectInfo;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.callback.NewIBindPage;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.divider.BaseSpaceItemDecoration;
import com.q360.fastconnect.mvp.presenter.DeviceScanPresenter;
import com.q360.fastconnect.mvp.view.DeviceScanView;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fc.sdk.R;
import com.q360.voice.base.image.ImageLoader2;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.DimensionUtils;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.common.widget.NoteProgressView;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.ui.MvpActivity;
import com.q360.voice.ble.BleScanner;
import com.almefen.q360.commonui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.List;

public class BluetoothDirectActivity extends MvpActivity implements View.OnClickListener,
    IBindPage, DeviceScanView {

  /**
   * Latest results from the presenter; when this is null or empty, onScanFinish shows the
   * not-found panel.
   */
  private List<ScanDeviceInfo> mScanDeviceList;
  private RecyclerView mRecyclerView;
  /**
   * Built once, on the first results, by setupAdapter and refilled with setData after that.
   */
  private BaseRecyclerAdapter adapter;

  private DeviceConfInfo2 deviceConfInfo;
  private NoteProgressView progressBar;
  private ViewGroup bindFailContainer;
  private ViewGroup retryContainer;
  private Button retryButton;
  private TextView bindErrorMsg;
  private TextView bindErrorLog;

  private TextView titleText;

  private TextView searchDeviceText;
  private TextView subTitle;
  private TextView searchButton;
  private LottieAnimationView lottieView;
  private H5ServiceTextView h5ServiceText;
  private ViewGroup searchingContainer;
  private ViewGroup searchNotFoundContainer;
  private ViewGroup searchResultContainer;

  /**
   * Stage code set by each show method and bind callback (1 while scanning, 8 with results, 9 when
   * nothing was found, 7 after a bind failure, 5 and 6 from the bind callbacks); onResume checks
   * it and onDestroy sends its last value to the listeners.
   */
  private int bindState;
  private H5ServiceTextView bindFailHelpText;

  @Override
  public BasePresenter createPresenter() {
    return this.onCreatePresenter();
  }

  @Override
  public MvpPresenter getPresenterOrNull() {
    return this.onCreatePresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fc_activity_ble_direct);

    // Without this configuration the page cannot name the product or scan by its key, so it closes
    // at once.
    deviceConfInfo = getIntent().getParcelableExtra(
        "extra_prepare_bind_config_info");
    if (deviceConfInfo == null) {
      finish();
      return;
    }

    initViews();
    // The scanning panel shows before the Bluetooth check, so the animation runs while the check
    // completes; a negative result closes the page instead of scanning.
    showScanningState();
    BleScanner.getInstance().checkBleEnabled(this, new BleScanner.BoolCallback() {
      @Override public void onResult(boolean ok) {
        if (ok) {
          startSearch();
        } else {
          finish();
        }
      }
    });
  }

  /**
   * Scans only for devices of the configured product key; results come back through
   * onScanResultList and completion through onScanFinish.
   */
  private void startSearch() {
    // Old results are dropped so that onScanFinish for the new scan sees an empty list unless
    // fresh results arrive.
    if (!CollectionUtils.isEmpty(mScanDeviceList)) {
      mScanDeviceList.clear();
      mScanDeviceList = null;
    }

    ((DeviceScanPresenter) getPresenter()).startScanByModel(deviceConfInfo.getProduct_key());
  }

  /**
   * Used by both the search button and the retry button: it resets the panels and the animation,
   * then scans again.
   */
  private void restartSearch() {
    showScanningState();
    startSearch();
  }

  private void initViews() {
    progressBar = findViewById(R.id.progress_bar);
    // Clickable so the overlay absorbs taps on the views beneath it while a device code is being
    // fetched.
    progressBar.setClickable(true);

    retryContainer = findViewById(R.id.retry_container);
    bindFailContainer = findViewById(R.id.bind_fail_container);
    H5ServiceTextView bindFailHelpText = findViewById(R.id.tv_bind_fail_help);
    this.bindFailHelpText = bindFailHelpText;
    // Wrapping the text in u tags makes Html.fromHtml render it underlined.
    bindFailHelpText.setText(
        Html.fromHtml(
            "<u>" + getString(R.string.fc_module_connect_fail_desc) + "</u>"));

    // The help links on the failure panel and on the main page both open BLE-mode help for this
    // product key.
    NetConfParams netConfParams = NetConfParams.getNetConfigParams(
        deviceConfInfo.getProduct_key(),
        SupportMode.BLE);
    bindFailHelpText.bindHelp(new HelpOpener(),
        netConfParams, GuideEntry.MORE_HELPER);

    retryButton = findViewById(R.id.btn_retry_bind);
    retryButton.setOnClickListener(this);

    bindErrorMsg = findViewById(R.id.tv_bind_error_msg);
    bindErrorLog = findViewById(R.id.tv_bind_error_log);

    searchingContainer = findViewById(R.id.search_ing_container);
    lottieView = searchingContainer.findViewById(R.id.lottie_view);
    // The animation loops until a state method or onPause cancels it.
    lottieView.setAnimation("bluetooth.json");
    lottieView.loop(true);

    searchDeviceText = findViewById(R.id.tv_search_device_txt);
    subTitle = findViewById(R.id.tv_sub_title);
    titleText = findViewById(R.id.title);

    H5ServiceTextView h5ServiceText = findViewById(R.id.tv_h5_service);
    this.h5ServiceText = h5ServiceText;
    netConfParams = NetConfParams.getNetConfigParams(
        deviceConfInfo.getProduct_key(),
        SupportMode.BLE);
    h5ServiceText.bindHelp(new HelpOpener(),
        netConfParams, GuideEntry.MORE_HELPER);

    searchResultContainer = findViewById(R.id.search_result_container);
    mRecyclerView = searchResultContainer.findViewById(R.id.recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    // Gives 12 dp of spacing between vertical list items, converted to pixels for this screen.
    int bottom = DimensionUtils.dpToPx(BluetoothDirectActivity.this, 12.0F);
    BaseSpaceItemDecoration decor = new BaseSpaceItemDecoration(bottom,
        LinearLayoutManager.VERTICAL);
    mRecyclerView.addItemDecoration(decor);

    searchNotFoundContainer = findViewById(R.id.search_not_found_container);
    // The search button sits inside retryContainer, so it can only show while that container is
    // visible.
    searchButton = retryContainer.findViewById(R.id.btn_search);
    searchButton.setOnClickListener(this);
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  public DeviceScanPresenter onCreatePresenter() {
    return new DeviceScanPresenter();
  }

  @Override
  public void onScanResultList(List<ScanDeviceInfo> scanDeviceInfoList) {
    // Each callback replaces the stored list and redraws it, so the list shows the presenter's
    // latest results.
    mScanDeviceList = scanDeviceInfoList;
    showResultList(scanDeviceInfoList);
  }

  @Override
  public void onScanFinish(int callbackType, String errorCode) {
    // Completion changes the page only when nothing was found; a result list already on screen
    // stays there.
    if (CollectionUtils.isEmpty(mScanDeviceList)) {
      showNotFoundState();
    }
  }

  private void setupAdapter(List<ScanDeviceInfo> mScanDeviceList) {
    adapter = new BaseRecyclerAdapter<ScanDeviceInfo>(this, mScanDeviceList) {

      @Override protected int getItemLayoutRes() {
        return R.layout.fc_layout_ble_search_item;
      }

      @Override protected void convert(RecyclerViewHolder holder, ScanDeviceInfo info, int position) {
        ImageView imageView = holder.getView(R.id.img);
        TextView nameTv = holder.getView(R.id.name);
        nameTv.setText(DeviceHelper.getDisplayName(info));

        // An empty icon string is passed to the image loader when the result has no device info.
        String icon = "";
        if (info.getDeviceInfo() != null) {
          icon = info.getDeviceInfo().getIcon();
        }
        ImageLoader2.loadWithPlaceholder(BluetoothDirectActivity.this, imageView,
            icon, 0);
      }
    };

    adapter.setOnItemClickListener(new OnItemClickListener<ScanDeviceInfo>() {
      @Override public void onItemClick(RecyclerViewHolder holder, ScanDeviceInfo info, int position) {
        // The scan stops before the device code is requested. onError hides the overlay; after
        // onDeviceCode it stays up until a bind callback hides it.
        showProgress();
        ((DeviceScanPresenter) getPresenter()).stopScan();
        ((DeviceScanPresenter) getPresenter()).fetchDeviceCode(info.getBleDevice().getDevice());
      }
    });
  }

  private void showScanningState() {
    // Every state method sets all five containers explicitly, so switching from any state leaves
    // no panel from the previous one showing.
    bindState = 1;
    searchingContainer.setVisibility(View.VISIBLE);
    searchNotFoundContainer.setVisibility(View.GONE);
    searchResultContainer.setVisibility(View.GONE);
    bindFailContainer.setVisibility(View.GONE);
    retryContainer.setVisibility(View.GONE);
    titleText.setText(R.string.fc_scan_device_title);
    lottieView.playAnimation();

    searchDeviceText.setText(
        getString(R.string.fc_search_device_ing, deviceConfInfo.getProduct_name()));
    subTitle.setText(
        getString(R.string.fc_ble_direct_connect_tips, deviceConfInfo.getProduct_name()));
  }

  private void showResultList(List<ScanDeviceInfo> data) {
    bindState = 8;
    searchResultContainer.setVisibility(View.VISIBLE);
    retryContainer.setVisibility(View.VISIBLE);
    h5ServiceText.setVisibility(View.VISIBLE);
    searchButton.setVisibility(View.GONE);
    searchingContainer.setVisibility(View.GONE);
    searchNotFoundContainer.setVisibility(View.GONE);
    bindFailContainer.setVisibility(View.GONE);
    lottieView.cancelAnimation();
    getToolbarController().hideToolbar();
    titleText.setText(R.string.fc_search_ble_direct_devices);

    // The adapter is created only on the first results and reused after that, but it is reattached
    // to the RecyclerView on every call.
    if (adapter == null) {
      setupAdapter(data);
    } else {
      adapter.setData(data);
    }
    mRecyclerView.setAdapter(adapter);
  }

  private void showNotFoundState() {
    bindState = 9;
    searchNotFoundContainer.setVisibility(View.VISIBLE);
    retryContainer.setVisibility(View.VISIBLE);
    h5ServiceText.setVisibility(View.VISIBLE);
    // Unlike the result state, this state shows the search button so the user can scan again.
    searchButton.setVisibility(View.VISIBLE);
    searchingContainer.setVisibility(View.GONE);
    searchResultContainer.setVisibility(View.GONE);
    bindFailContainer.setVisibility(View.GONE);
    lottieView.cancelAnimation();
    getToolbarController().hideToolbar();
  }

  private void showBindFailure(int errCode, String errMsg) {
    bindState = 7;
    bindFailContainer.setVisibility(View.VISIBLE);
    searchNotFoundContainer.setVisibility(View.GONE);
    searchingContainer.setVisibility(View.GONE);
    searchResultContainer.setVisibility(View.GONE);
    retryContainer.setVisibility(View.GONE);
    titleText.setText(R.string.fc_bind_device_fail);
    // On this panel the retry button restarts the scan (see onClick) rather than repeating the
    // bind.
    retryButton.setText(R.string.fc_home_try_again);

    bindErrorMsg.setText(R.string.fc_module_ble_bind_try_txt);

    // Formats both errCode and errMsg into the error log text shown under the message.
    String errorLog = getString(R.string.module_home_bind_error, errCode, errMsg);
    bindErrorLog.setText(errorLog);
  }

  @Override protected void onResume() {
    super.onResume();
    // The animation plays again only in the scanning state; onPause always cancels it.
    if (bindState == 1) {
      lottieView.playAnimation();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    lottieView.cancelAnimation();
  }

  @Override protected void onDestroy() {
    // Stops the scan and reports the final bindState, so a successful bind reaches the listeners
    // as 6 after onShowBindSuccessView finishes the page.
    super.onDestroy();

    ((DeviceScanPresenter) getPresenter()).stopScan();
    notifyBindPageFinished();
  }

  private void notifyBindPageFinished() {
    List<IDeviceBindListener> bindListeners = FastConnectApiImpl.getInstance()
        .getBindDeviceListeners();
    // Nothing is sent when no listeners are registered.
    if (!CollectionUtils.isEmpty(bindListeners)) {
      for (IDeviceBindListener listener : bindListeners) {
        listener.onBindPageFinished(bindState);
      }
    }
  }

  /**
   * Sets the stage to 5. Each listener gets its own BindData with BLE mode, the chosen device and
   * the fetched code, and all listeners share one NewIBindPage built around this activity.
   */
  private void notifyBindResult(BluetoothDevice device, FCResDeviceCodeInfo deviceCodeInfo) {
    bindState = 5;
    NewIBindPage bindPage = new NewIBindPage(this);
    List<IDeviceBindListener> bindListeners = FastConnectApiImpl.getInstance()
        .getBindDeviceListeners();
    if (!CollectionUtils.isEmpty(bindListeners)) {
      for (IDeviceBindListener listener : bindListeners) {
        BindData data = new BindData();
        data.setSupportMode(SupportMode.BLE);
        BleDirectInfo bleDirectInfo = new BleDirectInfo();
        bleDirectInfo.device = device;
        // deviceCodeInfo is read only inside the loop, so it is used only when at least one
        // listener exists.
        bleDirectInfo.code = deviceCodeInfo.getCode();
        data.setDirectInfo(bleDirectInfo);
        listener.onResult(data, bindPage);
      }
    }
  }

  @Override public void onDeviceCode(BluetoothDevice device, FCResDeviceCodeInfo deviceCodeInfo) {
    notifyBindResult(device, deviceCodeInfo);
  }

  /**
   * Hides the overlay and shows the error text; the result list stays so another device can be
   * tapped.
   */
  @Override public void onError(com.q360.voice.base.retrofit.api.Error error) {
    hideProgress();
    ToastUtils.appShowMsg(error.msg);
  }

  @Override public void onShowBindingView() {
    bindState = 5;
  }

  /**
   * Finishing leads to onDestroy, which reports stage 6 to the listeners.
   */
  @Override public void onShowBindSuccessView() {
    bindState = 6;
    hideProgress();
    finish();
  }

  /**
   * Shows the failure panel with the code and message, then removes the overlay.
   */
  @Override public void onShowBindFailureView(int errCode, String errMsg) {
    showBindFailure(errCode, errMsg);
    hideProgress();
  }

  @Override public void onFinishView() {

  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Both the not-found search button and the failure retry button start a fresh scan.
    if (id == R.id.btn_search || id == R.id.btn_retry_bind) {
      restartSearch();
    }
  }
}
