/*
 * Receives one ApResult; ScanMessage carries an instance of this callback.
 */
package com.q360.fastconnect.api.scan;

import com.q360.fastconnect.api.bean.ApResult;

public interface ApResultCallback {
    public void onApResult(final ApResult apResult);
}
