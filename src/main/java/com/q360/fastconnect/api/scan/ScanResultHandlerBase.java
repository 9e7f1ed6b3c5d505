/*
 * Base for scan-result callbacks that need an activity and a filter. Subclasses read both fields
 * directly, and neither is null-checked here.
 */
package com.q360.fastconnect.api.scan;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.filter.ScanFilter;

public abstract class ScanResultHandlerBase implements ScanResultCallback {
    protected FragmentActivity activity;
    protected ScanFilter filter;

    public ScanResultHandlerBase(FragmentActivity fragmentActivity, ScanFilter scanFilter) {
        this.activity = fragmentActivity;
        this.filter = scanFilter;
    }
}
