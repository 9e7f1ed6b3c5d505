/*
 * Three entry points from which a guide page can be opened.
 */
package com.q360.fastconnect.api.model;

/**
 * 引导页入口类型
 *
 */
public enum GuideEntry {
    ENTER_CONF_NET,
    CONN_NET_ERROR,
    MORE_HELPER
}
