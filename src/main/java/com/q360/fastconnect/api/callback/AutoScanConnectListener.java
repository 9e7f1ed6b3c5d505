/*
 * Connection callbacks that can also supply the pop-up window type to use.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.PopWindowType;

public interface AutoScanConnectListener extends IConnectListener {
    PopWindowType getPopWindowType();
}
