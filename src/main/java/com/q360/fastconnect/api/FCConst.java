/*
 * Holds shared constants for the connect flow: integer page-state codes for the UI, and a lookup
 * from bind error codes to localized messages. ErrorMessages builds its code-to-text table from
 * string resources on the first lookup and reuses it afterwards. Any code not in the table, or one
 * that maps to empty text, falls back to a generic service-error message.
 */
package com.q360.fastconnect.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.AppUtils;

public class FCConst {

    /**
     * Fast Connect SDK 状态常量
     */
    public static class PageState {

        /**
         * Page states are plain consecutive ints from 0 to 11, so any value stored or compared
         * elsewhere must match these numbers.
         */
        public static final int VIEW_STATE_NONE = 0;

        public static final int VIEW_STATE_SCAN_ING = 1;

        public static final int VIEW_STATE_CONNECT_ING = 2;

        public static final int VIEW_STATE_CONNECT_SUCCESS = 3;

        public static final int VIEW_STATE_CONNECT_FAIL = 4;

        public static final int VIEW_STATE_BIND_ING = 5;

        public static final int VIEW_STATE_BIND_SUCCESS = 6;

        public static final int VIEW_STATE_BIND_FAIL = 7;

        public static final int VIEW_STATE_SCAN_BLE_DEVICE_RESULT = 8;

        public static final int VIEW_STATE_SCAN_BLE_EMPTY = 9;

        public static final int VIEW_STATE_RECEIVE_SOUND_SUCCESS = 10;

        public static final int VIEW_STATE_RECEIVE_SOUND_FAIL = 11;

    }

    /**
     * 外部显示绑定错误码的文案使用
     */
    public static class ErrorMessages {
        /**
         * Lazily filled table keyed by error code; it stays null until the first getErrorMessage
         * call.
         */
        private static SparseArray<String> errorMessages;

        public static String getErrorMessage(int code) {
            // The table is built only on the first call, and later calls reuse the same strings
            // without reading resources again.
            if (errorMessages == null) {
                errorMessages = new SparseArray<>();
                errorMessages.put(1001, AppUtils.getStringById(R.string.BIND_CONNECT_ERROR_CODE));
                errorMessages.put(1002, AppUtils.getStringById(R.string.BIND_SERVER_ERROR_CODE));
                errorMessages.put(1003, AppUtils.getStringById(R.string.BIND_WRITE_ERROR_CODE));
                errorMessages.put(1004, AppUtils.getStringById(R.string.BIND_WIFI_ERROR_CODE));
                errorMessages.put(1005, AppUtils.getStringById(R.string.BIND_FETCH_CODE_ERROR_CODE));
                errorMessages.put(1006, AppUtils.getStringById(R.string.BIND_NOTIFY_ERROR_CODE));
                errorMessages.put(1007, AppUtils.getStringById(R.string.BIND_CONNECT_TIMEOUT_ERROR_CODE));
                errorMessages.put(1008, AppUtils.getStringById(R.string.BIND_WRITE_TIMEOUT_ERROR_CODE));
                errorMessages.put(1009, AppUtils.getStringById(R.string.BIND_FETCH_DEVICE_LIST_ERROR));
                errorMessages.put(3001, AppUtils.getStringById(R.string.LOG_CODE_ERR_PWD));
                errorMessages.put(1010, AppUtils.getStringById(R.string.BIND_BLE_DISCONNECT));
                // Several codes share one message: 1011 and 2001 both map to the AP bind timeout
                // text, and 2004 through 2006 all map to the same activation-timeout text.
                errorMessages.put(1011, AppUtils.getStringById(R.string.AP_BIND_TIME_OUT));
                errorMessages.put(2001, AppUtils.getStringById(R.string.AP_BIND_TIME_OUT));
                errorMessages.put(2002, AppUtils.getStringById(R.string.AP_GET_VERSION_TIMEOUT));
                errorMessages.put(2003, AppUtils.getStringById(R.string.AP_GET_SEND_PUBKEY_TIMEOUT));
                errorMessages.put(2004, AppUtils.getStringById(R.string.AP_GET_SEND_ACTIVE_TIMEOUT));
                errorMessages.put(2005, AppUtils.getStringById(R.string.AP_GET_SEND_ACTIVE_TIMEOUT));
                errorMessages.put(2006, AppUtils.getStringById(R.string.AP_GET_SEND_ACTIVE_TIMEOUT));
                // Negative codes are valid keys as well, since SparseArray accepts any int.
                errorMessages.put(-16, AppUtils.getStringById(R.string.NOT_FIND_DEVICE_ERROR_CODE));
                errorMessages.put(-17, AppUtils.getStringById(R.string.NOT_FIND_DEVICE_MATCH_MODE));
            }
            String errMsg = errorMessages.get(code);
            // Covers codes missing from the table and entries whose resource string is empty; for
            // example, code 9999 gets the generic service-error text.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = AppUtils.getStringById(R.string.fc_service_error);
            }
            return errMsg;
        }
    }

}
