/*
 * Shows a screen telling the user that a scanned device is not yet active, with a button that
 * opens the device's own app. start puts the ScanDeviceInfo into the arguments under
 * "scan_device_info" and launches a fragment host activity, and onAttach reads it back from there.
 * bindViews looks up the device configuration by the product scan name and fills in the icon, the
 * texts and the button label. A click passes that configuration to DeviceHelper.openDeviceApp and
 * then finishes the hosting activity.
 */
package com.q360.fastconnect.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fc.sdk.R;
import com.q360.voice.base.navigation.launcher.ActivityNavigator;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.ui.fragment.BaseFragment;
import com.q360.voice.base.ui.toolbar.BackAction;
import com.q360.voice.base.image.ImageLoader2;

public class FcActiveStatusFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private ImageView iconView;
    private TextView deviceActiveText;
    private TextView statusText;
    private TextView statusSubText;
    private Button scanButton;

    private ScanDeviceInfo scanDeviceInfo;
    private DeviceConfInfo2 deviceConfInfo;

    /**
     * The bundle key must match the one onAttach reads, or scanDeviceInfo stays null and the
     * screen keeps its layout defaults.
     */
    public static void start(Activity activity, ScanDeviceInfo scanDeviceInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("scan_device_info", scanDeviceInfo);
        ActivityNavigator.startFragmentActivity(activity, FcActiveStatusFragment.class.getName(), bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; this reference feeds the toolbar
        // BackAction and is cleared again in onDetach.
        this.activity = (Activity) context;

        // Reading arguments here sets scanDeviceInfo before onViewCreated runs bindViews, which
        // depends on it.
        if (null != getArguments()) {
            scanDeviceInfo = getArguments().getParcelable("scan_device_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_fc_fragment_san_status,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        // Views must be bound before bindListeners, because that method uses scanButton.
        bindViews(view);
        bindListeners();
    }

    private void initToolbar() {
        getToolbarController()
                .withTitle("", R.color.color_444444, false)
                .withActions(new BackAction(activity, R.drawable.fc_ic_back_black));
    }

    private void bindViews(View view) {
        iconView = view.findViewById(R.id.iv_module_fc_fragment_san_status_icon);
        deviceActiveText = view.findViewById(R.id.tv_san_status_device_act);
        statusText = view.findViewById(R.id.tv_san_status_txt);
        statusSubText = view.findViewById(R.id.tv_san_status_sub_txt);
        scanButton = view.findViewById(R.id.btn_device_scan);

        // With no scan info, or no configuration for its product scan name, the method returns
        // early. The layout's default icon and texts then stay, and deviceConfInfo stays null.
        if (null != scanDeviceInfo) {
            deviceConfInfo = DeviceHelper.findDeviceConf(scanDeviceInfo.getProductScanName());
            if (null == deviceConfInfo) {
                return;
            }
            ImageLoader2.loadWithPlaceholder(ApplicationHolder.getApplication(), iconView,
                    deviceConfInfo.getIcon(), R.drawable.pic_shebeiquesheng);
            String product = deviceConfInfo.getProduct_name();
            String app = deviceConfInfo.getApp_name();

            // Switches which status line is shown: the sub-text with the app-name hint becomes
            // visible and the plain status text is hidden.
            statusSubText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            deviceActiveText.setText(getString(R.string.fc_module_scan_device_no_active_info, product));
            statusSubText.setText(getString(R.string.fc_module_scan_device_no_active_hint_info, app));
            scanButton.setText(getText(R.string.fc_module_scan_device_no_active_btn));
        }
    }

    private void bindListeners() {
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the configuration found in bindViews; finishing the activity closes this screen
        // once the device app has been asked to open.
        DeviceHelper.openDeviceApp(getActivity(), deviceConfInfo);
        getActivity().finish();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }
}
