/*
 * Takes each batch of scan results and keeps the devices the filter accepts. When the filter is
 * enabled, it shows them in a dialog tagged showResultView, or updates that dialog's list if the
 * dialog already exists.
 */
package com.q360.fastconnect.api.scan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.dialog.FcDeviceScanDialog;
import com.q360.voice.base.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoScanController extends ScanResultHandlerBase {
    public AutoScanController(FragmentActivity fragmentActivity, ScanFilter scanFilter) {
        super(fragmentActivity, scanFilter);
    }

    @Override
    public void onScanResult(List<ScanDeviceInfo> list) {
        ArrayList<ScanDeviceInfo> arrayList = new ArrayList<>();
        for (ScanDeviceInfo scanDeviceInfo : list) {
            // matches runs for every device even when the filter is disabled, so a filter's match
            // callback still fires.
            if (this.filter.matches(scanDeviceInfo)) {
                arrayList.add(scanDeviceInfo);
            }
        }
        if (this.filter.isEnabled()) {
            showResults(arrayList);
        }
    }

    private void showResults(ArrayList<ScanDeviceInfo> arrayList) {
        // Nothing is shown in any of these cases: the list is empty, there is no activity,
        // shouldShowPopup returns false, or isAppInForeground returns true.
        if (CollectionUtils.isEmpty(arrayList) || this.activity == null || !DeviceHelper.shouldShowPopup(this.activity) || DeviceHelper.isAppInForeground()) {
            return;
        }
        Fragment findResultFragment = findResultFragment(this.activity, "showResultView");
        // A fragment found under the tag is cast to FcDeviceScanDialog, so no other fragment type
        // may use that tag.
        if (findResultFragment == null) {
            ((FcDeviceScanDialog.Builder) FcDeviceScanDialog.newBuilder(this.activity, this.activity.getSupportFragmentManager()).withAutoScan(true).setRequestCode(16)).withDevices(arrayList).show("showResultView");
        } else {
            ((FcDeviceScanDialog) findResultFragment).setDevices(arrayList);
        }
    }

    protected Fragment findResultFragment(FragmentActivity fragmentActivity, String tag) {
        return fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
