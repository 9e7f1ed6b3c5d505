/*
 * Shows a dialog listing scanned devices, lets the user pick one and then either starts the
 * connection flow itself or hands the pick to listeners, depending on the auto-scan flag from the
 * arguments. onCreate fills the device list from saved state or from the arguments, buildDialog
 * hands that list to DeviceAdapter, and showDevices and setDevices switch between a single-device
 * layout and a counted multi-device list. The scan button label and the tips text double as state:
 * onClick compares them with string resources, so they act only after showDevices or setDevices
 * has set them. In auto-scan mode, onDestroy adds devices to an ignore list, only the chosen one
 * if connect was pressed, otherwise every listed device.
 */
package com.q360.fastconnect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.ui.fragment.FcActiveStatusFragment;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.image.ImageLoader2;
import com.q360.voice.base.common.dialog.DialogCallback;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.ClickUtils;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.almefen.q360.commonui.dialog.core.BaseDialogBuilder;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;
import com.almefen.q360.commonui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FcDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {

    private TextView listSizeText;
    private TextView onlyDeviceNameText;
    private ImageView onlyDeviceIcon;

    private View multipleDeviceLayout;
    private View onlyDeviceLayout;
    private View divider;

    /**
     * The same list object is given to DeviceAdapter in buildDialog; later setDevices calls
     * replace the adapter's data, not this field.
     */
    private List<ScanDeviceInfo> devices;
    private DeviceAdapter deviceAdapter;
    private TextView tipsText;
    private Button scanButton;
    /**
     * Set when the button is clicked while it shows the connect label; onDestroy reads it to
     * decide between ignoring one device and ignoring all of them.
     */
    private boolean scanRequested;


    /**
     * Passes this class so the shared Builder, which takes the dialog class as a parameter,
     * creates an FcDeviceScanDialog.
     */
    public static FcDeviceScanDialog.Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new FcDeviceScanDialog.Builder(context, fragmentManager, FcDeviceScanDialog.class);
    }

    @Override
    protected int getThemeResId() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the list saved by onSaveInstanceState is used; that key is written only
        // for a non-empty list, and getParcelableArrayList returns null when it is absent, hence
        // the null check below.
        if (savedInstanceState != null) {
            devices = savedInstanceState.getParcelableArrayList("ble_device_list");
        } else {
            // On first creation, the argument devices are copied into a new ArrayList, so the
            // adapter never holds the arguments' own list object.
            devices = new ArrayList<>();
            ArrayList<ScanDeviceInfo> extraDevices = getExtraDevices();
            if (!CollectionUtils.isEmpty(extraDevices)) {
                devices.addAll(extraDevices);
            }
        }

        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                LogPrinter.i("ScanDialog", "onCreate show device " + devices.get(i).getProductScanName());
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and outside touches cancel the dialog only in auto-scan mode, which is the
        // default when the flag was never put.
        dialog.setCancelable(isAutoScan());
        dialog.setCanceledOnTouchOutside(isAutoScan());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back only when auto-scan is off, so in auto-scan mode back falls
                // through to the normal cancel set above.
                return keyCode == KeyEvent.KEYCODE_BACK && !isAutoScan();
            }
        });

        return dialog;
    }

    private void ignoreAllDevices() {
        LogPrinter.d("FcDeviceScanDialog ignore device list");
        if (deviceAdapter != null && deviceAdapter.getData() != null) {
            // Reads the adapter's current data, so devices added through setDevices are ignored
            // too, not just the initial list.
            List<ScanDeviceInfo> devices = (ArrayList<ScanDeviceInfo>) deviceAdapter.getData();
            for (int i = 0; i < devices.size(); i++) {
                rememberDevice(devices.get(i));
            }
        }
    }

    private void rememberDevice(ScanDeviceInfo device) {
        if (device != null) {
            // Devices are recorded by their product scan name, so every later device with the same
            // name is affected.
            FastConnectApiImpl.getInstance().addIgnoreDevice(-1L, device.getProductScanName());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty list; the cast assumes the adapter's data is an ArrayList,
        // which holds for the lists built in onCreate.
        if (deviceAdapter != null && deviceAdapter.getDataSize() > 0) {
            outState.putParcelableArrayList("ble_device_list", (ArrayList<ScanDeviceInfo>) deviceAdapter.getData());
        }
    }

    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        View view = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_scan, null, false);
        divider = view.findViewById(R.id.line);
        multipleDeviceLayout = view.findViewById(R.id.fc_module_multiple_device_layout);
        onlyDeviceLayout = view.findViewById(R.id.fc_module_only_device_layout);
        listSizeText = view.findViewById(R.id.tv_list_size);
        onlyDeviceNameText = view.findViewById(R.id.tv_fc_module_only_device_name);
        onlyDeviceIcon = view.findViewById(R.id.iv_fc_module_only_device_icon);

        RecyclerView deviceList = view.findViewById(R.id.list_device);

        // 不处理滚动事件
        deviceList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        deviceList.setLayoutManager(layoutManager);
        tipsText = view.findViewById(R.id.tv_tips);
        // Built with the devices from onCreate; the false argument is passed to
        // BaseRecyclerAdapter as its isLoadMore parameter.
        deviceAdapter = new DeviceAdapter(getContext(), devices, false);
        deviceAdapter.setOnItemClickListener(new OnItemClickListener<ScanDeviceInfo>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ScanDeviceInfo o, int position) {
                // A tap only moves the selection mark; connecting waits for the button.
                deviceAdapter.setSelectedPosition(position);
            }
        });
        // Shown by the adapter when its data is empty, which is also the case in which showDevices
        // returns early.
        deviceAdapter.setEmptyLayout(R.layout.fc_not_found_device_empty);
        deviceList.setAdapter(deviceAdapter);
        scanButton = view.findViewById(R.id.btn_device_scan);
        scanButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        builder.setView(view);
        tipsText.setVisibility(View.VISIBLE);
        // Applies the layout choice to the initial list; an empty list leaves the inflated
        // defaults in place.
        showDevices(devices);
        return builder;
    }

    private void showDevices(List<ScanDeviceInfo> devices) {
        // With no devices, the button label and tips text stay as inflated, so onClick's label and
        // text checks fail and a tap only dismisses.
        if (CollectionUtils.isEmpty(devices)) {
            return;
        }
        listSizeText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // Setting this label is what makes the button active, because onClick acts only when the
        // label equals this string.
        setScanButtonText(getString(R.string.fc_dialog_btn_connect_title));
        // The tips text chosen here is read back in onClick to send result 2 for ignore or 1 for
        // not found.
        if (isAutoScan()) {
            showIgnoreTips();
        } else {
            showNotFoundTips();
        }

        int size = devices.size();
        boolean onlyOne = size == 1;

        // For example, one device shows its name and icon alone, while three devices show the list
        // headed by a count of 3.
        if (onlyOne) {
            showSingleDevice(devices);
        } else {
            showDeviceCount(size);
        }
    }

    private void showDeviceCount(int size) {
        listSizeText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        onlyDeviceLayout.setVisibility(View.GONE);
        // The count is formatted into the fc_dialog_dis_device string, so three devices give that
        // string filled with 3.
        listSizeText.setText(getString(R.string.fc_dialog_dis_device, size));
    }

    private void showSingleDevice(List<ScanDeviceInfo> devices) {

        multipleDeviceLayout.setVisibility(View.GONE);
        onlyDeviceLayout.setVisibility(View.VISIBLE);

        ScanDeviceInfo only = devices.get(0);

        if (only != null) {
            String name = DeviceHelper.getFormattedName(only);
            CharSequence displayName = getString(R.string.fc_module_scan_only_device_name, name);
            onlyDeviceNameText.setText(displayName);
        }
        // An empty icon URL, used when the device has no device info, lets the loader show the
        // default placeholder drawable.
        String icon = "";
        if (only != null && only.getDeviceInfo() != null) {
            icon = only.getDeviceInfo().getIcon();
        }

        ImageLoader2.loadWithPlaceholder(ApplicationHolder.getApplication(), onlyDeviceIcon, icon, R.drawable.pic_shebeiquesheng);
    }

    private void showIgnoreTips() {
        tipsText.setText(getString(R.string.fc_dialog_btn_ignore_devices));
    }

    private void showNotFoundTips() {
        tipsText.setText(getString(R.string.fc_home_bind_not_found_box_title));
    }

    /**
     * onClick passes 1 when the not-found tip was tapped and 2 when the ignore tip was tapped.
     */
    private void notifyResult(Object result) {
        List<DialogCallback> listeners = getResultListeners();
        for (DialogCallback l : listeners) {
            l.onResult(requestCode, result);
        }
    }

    private ScanDeviceInfo getSelectedDevice() {
        if (deviceAdapter == null) {
            return null;
        }
        // Guards against a selection left past the end of the data, for example position 3 with
        // three items gives null.
        int position = deviceAdapter.getSelectedPosition();
        if (deviceAdapter.getData().size() <= position) {
            return null;
        }
        return deviceAdapter.getItem(position);
    }

    private void onScanButtonClicked() {
        // Quick repeated taps are dropped before a device is looked up, so the flow below starts
        // once per tap burst.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        ScanDeviceInfo device = getSelectedDevice();
        if (device == null) {
            return;
        }
        // In auto-scan mode the dialog starts the flow itself; otherwise it only reports the
        // chosen device to DialogListener listeners.
        if (isAutoScan()) {
            connectDevice(device);
        } else {
            notifyDeviceSelected(device);
        }
    }

    protected void connectDevice(ScanDeviceInfo device) {
        // 尝试连接设备逻辑
        if (device == null || device.getDeviceInfo() == null) {
            return;
        }
        String productKey = device.getDeviceInfo().getProduct_key();
        // Products not in the helper's listed set go to the activation status screen, listed ones
        // open through GuideNavigator.
        if (!DeviceHelper.isProductListed(productKey)) {
            openActiveStatus(device);
        } else {
            openDeviceActivity(device);
        }
    }


    private void notifyDeviceSelected(ScanDeviceInfo device) {
        List<DialogListener> listeners = getSelectionListeners();
        for (DialogListener l : listeners) {
            l.onEvent(requestCode, device);
        }
    }


    private void openDeviceActivity(ScanDeviceInfo device) {
        GuideNavigator.openFromScan(getActivity(), device);
    }

    private void openActiveStatus(ScanDeviceInfo device){
        FcActiveStatusFragment.start(getActivity(), device);
    }

    public void setScanButtonText(String text) {
        scanButton.setText(text);
    }

    public void setDevices(List<ScanDeviceInfo> devices) {
        // Shows the list layout first; showDevices then hides it again when exactly one device
        // remains.
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        deviceAdapter.setData(devices);
        // Keeps the selection inside the new data, for example a selection of 2 with a new list of
        // two devices falls back to 0.
        if (deviceAdapter.getSelectedPosition() >= deviceAdapter.getDataSize()) {
            deviceAdapter.setSelectedPosition(0);
        }
        // Sets the connect label even for an empty list, which showDevices would skip, so the
        // button stays active and then finds no device.
        setScanButtonText(getString(R.string.fc_dialog_btn_connect_title));
        showDevices(devices);

        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                LogPrinter.i("ScanDialog", "setDevices show device " + devices.get(i).getProductScanName());
            }
        }
    }

    class DeviceAdapter extends BaseRecyclerAdapter<ScanDeviceInfo> {

        /**
         * Starts at 0, so the first row is selected without a tap and the button can connect at
         * once.
         */
        private int selectedPosition;

        public DeviceAdapter(Context context, List<ScanDeviceInfo> moduleItems, boolean isLoadMore) {
            super(context, moduleItems, isLoadMore);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Redraws every row so the old mark is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ScanDeviceInfo data, int position) {
            ImageView icon = (ImageView) holder.getView(R.id.icon);
            TextView name = (TextView) holder.getView(R.id.name);
            ImageView img = (ImageView) holder.getView(R.id.img);
            String iconUrl = "";
            if (data.getDeviceInfo() != null) {
                iconUrl = data.getDeviceInfo().getIcon();
            }
            ImageLoader2.loadWithPlaceholder(ApplicationHolder.getApplication(), icon, iconUrl, R.drawable.pic_shebeiquesheng);
            // 搜索到的设备名称
            String productName = DeviceHelper.getFormattedName(data);
            name.setText(productName);
            // Only the row at selectedPosition gets the selected image; all other rows are reset
            // because views are recycled.
            if (selectedPosition == position) {
                img.setImageResource(R.drawable.ic_bind_device_sel);
            } else {
                img.setImageResource(R.drawable.ic_bind_device_nor);
            }

        }

        @Override
        protected int getItemLayoutRes() {
            return R.layout.module_fc_device_item;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_device_scan) {
            // Comparing the label with the connect string makes the button inert until showDevices
            // or setDevices has set it.
            if (scanButton.getText().equals(this.getString(R.string.fc_dialog_btn_connect_title))) {
                // Set before the double-click and null-device checks, so onDestroy treats the
                // press as a scan even when no connect started.
                scanRequested = true;
                onScanButtonClicked();
            }
        } else if (v.getId() == R.id.tv_tips) {
            if (TextUtils.equals(getString(R.string.fc_home_bind_not_found_box_title), tipsText.getText())) {
                notifyResult(1);
            } else if (TextUtils.equals(getString(R.string.fc_dialog_btn_ignore_devices), tipsText.getText())) {
                notifyResult(2);
            }
        }
        // Every click on either view dismisses, including a button click that did nothing because
        // its label did not match.
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In auto-scan mode, after a connect press only the selected device is ignored; when
        // closed any other way, all listed devices are ignored.
        if (isAutoScan()) {
            if (scanRequested) {
                rememberDevice(getSelectedDevice());
            } else {
                ignoreAllDevices();
            }
        }
    }

    protected List<DialogListener> getSelectionListeners() {
        return getDialogListeners(DialogListener.class);
    }

    protected List<DialogCallback> getResultListeners() {
        return getDialogListeners(DialogCallback.class);
    }


    private ArrayList<ScanDeviceInfo> getExtraDevices() {
        // Returns null when the builder had no devices, which onCreate's isEmpty check covers.
        return getArguments().getParcelableArrayList("extra_device");
    }

    private boolean isAutoScan() {
        // Defaults to true, matching the builder's default, when the flag is missing.
        return getArguments().getBoolean("extra_auto_scan", true);
    }

    public static class Builder extends BaseDialogBuilder {
        private ArrayList<ScanDeviceInfo> devices;
        private String tips;
        /**
         * Starts true, so callers must call withAutoScan(false) to receive the selection through
         * listeners instead of the built-in connect flow.
         */
        private boolean autoScan = true;

        @Override
        protected BaseDialogBuilder getBaseBuilder() {
            return getSelf();
        }

        public Builder(Context context, FragmentManager fragmentManager, Class dialogClass) {
            super(context, fragmentManager, dialogClass);
        }

        public Builder withDevices(ArrayList<ScanDeviceInfo> devices) {
            this.devices = devices;
            return this;
        }

        public Builder withAutoScan(boolean autoScan) {
            this.autoScan = autoScan;
            return this;
        }

        @Override
        protected Bundle buildArguments() {
            Bundle args = new Bundle();
            // The device list is put only when set, so getExtraDevices may return null.
            if (devices != null) {
                args.putParcelableArrayList("extra_device", devices);
            }
            args.putString("extra_tips", tips);
            args.putBoolean("extra_auto_scan", autoScan);

            return args;
        }

        protected Builder getSelf() {
            return this;
        }

    }

}
